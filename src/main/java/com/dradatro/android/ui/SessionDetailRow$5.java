package com.dradatro.android.ui;

import minezo.binding.ViewAttribute;

/**
 * Binds "iconRight" to setIconRight; zero hides the right icon.
 */
class SessionDetailRow$5 extends ViewAttribute<SessionDetailRow, Object> {
final SessionDetailRow row;

    SessionDetailRow$5(SessionDetailRow row, Class type, SessionDetailRow target, String attributeName) {
        super(type, target, attributeName);
this.row = row;
}

    @Override
    protected void doSetAttributeValue(Object newValue) {
        row.setIconRight((Integer) newValue);
    }

    @Override
    public Object get() {
        // Returns the stored resource id.
        return row.iconRight;
    }
}
