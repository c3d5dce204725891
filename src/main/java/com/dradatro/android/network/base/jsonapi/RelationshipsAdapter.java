/*
 * Converts the JSON:API relationships object to and from a Relationships map through Gson. On
 * reading, each member becomes a Relationship keyed by its JSON name, or null when it carries
 * nothing usable; data is always held as a list, links become SimpleLink or AdvancedLink, and the
 * member named "image" also gets an ImageMeta. Subclasses pick link meta types through
 * getLinkMetaClass. On writing, only the data member of each relationship is emitted, as an array
 * or a single object depending on Relationship.hasMany(), and null, untyped or rejected entries
 * are left out.
 */
package com.dradatro.android.network.base.jsonapi;

import at.dradatro.server.comm.resources.data.jsonapi.v1.Data;
import at.dradatro.server.comm.resources.data.jsonapi.v1.ImageMeta;
import at.dradatro.server.comm.resources.data.jsonapi.v1.Meta;
import at.dradatro.server.comm.resources.data.jsonapi.v1.Relationship;
import at.dradatro.server.comm.resources.data.jsonapi.v1.Relationships;
import at.dradatro.server.comm.resources.data.jsonapi.v1.links.AdvancedLink;
import at.dradatro.server.comm.resources.data.jsonapi.v1.links.Link;
import at.dradatro.server.comm.resources.data.jsonapi.v1.links.SimpleLink;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RelationshipsAdapter implements JsonDeserializer<Relationships>, JsonSerializer<Relationships>
{
	/**
	 * Anonymous TypeToken subclass that keeps the generic List<Data> type, which Gson needs to
	 * decode and encode the list elements as Data.
	 */
	private static final Type listType = new TypeToken<List<Data>>()
	{}.getType();

	@Override
	public final Relationships deserialize(JsonElement je, Type type, JsonDeserializationContext context) throws JsonParseException
	{
		Relationships relationships = new Relationships();

		// The map is attached before filling, so an empty relationships object still yields a
		// non-null, empty map.
		Map<String, Relationship> relationshipMap = new HashMap<String, Relationship>();

		relationships.setRelationship(relationshipMap);

		Set<Map.Entry<String, JsonElement>> relationshipEntries = je.getAsJsonObject().entrySet();

		if (relationshipEntries == null || relationshipEntries.isEmpty())
		{
			return relationships;
		}

		for (Map.Entry<String, JsonElement> next : relationshipEntries)
		{
			String key = next.getKey();

			// May return null, in which case the key is still stored with a null value; serialize
			// skips such entries.
			Relationship relationship = createRelationship(key, next.getValue(), context);

			relationshipMap.put(key, relationship);
		}
		return relationships;
	}

	/**
	 * The type parameter is the JSON member name, used both as the relationship's type and to
	 * decide the "image" and link-meta cases.
	 */
	private Relationship createRelationship(String type, JsonElement jsonElement, JsonDeserializationContext context)
	{
		if (jsonElement == null)
		{
			return null;
		}

		Relationship relationship = new Relationship(type);

		// Only a relationship named "image" gets its "meta" decoded, always as ImageMeta.
		if ("image".equals(type))
		{
			ImageMeta imageMeta = context.deserialize(jsonElement.getAsJsonObject().get("meta"), ImageMeta.class);
			relationship.setMeta(imageMeta);
		}

		JsonElement dataElement = jsonElement.getAsJsonObject().get("data");

		// A JSON null or missing "data" leaves the relationship's data unset.
		if (dataElement != null && !dataElement.isJsonNull())
		{
			List<Data> dataList;

			// An array is decoded as a list; a single object is wrapped in a one-element list, so
			// callers always read data as a list.
			if (dataElement.isJsonArray())
			{
				dataList = context.<List<Data>> deserialize(dataElement, listType);
			}
			else
			{
				Data data = context.<Data> deserialize(dataElement, Data.class);

				dataList = new LinkedList<Data>();

				dataList.add(data);
			}

			relationship.setData(dataList);
		}

		JsonElement linksElement = jsonElement.getAsJsonObject().get("links");

		if (linksElement != null && !linksElement.isJsonNull())
		{
			Set<Map.Entry<String, JsonElement>> linkElements = linksElement.getAsJsonObject().entrySet();

			if (linkElements != null)
			{
				// The links map is attached even if the links object is empty.
				Map<String, Link> links = new HashMap<String, Link>();

				relationship.setLinks(links);

				for (Map.Entry<String, JsonElement> linkElement : linkElements)
				{
					String linkType = linkElement.getKey();

					JsonElement linkJsonElement = linkElement.getValue();

					// A plain string link becomes a SimpleLink holding the URL.
					if (linkJsonElement.isJsonPrimitive())
					{
						String url = linkJsonElement.getAsString();

						Link link = new SimpleLink(url);

						links.put(linkType, link);
					}
					else if (linkJsonElement.isJsonObject())
					{
						// An object link becomes an AdvancedLink from its "href" (null when
						// absent) and optional meta.
						JsonObject linkJsonObject = linkJsonElement.getAsJsonObject();

						JsonElement urlElement = linkJsonObject.get("href");

						String url = null;

						if (urlElement != null)
						{
							url = urlElement.getAsString();
						}

						Meta meta = null;

						// Meta is decoded only when a subclass maps this relationship and link
						// type to a class; by default it stays null.
						Class<? extends Meta> metaClass = getLinkMetaClass(type, linkType);

						if (metaClass != null)
						{
							meta = context.deserialize(linkJsonObject.get("meta"), metaClass);
						}

						Link link = new AdvancedLink(url, meta);

						links.put(linkType, link);
					}
				}
			}
		}

		// A relationship with no data, meta or links is dropped by returning null.
		if (relationship.getData() == null && relationship.getMeta() == null && relationship.getLinks() == null)
		{
			return null;
		}

		return relationship;
	}

	/**
	 * Hook for subclasses; returning null means link meta is ignored.
	 */
	protected Class<? extends Meta> getLinkMetaClass(String relationshipType, String linkType)
	{
		return null;
	}

	@Override
	public final JsonElement serialize(Relationships relationships, Type type, JsonSerializationContext context)
	{
		JsonObject result = new JsonObject();

		// The JSON key is taken from relationship.getType(), not from the map key.
		for (Relationship relationship : relationships.getRelationship().values())
		{
			if (relationship == null || relationship.getType() == null)
			{
				continue;
			}
			else
			{
				JsonElement je = getRelationship(relationship, relationship.hasMany(), context);

				if (je != null)
				{
					result.add(relationship.getType(), je);
				}
			}
		}

		return result;
	}

	/**
	 * Builds {"data": ...}: for many, null data gives null and an empty list gives []; for one,
	 * null or empty data gives null, otherwise only the first element is written as a single
	 * object.
	 */
	public JsonElement getRelationship(Relationship relationship, boolean many, JsonSerializationContext context)
	{
		if (relationship == null)
		{
			return null;
		}

		JsonObject result = new JsonObject();

		if (many)
		{
			if (relationship.getData() == null)
			{
				return null;
			}

			JsonElement arrayElement = null;

			if (relationship.getData().isEmpty())
			{
				arrayElement = new JsonArray();
			}
			else
			{
				arrayElement = context.serialize(relationship.getData(), listType);
			}

			result.add("data", arrayElement);
		}
		else
		{
			JsonElement arrayElement = null;

			if (relationship.getData() == null || relationship.getData().isEmpty())
			{
				return null;
			}
			else
			{
				arrayElement = context.serialize(relationship.getData().get(0), Data.class);
			}

			result.add("data", arrayElement);
		}

		return result;
	}
}
