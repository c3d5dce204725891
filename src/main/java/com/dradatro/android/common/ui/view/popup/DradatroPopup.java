/*
 * Wraps a PopupDialog that lists selectable actions through a PopupListAdapter. The Builder
 * collects the context, anchor view, selection listener and display flags, and build hands them to
 * the private constructor. The popup and its adapter share one actions list, so addAction and
 * clearActions change what an open dialog shows once the adapter is notified. Dismiss events from
 * the dialog come back through onDismiss and reach dismissListener when it is non-null.
 */
package com.dradatro.android.common.ui.view.popup;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class DradatroPopup implements DialogInterface.OnDismissListener {

    private PopupDialog dialog;
    private List<PopupAction> actions;
    private PopupListAdapter adapter;
    private DialogInterface.OnDismissListener dismissListener;

    /**
     * The actions list starts empty and is passed by reference to the adapter, which reads it
     * directly; builder.fullWidth both sizes the dialog and centers the row text.
     */
    private DradatroPopup(Builder builder) {
        this.actions = new ArrayList<PopupAction>();
        this.adapter = new PopupListAdapter(builder.context, this.actions);
        this.adapter.setOnActionSelectedListener(builder.listener);
        this.adapter.setHighlightSelected(builder.highlightSelected);
        this.adapter.setCenterText(builder.fullWidth);
        this.dialog = new PopupDialog(builder.context, builder.anchor, builder.fullWidth, this.adapter);
        this.dialog.setOnDismissListener(this);
    }

    /**
     * Only rewrites the selected flags, without notifying the adapter or the listener, so rows
     * already drawn keep their colors until the next redraw.
     */
    public final void setSelectedIndex(int index) {
        this.adapter.setSelection(index);
    }

    public final void show() {
        this.dialog.show();
    }

    public final void dismiss() {
        this.dialog.dismiss();
    }

    public final void addAction(CharSequence text, Object value) {
        this.addAction(text, value, false);
    }

    /**
     * Notifying after each add lets a showing dialog redraw; selected only marks this row and
     * leaves other rows' flags as they are.
     */
    public final void addAction(CharSequence text, Object value, boolean selected) {
        actions.add(new PopupAction(text, value, selected));
        this.adapter.notifyDataSetChanged();
    }

    public final void clearActions() {
        this.actions.clear();
        this.adapter.notifyDataSetChanged();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
    }

    public static class Builder {

        private Context context;
        private View anchor;
        private OnPopupActionSelectedListener listener;
        private boolean fullWidth = false;
        private boolean highlightSelected = false;

        public Builder(Context context) {
            this.context = context;
        }

        public final Builder setAnchor(View anchor) {
            this.anchor = anchor;
            return this;
        }

        public final Builder setListener(OnPopupActionSelectedListener listener) {
            this.listener = listener;
            return this;
        }

        public final Builder setHighlightSelected(boolean highlightSelected) {
            this.highlightSelected = highlightSelected;
            return this;
        }

        public final DradatroPopup build() {
            return new DradatroPopup(this);
        }

    }
}
