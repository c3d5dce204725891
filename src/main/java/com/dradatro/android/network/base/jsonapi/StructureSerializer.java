/*
 * Writes a CommunicationStructure as a JSON:API document with "data" and "included" members.
 * hasManyData and hasManyIncluded decide each member's shape: the whole list as an array when
 * true, otherwise only the first element as a single object, and the member is omitted when that
 * list is null or empty. A null structure gives null.
 */
package com.dradatro.android.network.base.jsonapi;

import at.dradatro.server.comm.resources.data.jsonapi.v1.BaseResource;
import at.dradatro.server.comm.resources.data.jsonapi.v1.CommunicationStructure;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class StructureSerializer<T extends CommunicationStructure> implements JsonSerializer<T>
{
	/**
	 * Keeps the generic List<BaseResource> type for Gson's list serialization.
	 */
	private final Type listOfResourcesType = new TypeToken<List<BaseResource>>()
	{}.getType();

	@Override
	public JsonElement serialize(T t, Type type, JsonSerializationContext context)
	{
		return serializeStructure(t, type, context);
	}

	public JsonElement serializeStructure(T t, Type type, JsonSerializationContext context)
	{
		if (t == null)
		{
			return null;
		}

		JsonObject result = new JsonObject();

		if (t.hasManyData())
		{
			JsonElement arrayElement = context.serialize(t.getData(), listOfResourcesType);
			result.add("data", arrayElement);
		}
		else
		{
			if (t.getData() != null && !t.getData().isEmpty())
			{
				// In the single-object branch elements after the first are not written.
				JsonElement arrayElement = context.serialize(t.getData().get(0), BaseResource.class);
				result.add("data", arrayElement);
			}
		}

		if (t.hasManyIncluded())
		{
			JsonElement arrayElement = context.serialize(t.getIncluded(), listOfResourcesType);
			result.add("included", arrayElement);
		}
		else
		{
			if (t.getIncluded() != null && !t.getIncluded().isEmpty())
			{
				JsonElement arrayElement = context.serialize(t.getIncluded().get(0), BaseResource.class);
				result.add("included", arrayElement);
			}
		}

		return result;
	}
}
