/*
 * Converts Attributes to and from a JSON object with snake_case keys for Gson. serialize walks a
 * fixed list of keys, asks getLink for each one's JSON form and adds every non-null result.
 * getLink picks the Attributes getter and the Gson type to serialize by the key name. deserialize
 * reads each key that is present and fills a fresh Attributes through its setters. The query key
 * may be a single string or an array in either direction, and page is a nested object with number
 * and size.
 */
package com.dradatro.android.friends.model.data.GsonSerializer;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.reflect.TypeToken;
import com.dradatro.android.friends.model.data.communication.Attributes;
import com.dradatro.android.friends.model.data.communication.Page;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class AttributesSerializer implements JsonDeserializer<Attributes>, JsonSerializer<Attributes> {
    /**
     * TypeToken keeps the List<String> type argument that erasure would drop, so Gson serializes
     * the query list as strings.
     */
    private static final Type listType = new TypeToken<List<String>>() {
    }.getType();

    /**
     * Key names shared by both directions; number and size are keys inside the page object and are
     * only read.
     */
    private final String JSON_TAG_QUERY = "query";
    private final String JSON_TAG_SEARCH_ATTRIBUTE = "search_attribute";
    private final String JSON_TAG_PAGE = "page";
    private final String JSON_TAG_AVATAR_URL = "avatar_url";
    private final String JSON_TAG_FIRST_NAME = "first_name";
    private final String JSON_TAG_LAST_NAME = "last_name";
    private final String JSON_TAG_COUNTRY_CODE = "country_code";
    private final String JSON_TAG_NUMBER = "number";
    private final String JSON_TAG_SIZE = "size";
    private final String JSON_TAG_STATUS = "status";
    private final String JSON_TAG_INITIATOR = "initiator";
    private final String JSON_TAG_DELETED_AT = "deleted_at";
    private final String JSON_TAG_CREATED_AT = "created_at";
    private final String JSON_TAG_UPDATED_AT = "updated_at";

    @Override
    public JsonElement serialize(Attributes src, Type typeOfSrc, JsonSerializationContext context) {
        // Keys are added in a fixed order, so the output object always lists them in this
        // sequence.
        JsonObject result = new JsonObject();
        JsonElement queryElement = getLink(src, context, JSON_TAG_QUERY);
        // Leaving the key out only happens when getLink returns null, which for these keys is a
        // null query list; Gson's context turns other null values into JSON null, which is then
        // added.
        if (queryElement != null) {
            result.add(JSON_TAG_QUERY, queryElement);
        }

        JsonElement searchAttributeElement = getLink(src, context, JSON_TAG_SEARCH_ATTRIBUTE);
        if (searchAttributeElement != null) {
            result.add(JSON_TAG_SEARCH_ATTRIBUTE, searchAttributeElement);
        }

        JsonElement pageElement = getLink(src, context, JSON_TAG_PAGE);
        if (pageElement != null) {
            result.add(JSON_TAG_PAGE, pageElement);
        }

        JsonElement firstNameElement = getLink(src, context, JSON_TAG_FIRST_NAME);
        if (firstNameElement != null) {
            result.add(JSON_TAG_FIRST_NAME, firstNameElement);
        }

        JsonElement lastNameElement = getLink(src, context, JSON_TAG_LAST_NAME);
        if (lastNameElement != null) {
            result.add(JSON_TAG_LAST_NAME, lastNameElement);
        }

        JsonElement avatarElement = getLink(src, context, JSON_TAG_AVATAR_URL);
        if (avatarElement != null) {
            result.add(JSON_TAG_AVATAR_URL, avatarElement);
        }

        JsonElement countryElement = getLink(src, context, JSON_TAG_COUNTRY_CODE);
        if (countryElement != null) {
            result.add(JSON_TAG_COUNTRY_CODE, countryElement);
        }

        JsonElement statusElement = getLink(src, context, JSON_TAG_STATUS);
        if (statusElement != null) {
            result.add(JSON_TAG_STATUS, statusElement);
        }

        JsonElement initiatorElement = getLink(src, context, JSON_TAG_INITIATOR);
        if (initiatorElement != null) {
            result.add(JSON_TAG_INITIATOR, initiatorElement);
        }

        JsonElement deletedAtElement = getLink(src, context, JSON_TAG_DELETED_AT);
        if (deletedAtElement != null) {
            result.add(JSON_TAG_DELETED_AT, deletedAtElement);
        }

        JsonElement createdAtElement = getLink(src, context, JSON_TAG_CREATED_AT);
        if (createdAtElement != null) {
            result.add(JSON_TAG_CREATED_AT, createdAtElement);
        }

        JsonElement updatedAtElement = getLink(src, context, JSON_TAG_UPDATED_AT);
        if (updatedAtElement != null) {
            result.add(JSON_TAG_UPDATED_AT, updatedAtElement);
        }

        return result;
    }

    /**
     * Chooses the getter and serialization type by key name; a key that matches none of the
     * branches returns null.
     */
    public JsonElement getLink(Attributes src, JsonSerializationContext context, String fieldName) {
        JsonElement result = null;
        // A null list returns null so the key is omitted; an empty list becomes []; one element
        // becomes a bare string, e.g. ["bob"] gives "bob"; two or more stay an array, e.g.
        // ["a","b"].
        if (fieldName.equals(JSON_TAG_QUERY)) {
            if (src.getQuery() == null) {
                return null;
            }
            if (src.getQuery().isEmpty()) {
                result = new JsonArray();
            } else {
                if (src.getQuery().size() > 1) {
                    result = context.serialize(src.getQuery(), listType);
                } else {
                    result = context.serialize(src.getQuery().get(0), String.class);
                }
            }
        } else if (fieldName.equals(JSON_TAG_SEARCH_ATTRIBUTE)) {
            result = context.serialize(src.getSearchAttribute(), String.class);
        } else if (fieldName.equals(JSON_TAG_PAGE)) {
            result = context.serialize(src.getPage(), Page.class);
        } else if (fieldName.equals(JSON_TAG_AVATAR_URL)) {
            result = context.serialize(src.getAvatarUrl(), String.class);
        } else if (fieldName.equals(JSON_TAG_FIRST_NAME)) {
            result = context.serialize(src.getFirstName(), String.class);
        } else if (fieldName.equals(JSON_TAG_LAST_NAME)) {
            result = context.serialize(src.getLastName(), String.class);
        } else if (fieldName.equals(JSON_TAG_COUNTRY_CODE)) {
            result = context.serialize(src.getCountryCode(), String.class);
        } else if (fieldName.equals(JSON_TAG_STATUS)) {
            result = context.serialize(src.getStatus(), String.class);
        } else if (fieldName.equals(JSON_TAG_INITIATOR)) {
            // Serialized with boolean type and the timestamps with long type so they come out as
            // JSON booleans and numbers, while deleted_at stays a string.
            result = context.serialize(src.getInitiator(), Boolean.class);
        } else if (fieldName.equals(JSON_TAG_DELETED_AT)) {
            result = context.serialize(src.getDeletedAt(), String.class);
        } else if (fieldName.equals(JSON_TAG_CREATED_AT)) {
            result = context.serialize(src.getCreatedAt(), Long.class);
        } else if (fieldName.equals(JSON_TAG_UPDATED_AT)) {
            result = context.serialize(src.getUpdatedAt(), Long.class);
        }
        return result;
    }

    @Override
    public Attributes deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        Attributes attributes = new Attributes();
        List<String> queryList = new ArrayList<>();

        // A null input gives null rather than an empty Attributes.
        if (json == null) {
            return null;
        }
        // getAsJsonObject throws if the element is not a JSON object, so only object input is
        // handled.
        JsonElement searchAttributeElement = json.getAsJsonObject().get(JSON_TAG_SEARCH_ATTRIBUTE);
        // Only a missing key is skipped for search_attribute, query and page; the later keys also
        // skip explicit JSON null.
        if (searchAttributeElement != null) {
            attributes.setSearchAttribute(searchAttributeElement.getAsString());
        }

        JsonElement queryElement = json.getAsJsonObject().get(JSON_TAG_QUERY);
        if (queryElement != null) {
            // An array adds each element as a string, e.g. ["a","b"] gives [a, b]; a scalar such
            // as "bob" gives a one-item list.
            if (queryElement.isJsonArray()) {
                JsonArray array = queryElement.getAsJsonArray();
                for (int queryIndex = 0; queryIndex < array.size(); queryIndex++) {
                    queryList.add(array.get(queryIndex).getAsString());
                }
            } else {
                queryList.add(queryElement.getAsString());
            }
            // setQuery runs only when the key is present, so an empty JSON array yields an empty
            // list while an absent key leaves query unset.
            attributes.setQuery(queryList);
        }

        JsonElement pageElement = json.getAsJsonObject().get(JSON_TAG_PAGE);
        if (pageElement != null) {
            Page page = new Page();
            // Both number and size must be present; a missing one makes get return null and the
            // chained getAsInt throws NullPointerException.
            page.setNumber(pageElement.getAsJsonObject().get(JSON_TAG_NUMBER).getAsInt());
            page.setSize(pageElement.getAsJsonObject().get(JSON_TAG_SIZE).getAsInt());
            attributes.setPage(page);
        }

        JsonElement avatarsElement = json.getAsJsonObject().get(JSON_TAG_AVATAR_URL);
        // A JSON null or absent key leaves the field at whatever default Attributes has.
        if (avatarsElement != null && !avatarsElement.isJsonNull()) {
            attributes.setAvatarUrl(avatarsElement.getAsString());
        }

        JsonElement firstNameElement = json.getAsJsonObject().get(JSON_TAG_FIRST_NAME);
        if (firstNameElement != null && !firstNameElement.isJsonNull()) {
            attributes.setFirstName(firstNameElement.getAsString());
        }

        JsonElement lastNameElement = json.getAsJsonObject().get(JSON_TAG_LAST_NAME);
        if (lastNameElement != null && !lastNameElement.isJsonNull()) {
            attributes.setLastName(lastNameElement.getAsString());
        }

        JsonElement countryElement = json.getAsJsonObject().get(JSON_TAG_COUNTRY_CODE);
        if (countryElement != null && !countryElement.isJsonNull()) {
            attributes.setCountryCode(countryElement.getAsString());
        }

        JsonElement statusElement = json.getAsJsonObject().get(JSON_TAG_STATUS);
        if (statusElement != null && !statusElement.isJsonNull()) {
            attributes.setStatus(statusElement.getAsString());
        }

        JsonElement initiatorElement = json.getAsJsonObject().get(JSON_TAG_INITIATOR);
        if (initiatorElement != null && !initiatorElement.isJsonNull()) {
            attributes.setInitiator(initiatorElement.getAsBoolean());
        }

        JsonElement deletedAtElement = json.getAsJsonObject().get(JSON_TAG_DELETED_AT);
        if (deletedAtElement != null && !deletedAtElement.isJsonNull()) {
            attributes.setDeletedAt(deletedAtElement.getAsString());
        }

        JsonElement createdAtElement = json.getAsJsonObject().get(JSON_TAG_CREATED_AT);
        if (createdAtElement != null && !createdAtElement.isJsonNull()) {
            // getAsLong expects a numeric value for the timestamps, unlike deleted_at, which is
            // read as a string.
            attributes.setCreatedAt(createdAtElement.getAsLong());
        }

        JsonElement updatedAtElement = json.getAsJsonObject().get(JSON_TAG_UPDATED_AT);
        if (updatedAtElement != null && !updatedAtElement.isJsonNull()) {
            attributes.setUpdatedAt(updatedAtElement.getAsLong());
        }

        return attributes;
    }
}
