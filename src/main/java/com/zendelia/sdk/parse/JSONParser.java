package com.zendelia.sdk.parse;

import org.json.JSONException;
import org.json.JSONObject;

//Class that can parse a given JsonString
public class JSONParser {
	private JSONObject dataObject = null;
	private String jsonString = "";
	
	//Pass a jsonString to this class.
	public JSONParser(String str) {
		this.jsonString = str;
	}
	
	//Return a JsonObject from the jsonString.
	public JSONObject parseResponse() throws JSONException{
		// Throws JSONException on malformed text; each call parses again and replaces the stored
		// object.
		dataObject = new JSONObject(jsonString);

	    return dataObject;	
	}
}
