/*
 * Plain message with a label and a name. toString shows the name and the creation timestamp. The
 * no-argument constructor leaves both the label and the name null.
 */
package com.dradatro.android.btle.message;

public class TypedMessage extends BaseMessage {

    private String label;

    public TypedMessage() {
    }

    public TypedMessage(String label, String name) {
        this.label = label;
        setName(name);

    }

    public String getLabel() {
        return label;
    }

    @Override
    public String toString() {
        return getName() + ": " + getTimestamp();
    }

}
