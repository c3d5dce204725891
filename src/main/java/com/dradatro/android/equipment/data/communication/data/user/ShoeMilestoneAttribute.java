package com.dradatro.android.equipment.data.communication.data.user;

/**
 * A milestone of a user's shoe, e.g. type "retirement_distance" with its value.
 */
public class ShoeMilestoneAttribute {

    private String type;
    private Integer value;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Integer getValue() {
        return value;
    }

    public void setValue(Integer value) {
        this.value = value;
    }
}
