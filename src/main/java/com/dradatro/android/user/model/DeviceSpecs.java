/*
 * Defines the two sport device categories and three device models as enums, each with a static
 * lookup map filled from all of its constants when the enum class loads. fromLabel turns a text
 * label into a model, fromModel turns a model into its category, and fromValue turns an integer
 * code back into a category.
 */
package com.dradatro.android.user.model;

import android.text.TextUtils;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

/**
 * Types and models of sport devices.
 */
public interface DeviceSpecs {

    enum DeviceType {
        SCALE(1),
        WEARABLE(2);

        private final int value;
        private static final Map<Integer, DeviceType> typeByValue = new HashMap<>();

        static {
            // The map is built once, so fromValue(2) returns WEARABLE and an unlisted value such
            // as 3 returns null.
            for (DeviceType type : EnumSet.allOf(DeviceType.class)) {
                typeByValue.put(type.value, type);
            }
        }

        DeviceType(int i) {
            this.value = i;
        }

        public int getValue() {
            return value;
        }

        /**
         * A null model gives null. ORBIT and MOMENT both give WEARABLE, and LIBRA gives SCALE.
         */
        public static DeviceType fromModel(DeviceModel deviceModel) {
            if (deviceModel == null) return null;

            switch (deviceModel) {
                case ORBIT:
                case MOMENT:
                    return WEARABLE;
                case LIBRA:
                    return SCALE;
            }

            // should never reach this line
            return null;
        }

        public static DeviceType fromValue(int value) {
            return typeByValue.get(value);
        }
    }

    static final float[] coefficientsA = new float[] { 66.473F, 13.751F, 5.0033F, 6.755F };
    static final float[] coefficientsB = new float[] { 655.0955F, 9.463F, 1.8496F, 4.6756F };

    enum DeviceModel {
        ORBIT("orbit"),
        LIBRA("libra"),
        MOMENT("moment");

        private final String label;
        private static final Map<String, DeviceModel> modelByLabel = new HashMap<>();

        static {
            for (DeviceModel model : EnumSet.allOf(DeviceModel.class)) {
                // Keys are stored in lowercase and fromLabel lowercases its input too, so "Orbit"
                // and "ORBIT" both find ORBIT.
                modelByLabel.put(model.label.toLowerCase(), model);
            }
        }

        DeviceModel(String label) {
            this.label = label;
        }

        public String getLabel() {
            return label;
        }

        public static DeviceModel fromLabel(String label) {
            // A null or empty label returns null without a lookup, and a label that is not in the
            // map also returns null.
            if (TextUtils.isEmpty(label)) return null;

            return modelByLabel.get(label.toLowerCase());
        }
    }


}
