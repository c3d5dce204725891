package com.dradatro.android.network.base.jsonapi;

import at.dradatro.server.comm.resources.data.jsonapi.v1.CommunicationStructure;

/**
 * The JSON:API structure deserializer under the name the communication classes use.
 */
public class CommunicationStructureDeserializer<T extends CommunicationStructure> extends StructureDeserializer<T>
{
	public CommunicationStructureDeserializer(Class<T> structureClass)
	{
		super(structureClass);
	}
}
