/*
 * Builds a CommunicationStructure subclass from a JSON:API document by creating the configured
 * class through its no-argument constructor and filling its data and included lists from the
 * matching members. Each member may be an array or a single object; a single object becomes a
 * one-element list, and an absent member or one of another kind leaves an empty list rather than
 * null. ErrorStructureDeserializer extends this to also read errors.
 */
package com.dradatro.android.network.base.jsonapi;

import at.dradatro.server.comm.resources.data.jsonapi.v1.BaseResource;
import at.dradatro.server.comm.resources.data.jsonapi.v1.CommunicationStructure;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class StructureDeserializer<T extends CommunicationStructure> implements JsonDeserializer<T>
{
	/**
	 * Keeps the generic List<BaseResource> type so Gson decodes each element as BaseResource.
	 */
	private static final Type listOfResourcesType = new TypeToken<List<BaseResource>>()
	{}.getType();

	private final Class<T> structureClass;

	/**
	 * A null class is rejected here instead of failing later during deserialization.
	 */
	public StructureDeserializer(Class<T> structureClass)
	{
		if (structureClass == null)
		{
			throw new IllegalArgumentException("type must not be null!");
		}

		this.structureClass = structureClass;
	}

	@Override
	public T deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext context) throws JsonParseException
	{
		return deserializeStructure(jsonElement, type, context);
	}

	public T deserializeStructure(JsonElement jsonElement, Type type, JsonDeserializationContext context) throws JsonParseException
	{
		// A null element yields null instead of an empty structure.
		if (jsonElement == null)
		{
			return null;
		}

		T structure;

		try
		{
			// Needs an accessible no-argument constructor; any failure is rethrown as a
			// RuntimeException naming the class.
			structure = this.structureClass.newInstance();
		}
		catch (Exception e)
		{
			throw new RuntimeException("can not create instance (empty constructor) of type: " + this.structureClass, e);
		}

		List<BaseResource> data = Collections.emptyList();
		List<BaseResource> included = Collections.emptyList();

		// A non-object element makes this cast throw ClassCastException.
		JsonObject jsonObject = (JsonObject) jsonElement;

		JsonElement dataElement = jsonObject.get("data");

		if (dataElement != null)
		{
			if (dataElement.isJsonArray())
			{
				data = context.deserialize(dataElement, listOfResourcesType);
			}
			else if (dataElement.isJsonObject())
			{
				BaseResource baseResource = context.deserialize(dataElement, BaseResource.class);

				data = new LinkedList<BaseResource>();
				data.add(baseResource);
			}
		}

		// Data is set before included is read; a JSON null or primitive "data" leaves the empty
		// list.
		structure.setData(data);

		JsonElement includedElement = jsonObject.get("included");

		if (includedElement != null)
		{
			if (includedElement.isJsonArray())
			{
				included = context.<List<BaseResource>> deserialize(includedElement, listOfResourcesType);
			}
			else if (includedElement.isJsonObject())
			{
				BaseResource baseResource = context.deserialize(includedElement, BaseResource.class);

				included = new LinkedList<BaseResource>();
				included.add(baseResource);
			}
		}

		structure.setIncluded(included);

		return structure;
	}
}
