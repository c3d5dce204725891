/*
 * Turns alternating name and value arguments into a HashMap of strings, keeping the first value
 * when a name repeats.
 */
package com.zendelia.sdk.connection.helper;

import java.util.HashMap;
import java.util.Map;

public class RequestCreator {
    public Map<String, String> createAppropriateMapRequest(Object... nameValuePairs) {
        Map<String,String> parameters = new HashMap<String,String>();
        for (int index = 0; index < nameValuePairs.length; index+=2) {
            String name = (String)nameValuePairs[index];
            // An odd argument count sends this index past the array end, and a non-String argument
            // fails the cast.
            String value = (String) nameValuePairs[index+1];
            if(!parameters.containsKey(name)){
            	parameters.put(name, value);
            }
        }
       return parameters;
    }
}
