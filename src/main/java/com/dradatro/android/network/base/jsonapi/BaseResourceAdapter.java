/*
 * Converts resource objects carrying id, type, attributes and relationships to and from
 * BaseResource instances for Gson. Deserialization reads id and type, asks the subclass for the
 * concrete class mapped to that type string, instantiates it, and fills attributes and
 * relationships only when the instance implements the matching interface. Serialization writes the
 * same shape back. Subclasses supply the type maps and may override the two attribute hooks, where
 * a null result falls back to the context with the mapped attributes class.
 */
package com.dradatro.android.network.base.jsonapi;

import at.dradatro.server.comm.resources.data.jsonapi.v1.AttributeResource;
import at.dradatro.server.comm.resources.data.jsonapi.v1.Attributes;
import at.dradatro.server.comm.resources.data.jsonapi.v1.BaseResource;
import at.dradatro.server.comm.resources.data.jsonapi.v1.RelationshipResource;
import at.dradatro.server.comm.resources.data.jsonapi.v1.Relationships;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public abstract class BaseResourceAdapter implements JsonDeserializer<BaseResource>, JsonSerializer<BaseResource> {

	@Override
	public final BaseResource deserialize(final JsonElement json, final Type typeOfT, final JsonDeserializationContext context)
			throws JsonParseException {
		JsonObject itemElement = json.getAsJsonObject();

		JsonElement id = itemElement.get("id");
		JsonElement type = itemElement.get("type");

		// Both id and type must be present, since JsonObject.get returns null for a missing member
		// and getAsString would then fail.
		String objectId = id.getAsString();
		String objectType = type.getAsString();

		Class<? extends BaseResource> resourceType = getResourceType(objectType);
		BaseResource resource;

		// A type string with no mapped class yields a plain BaseResource holding only id and type,
		// so any attributes and relationships are dropped.
		if (resourceType == null) {
			resource = new BaseResource();
			resource.setType(objectType);
			resource.setId(objectId);
			return resource;
		} else {

			try {
				// The mapped class needs an accessible no-argument constructor, and any failure is
				// rethrown with the type string in the message.
				resource = resourceType.newInstance();
			} catch (Exception e) {
				throw new RuntimeException("can not create instance (empty constructor) of type: " + objectType, e);
			}

			resource.setId(objectId);
			resource.setType(objectType);

			if (resource instanceof AttributeResource) {

				Attributes attributes = null;

				if (itemElement.has("attributes")) {

					JsonElement jsonElement = itemElement.get("attributes");
					// The hook is tried first; with the default hook returning null, the
					// attributes class from getAttributesType is used, and if that is null too the
					// resource gets null attributes.
					attributes = deserializeAttributes(objectType, jsonElement, context);

					if (attributes == null) {
						Class<? extends Attributes> attributesType = getAttributesType(objectType);
						if (attributesType != null) {
							attributes = context.deserialize(jsonElement, attributesType);
						}
					}
				}

				((AttributeResource) resource).setAttributes(attributes);
			}

			if (resource instanceof RelationshipResource) {

				Relationships relationships = null;

				if (itemElement.has("relationships")) {
					JsonElement jsonElement = itemElement.get("relationships");
					// Without a relationships member, the resource receives null relationships.
					relationships = context.deserialize(jsonElement, Relationships.class);
				}

				((RelationshipResource) resource).setRelationships(relationships);
			}

			return resource;
		}
	}

	@Override
	public final JsonElement serialize(final BaseResource resource, final Type typeOfSrc, final JsonSerializationContext context) {

		// A null resource returns null, which Gson writes as JSON null.
		if (resource == null) {
			return null;
		}

		JsonObject jsonResource = new JsonObject();
		jsonResource.addProperty("id", resource.getId());
		jsonResource.addProperty("type", resource.getType());

		if (resource instanceof AttributeResource) {
			JsonElement jsonElement = serializeAttributes(resource.getType(), ((AttributeResource) resource).getAttributes(), context);

			if (jsonElement == null) {
				Class<? extends Attributes> attributesType = getAttributesType(resource.getType());
				if (attributesType != null) {
					jsonElement = context.serialize(((AttributeResource) resource).getAttributes(), attributesType);
				}
			}

			// When neither the hook nor the type mapping produces an element, JsonObject.add
			// stores JsonNull, so attributes is written as null.
			jsonResource.add("attributes", jsonElement);
		}

		if (resource instanceof RelationshipResource) {
			// Relationships are always serialized with the Relationships class, even when the
			// getter returns null.
			JsonElement jsonElement = context.serialize(((RelationshipResource) resource).getRelationships(), Relationships.class);
			jsonResource.add("relationships", jsonElement);
		}

		return jsonResource;
	}

	protected abstract Class<? extends BaseResource> getResourceType(String resourceType);

	protected abstract Class<? extends Attributes> getAttributesType(String resourceType);

	/**
	 * Returning null signals that no custom handling happened, so deserialize falls back to the
	 * mapped attributes class.
	 */
	protected Attributes deserializeAttributes(String resourceType, JsonElement jsonElement, JsonDeserializationContext context) {
		return null;
	}

	/**
	 * Like deserializeAttributes, a null return makes serialize fall back to the mapped attributes
	 * class.
	 */
	protected JsonElement serializeAttributes(String resourceType, Attributes attributes, JsonSerializationContext context) {
		return null;
	}
}
