package com.dradatro.android.network.base.jsonapi;

import at.dradatro.server.comm.resources.data.jsonapi.v1.CommunicationStructureWithErrors;

/**
 * The deserializer of JSON:API structures that carry errors, under the name the communication
 * classes use.
 */
public class CommunicationStructureWithErrorsDeserializer<T extends CommunicationStructureWithErrors> extends ErrorStructureDeserializer<T>
{
	public CommunicationStructureWithErrorsDeserializer(Class structureClass)
	{
		super(structureClass);
	}
}
