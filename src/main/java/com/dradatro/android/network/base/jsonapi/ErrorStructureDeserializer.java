/*
 * Deserializes a JSON:API document the same way StructureDeserializer does and then also reads its
 * top-level "errors" member into the structure's error list. Both Gson entry points go to
 * deserializeWithErrors, which first builds the structure through the superclass and then attaches
 * the errors. Subclasses can override getErrorClass to choose the type used for each element of an
 * errors array.
 */
package com.dradatro.android.network.base.jsonapi;

import at.dradatro.server.comm.resources.data.jsonapi.v1.CommunicationError;
import at.dradatro.server.comm.resources.data.jsonapi.v1.CommunicationStructureWithErrors;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ErrorStructureDeserializer<T extends CommunicationStructureWithErrors> extends StructureDeserializer<T>
{
	public ErrorStructureDeserializer(Class structureClass)
	{
		super(structureClass);
	}

	@Override
	public T deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext context) throws JsonParseException
	{
		return deserializeWithErrors(jsonElement, type, context);
	}

	@Override
	public T deserializeStructure(JsonElement jsonElement, Type type, JsonDeserializationContext context) throws JsonParseException
	{
		return deserializeWithErrors(jsonElement, type, context);
	}

	public T deserializeWithErrors(JsonElement jsonElement, Type type, JsonDeserializationContext context) throws JsonParseException
	{
		// Must go through super: this class overrides deserializeStructure to call back here, so
		// an unqualified call would recurse endlessly.
		T structure = super.deserializeStructure(jsonElement, type, context);

		if (structure == null)
		{
			return null;
		}

		Class<? extends CommunicationError> errorClass = getErrorClass();

		// Default hook result is null, which falls back to the base CommunicationError type.
		if (errorClass == null)
		{
			errorClass = CommunicationError.class;
		}

		// Immutable empty list when "errors" is absent or is neither array nor object, so
		// setErrors always receives a non-null list.
		List<CommunicationError> errors = Collections.emptyList();

		// The superclass already cast this element and returned non-null, so the cast succeeds
		// here.
		JsonObject jsonObject = (JsonObject) jsonElement;

		JsonElement errorsElement = jsonObject.get("errors");

		if (errorsElement != null)
		{
			if (errorsElement.isJsonArray())
			{
				JsonArray errorArray = errorsElement.getAsJsonArray();

				errors = new ArrayList<CommunicationError>(errorArray.size());

				// Decodes each array element with errorClass, keeping the JSON order.
				for (JsonElement errorObjectElement : errorArray)
				{
					CommunicationError error = context.deserialize(errorObjectElement, errorClass);

					errors.add(error);
				}
			}
			else if (errorsElement.isJsonObject())
			{
				// A single error object becomes a one-element list, decoded as CommunicationError.
				CommunicationError error = context.deserialize(errorsElement, CommunicationError.class);

				errors = new ArrayList<CommunicationError>(1);
				errors.add(error);
			}
		}

		structure.setErrors(errors);

		return structure;
	}

	protected Class<? extends CommunicationError> getErrorClass()
	{
		return null;
	}
}
