/*
 * Supplies the popup list's rows from a list of PopupItem. Each row shows its title, an optional
 * icon and a colour that depends on its flags. selectItem, called by the dialog on a click, makes
 * the chosen row the only checked one, refreshes the list and then tells the action listener.
 */
package com.dradatro.android.common.ui.view.popup;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradatro.android.common.AppResources;

import java.util.List;

public class PopupAdapter extends ArrayAdapter<PopupItem> implements SelectableListAdapter {
    private static final int layoutRes = AppResources.LayoutIds.popup_dradatro_item;

    private PopupActionListener actionListener;

    private boolean highlightSelected = false;
    private boolean centerText = false;
    /**
     * These hold colour resource ids, not colour values; getView resolves them for each row.
     */
    private int textColor = AppResources.ColorRes2.text_color_primary;
    private int selectedTextColor = AppResources.ColorRes2.primary_light;

    public PopupAdapter(Context context, List<PopupItem> items) {
        super(context, layoutRes, items);
    }

    public void setActionListener(PopupActionListener listener) {
        this.actionListener = listener;
    }

    public void setHighlightSelected(boolean highlightSelected) {
        this.highlightSelected = highlightSelected;
    }

    public void setCenterText(boolean centerText) {
        this.centerText = centerText;
    }

    public void setTextColor(int colorRes) {
        this.textColor = colorRes;
        notifyDataSetChanged();
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Returns false so that isEnabled decides per row.
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        // A row whose item has enabled set to false cannot be clicked.
        return getItem(position).enabled;
    }

    /**
     * Leaves exactly one item checked when index is in range; an out-of-range index such as -1
     * unchecks them all. It does not notify the list, so rows on screen keep their colours until
     * the next refresh.
     */
    public void markSelected(int index) {
        for (int i = 0; i < getCount(); i++) {
            getItem(i).checked = i == index;
        }
    }

    public void selectItem(int index) {
        for (int i = 0; i < getCount(); i++) {
            getItem(i).checked = i == index;
        }

        notifyDataSetChanged();

        if (actionListener != null) {
            // The listener runs after the list has been refreshed. It reads getItem(index), so the
            // index must be a valid row.
            actionListener.onPopupActionSelected(index, getItem(index).tag, getItem(index));
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is not reused.
        ViewGroup view = (ViewGroup) LayoutInflater.from(getContext()).inflate(layoutRes, parent, false);

        PopupItem popupItem = getItem(position);
        TextView textView = (TextView) view.findViewById(AppResources.ViewIds.popup_dradatro_item_title);
        ImageView imageView = (ImageView) view.findViewById(AppResources.ViewIds.popup_dradatro_item_icon);

        textView.setText(getItem(position).title);

        int iconRes = getItem(position).iconRes;
        // 0 means no icon. The image view is set to GONE so the title takes its space.
        if (iconRes != 0) {
            imageView.setImageResource(iconRes);
            imageView.setVisibility(View.VISIBLE);
        } else {
            imageView.setVisibility(View.GONE);
        }

        // The base colour is applied every time, then overridden for a checked row only when
        // highlighting is on.
        textView.setTextColor(parent.getContext().getResources().getColor(textColor));

        if (highlightSelected && popupItem.checked) {
            textView.setTextColor(parent.getContext().getResources().getColor(selectedTextColor));
        }

        if (centerText) {
            textView.setGravity(Gravity.CENTER);
        }

        return view;
    }
}
