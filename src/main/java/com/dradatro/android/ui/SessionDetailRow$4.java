package com.dradatro.android.ui;

import minezo.binding.ViewAttribute;

/**
 * Binds "unit"; setting "" hides the unit view.
 */
class SessionDetailRow$4 extends ViewAttribute<SessionDetailRow, Object> {
final SessionDetailRow row;

    SessionDetailRow$4(SessionDetailRow row, Class type, SessionDetailRow target, String attributeName) {
        super(type, target, attributeName);
this.row = row;
}

    @Override
    protected void doSetAttributeValue(Object newValue) {
        // Non-String values throw ClassCastException.
        row.setUnit((String) newValue);
    }

    @Override
    public Object get() {
        return row.unitView.getText();
    }
}
