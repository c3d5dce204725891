package com.dradatro.android.ui;

import minezo.binding.ViewAttribute;

/**
 * Binds "icon" to setIcon; a non-Integer value throws ClassCastException, a null one a
 * NullPointerException on unboxing.
 */
class SessionDetailRow$1 extends ViewAttribute<SessionDetailRow, Object> {
final SessionDetailRow row;

    SessionDetailRow$1(SessionDetailRow row, Class type, SessionDetailRow target, String attributeName) {
        super(type, target, attributeName);
this.row = row;
}

    @Override
    protected void doSetAttributeValue(Object newValue) {
        row.setIcon((Integer) newValue);
    }

    @Override
    public Object get() {
        // Returns the stored resource id, not the drawable.
        return row.icon;
    }
}
