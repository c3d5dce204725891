/*
 * One popup row: a String label, a value for the listener, and selected and enabled flags.
 */
package com.dradatro.android.common.ui.view.popup;

public class PopupAction {
	public final String text;
    public Object value;
    public boolean selected = false;
    public boolean enabled = true;

    public PopupAction(CharSequence text, Object value, boolean selected) {
        this.text = text.toString();
        this.value = value;
        this.selected = selected;
    }

    /**
     * ArrayAdapter's default row view shows this string.
     */
    public String toString() {
        return this.text;
    }
}
