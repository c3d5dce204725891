/*
 * A mutable id and name pair whose natural ordering is ascending by id alone, ignoring the name.
 */
package com.dradatro.android.common.cache;

public class IdNamePair implements java.lang.Comparable {
    public int id;

    public String name;

    @Override
    public int compareTo(Object arg) {
        // The cast means comparing against any other type throws ClassCastException.
        return compareById((IdNamePair) arg);
    }

    public IdNamePair() {
        this(0, "");
    }

    public IdNamePair(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int compareById(IdNamePair value) {
        return new Integer(id).compareTo(value.id);
    }
}
