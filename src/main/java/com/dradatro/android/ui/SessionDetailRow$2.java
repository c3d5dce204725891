package com.dradatro.android.ui;

import minezo.binding.ViewAttribute;

/**
 * Binds "title"; values other than String throw ClassCastException on set.
 */
class SessionDetailRow$2 extends ViewAttribute<SessionDetailRow, Object> {
final SessionDetailRow row;

    SessionDetailRow$2(SessionDetailRow row, Class type, SessionDetailRow target, String attributeName) {
        super(type, target, attributeName);
this.row = row;
}

    @Override
    protected void doSetAttributeValue(Object newValue) {
        row.setTitle((String) newValue);
    }

    @Override
    public Object get() {
        // Returns the TextView's CharSequence, not necessarily the String that was set.
        return row.titleView.getText();
    }
}
