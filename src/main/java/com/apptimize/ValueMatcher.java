/*
 * Condition that checks the user attributes against one value fixed at construction. matches asks
 * whether the attributes hold that value, and evaluate returns what Experiments computes for it
 * from those attributes. log and writeJson report the value using strings unmasked when the class
 * loads.
 */
package com.apptimize;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A condition evaluator that will check the UserAttributes for an explicit value
 */
class ValueMatcher extends BaseCondition {

    // Strings are kept XOR-masked and unmasked when the class loads.
    private static final String[] strings = {
            decode(""),
            decode(""),
            decode("")
    };

    private String value;

    public ValueMatcher(String attributeValueString) {
        super(null);
        value = attributeValueString;
    }

    @Override
    public boolean matches(EvaluationContext evaluationContext) {
        UserAttributes ua = evaluationContext.getUserAttributes();
        return ua.hasValue(value);
    }

    @Override
    public Object evaluate(EvaluationContext evaluationContext) {
        UserAttributes ua = evaluationContext.getUserAttributes();
        return Experiments.evaluateValue(value, ua);
    }

    @Override
    public void log() {
        // Builds the debug line as the third string, then the value, then the second string.
        Log2.debug(Experiments.TAG, strings[2] + value + strings[1]);
    }

    @Override
    public void writeJson(JSONObject json) throws JSONException {
        // Writes the value under the key held in the first string.
        json.put(strings[0], value);
    }

    /**
     * XORs each character with the key entry at index i mod 5 and interns the result, so equal
     * decoded strings share one instance.
     */
    private static String decode(String encoded) {
        char[] key = {54, 44, 30, 29, 60};
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ key[i % key.length]);
        }
        return new String(chars).intern();
    }
}
