package com.apptimize;

class ValueHolder<T> {

    private PrimaryHolder<T> primary;
    private SecondaryHolder<T> secondary;

    static SecondaryHolder _access$202(ValueHolder holder, SecondaryHolder secondary) {
        holder.secondary = secondary;
        return secondary;
    }

    private ValueHolder() {}

    ValueHolder(ValueHolderAccess access) {
        this();
    }

    static PrimaryHolder _access$300(ValueHolder holder) {
        return holder.primary;
    }

    static SecondaryHolder _access$200(ValueHolder holder) {
        return holder.secondary;
    }

    static PrimaryHolder _access$302(ValueHolder holder, PrimaryHolder primary) {
        holder.primary = primary;
        return primary;
    }
}
