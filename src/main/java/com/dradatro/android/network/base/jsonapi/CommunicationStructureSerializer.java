package com.dradatro.android.network.base.jsonapi;

import at.dradatro.server.comm.resources.data.jsonapi.v1.CommunicationStructure;

/**
 * The JSON:API structure serializer under the name the communication classes use.
 */
public class CommunicationStructureSerializer<T extends CommunicationStructure> extends StructureSerializer<T>
{
}
