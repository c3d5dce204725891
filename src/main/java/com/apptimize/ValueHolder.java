/*
 * Holds one primary value and one secondary value, which are read and written through static
 * helpers that take the holder as an argument. Each store helper assigns its field and returns the
 * stored value, so a store can be used inline. The ValueHolderAccess constructor argument is
 * ignored.
 */
package com.apptimize;

class ValueHolder<T> {

    private PrimaryHolder<T> primary;
    private SecondaryHolder<T> secondary;

    static SecondaryHolder storeSecondary(ValueHolder holder, SecondaryHolder secondary) {
        holder.secondary = secondary;
        return secondary;
    }

    private ValueHolder() {}

    ValueHolder(ValueHolderAccess access) {
        this();
    }

    static PrimaryHolder primaryOf(ValueHolder holder) {
        return holder.primary;
    }

    static SecondaryHolder secondaryOf(ValueHolder holder) {
        return holder.secondary;
    }

    static PrimaryHolder storePrimary(ValueHolder holder, PrimaryHolder primary) {
        holder.primary = primary;
        return primary;
    }
}
