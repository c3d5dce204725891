/*
 * Wraps a PopupDialog and a PopupAdapter behind one object. The constructor gives its item list to
 * the adapter and the adapter to the dialog, using the builder's context, anchor, listener and
 * highlight flag. addItem and clearItems edit that list and notify the adapter. show sets the
 * showing flag, and the dialog's dismiss callback clears it and forwards to an optional listener.
 */
package com.dradatro.android.common.ui.view.popup;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class Popup implements DialogInterface.OnDismissListener {
    public static class Builder {
        private Context context;
        private View anchorView;
        private PopupActionListener actionListener;
        private boolean highlightSelected;
        private boolean centerText = false;

        public Builder(Context context) {
            this.context = context;
            this.highlightSelected = false;
        }

        public Builder setAnchorView(View anchorView) {
            this.anchorView = anchorView;
            return this;
        }

        public Builder setActionListener(PopupActionListener actionListener) {
            this.actionListener = actionListener;
            return this;
        }

        public Builder setHighlightSelected(boolean highlightSelected) {
            this.highlightSelected = highlightSelected;
            return this;
        }

        public Popup build() {
            return new Popup(this);
        }
    }

    private DialogInterface.OnDismissListener dismissListener;
    private PopupDialog dialog;
    private PopupAdapter adapter;
    private boolean showing = false;
    /**
     * The same list object goes to the adapter, so changes here reach the list view once
     * notifyDataSetChanged runs.
     */
    private List<PopupItem> items = new ArrayList<>();

    private Popup(Builder builder) {
        this.adapter = new PopupAdapter(builder.context, items);
        this.adapter.setActionListener(builder.actionListener);
        this.adapter.setHighlightSelected(builder.highlightSelected);
        this.adapter.setCenterText(builder.centerText);

        // centerText also serves as the dialog's fullWidth flag, so a centred popup also spans the
        // screen width.
        this.dialog = new PopupDialog(builder.context, builder.anchorView, builder.centerText, adapter);
        // The popup listens for the dialog's dismissal to keep the showing flag in step.
        this.dialog.setOnDismissListener(this);
    }

    public void setTextColor(int color) {
        adapter.setTextColor(color);
    }

    public void setListBackground(Drawable listBackground) {
        dialog.setListBackground(listBackground);
    }

    public void setListDivider(Drawable listDivider) {
        dialog.setListDivider(listDivider);
    }

    public void setActionListener(PopupActionListener popupActionListener) {
        adapter.setActionListener(popupActionListener);
    }

    /**
     * Linear search comparing tags with equals. A null tag or no match returns -1, and with
     * duplicate tags the first index wins.
     */
    public int indexOf(Object tag) {
        for (int i = 0; i < items.size(); i++) {
            if (tag != null && tag.equals(items.get(i).tag)) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Updates the checked flags only. Unlike a click, it does not call the action listener.
     */
    public void markSelected(int index) {
        adapter.markSelected(index);
    }

    public void show() {
        // showing is set before the dialog opens and is cleared only in onDismiss.
        showing = true;
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public void addItem(CharSequence title, Object tag) {
        addItem(title, tag, false);
    }

    public void addItem(CharSequence title, Object tag, boolean checked) {
        items.add(new PopupItem(title, tag, checked));
        adapter.notifyDataSetChanged();
    }

    /**
     * The adapter treats an icon resource of 0 as no icon.
     */
    public void addItem(CharSequence title, int iconRes, Object tag, boolean checked) {
        PopupItem item = new PopupItem(title, tag, checked);
        item.setIconRes(iconRes);
        items.add(item);
        adapter.notifyDataSetChanged();
    }

    public void clearItems() {
        items.clear();
        adapter.notifyDataSetChanged();
    }

    public boolean isShowing() {
        return showing;
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        this.dismissListener = listener;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        // Runs for every way the dialog closes, including a cancel by touch or key, since cancel
        // goes through dismiss.
        showing = false;
        if (dismissListener != null) {
            dismissListener.onDismiss(dialogInterface);
        }
    }
}
