/*
 * Plain holder for a shoe size: a numeric value, a fraction and a sizing system, each set and read
 * through its accessors. The value is stored as an Integer but is set and returned as an int.
 */
package com.dradatro.android.equipment.data.communication.data.user;

public class ShoeSizeAttribute {
    private Integer value;
    private String fraction;
    private String system;

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public String getFraction() {
        return fraction;
    }

    public void setFraction(String fraction) {
        this.fraction = fraction;
    }

    public String getSystem() {
        return system;
    }

    public void setSystem(String system) {
        this.system = system;
    }
}
