package com.dradatro.android.util;

public class NumberUtil {

    /**
     * @param number the number to check for null
     * @param clazz the class of @number. The class' 0 will be returned if @number is null.
     * @return the value of @number if !=null or 0 if @number is null
     */
    @SuppressWarnings("unchecked")
    public static <T extends Number> T getDefaultIfNull(T number, Class<T> clazz) {
        if (number == null) {
            // 0 is not allowed, otherwise a ClassCastException is thrown.
            // Here, the wrapper classes can be used by identifying the primitive types
            if (clazz.equals(Integer.class) || clazz.equals(int.class)) {
                return (T) Integer.valueOf(0);
            } else if (clazz.equals(Long.class) || clazz.equals(long.class)) {
                return (T) Long.valueOf(0);
            } else if (clazz.equals(Float.class) || clazz.equals(float.class)) {
                return (T) Float.valueOf(0);
            } else if (clazz.equals(Short.class) || clazz.equals(short.class)) {
                return (T) Short.valueOf((short) 0);
            } else if (clazz.equals(Double.class) || clazz.equals(double.class)) {
                return (T) Double.valueOf(0d);
            } else if (clazz.equals(Byte.class) || clazz.equals(byte.class)) {
                return (T) Byte.valueOf((byte) 0);
            }
        }
        return number;
    }
}
