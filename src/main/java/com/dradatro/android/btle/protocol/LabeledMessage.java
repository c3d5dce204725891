/*
 * The label is set only by the two-argument constructor, the no-argument one leaves it null, and
 * toString shows name and timestamp, not the label.
 */
package com.dradatro.android.btle.protocol;

/**
 * Extends the {@link Message2} class with a label.
 */
public class LabeledMessage extends Message2 {

    private String label = null;

    public LabeledMessage() {
        super();
    }

    public LabeledMessage(final String label, final String name) {
        super();
        this.label = label;
        setName(name);
    }

    public String getLabel() {
        return this.label;
    }


    @Override
    public String toString() {
        return getName() + ": " + getTimestamp();
    }
}
