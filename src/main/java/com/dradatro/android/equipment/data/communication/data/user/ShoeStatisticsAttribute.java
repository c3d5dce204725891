package com.dradatro.android.equipment.data.communication.data.user;

/**
 * A statistic the server keeps for a user's shoe, e.g. type "distance" with its value.
 */
public class ShoeStatisticsAttribute {

    private String type;
    private Float value;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Float getValue() {
        return value;
    }

    public void setValue(Float value) {
        this.value = value;
    }
}
