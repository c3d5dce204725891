package com.dradatro.android.ui;

import minezo.binding.ViewAttribute;

/**
 * Binds "value", accepting Integer, Float or String.
 */
class SessionDetailRow$3 extends ViewAttribute<SessionDetailRow, Object> {
final SessionDetailRow row;

    SessionDetailRow$3(SessionDetailRow row, Class type, SessionDetailRow target, String attributeName) {
        super(type, target, attributeName);
this.row = row;
}

    @Override
    protected void doSetAttributeValue(Object newValue) {
        // Any other type, including null, is ignored and leaves the previous text. Float uses
        // String.valueOf, so 3.5f shows as "3.5" with no locale formatting.
        if (newValue instanceof Integer) {
            row.setValue(String.valueOf((Integer) newValue));
        } else if (newValue instanceof Float) {
            row.setValue(String.valueOf((Float) newValue));
        } else if (newValue instanceof String) {
            row.setValue((String) newValue);
        }

    }

    @Override
    public Object get() {
        return row.valueView.getText();
    }
}
