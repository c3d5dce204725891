/*
 * Backs a spinner of labelled items. The closed spinner shows the label and arrow tinted white,
 * and each dropdown row shows the label with either an icon or a detail text. The whole item list
 * is replaced through setItems, which also refreshes the spinner.
 */
package com.dradatro.android.leaderboard.view.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradatro.android.leaderboard.LeaderboardResources;

import java.util.ArrayList;
import java.util.List;

public class SpinnerAdapter extends BaseAdapter {

    /**
     * label and value are set by the constructor; iconRes and detail are optional and set
     * afterwards, and an iconRes of 0 means no icon.
     */
    public static class SpinnerItem {
        public String label;
        public String value;
        public int iconRes;
        public String detail;
        public SpinnerItem(String label, String value) {
            this.label = label;
            this.value = value;
        }
    }

    /**
     * Starts empty, so the spinner reports no items until setItems is called.
     */
    private List<SpinnerItem> items = new ArrayList<>();

    private LayoutInflater inflater;

    public SpinnerAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is not reused, so every call inflates a new row.
        View view = inflater.inflate(LeaderboardResources.Layouts.leaderboard_spinner_item, parent, false);
        TextView textView = (TextView) view.findViewById(LeaderboardResources.Ids.spinner_item_text);
        ImageView imageView = (ImageView) view.findViewById(LeaderboardResources.Ids.spinner_item_arrow);

        SpinnerItem item = items.get(position);
        textView.setText(item.label);
        textView.setTextColor(Color.WHITE);
        imageView.setColorFilter(Color.WHITE);
        return view;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View view = inflater.inflate(LeaderboardResources.Layouts.spinner_item_dropown, parent, false);
        TextView leftTextView = (TextView) view.findViewById(LeaderboardResources.Ids.spinner_item_dropdown_text_left);
        TextView rightTextView = (TextView) view.findViewById(LeaderboardResources.Ids.spinner_item_dropdown_text_right);
        ImageView imageView = (ImageView) view.findViewById(LeaderboardResources.Ids.spinner_item_dropdown_icon);
        SpinnerItem item = items.get(position);
        leftTextView.setText(item.label);
        rightTextView.setText(item.detail);
        // The icon and the detail text are shown one at a time: a non-zero iconRes shows the icon
        // and hides the detail, and otherwise the detail is shown.
        if(item.iconRes != 0) {
            imageView.setImageResource(item.iconRes);
            imageView.setVisibility(View.VISIBLE);
            rightTextView.setVisibility(View.GONE);
        } else {
            imageView.setVisibility(View.GONE);
            rightTextView.setVisibility(View.VISIBLE);
        }

        return view;
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public SpinnerItem getItem(int position) {
        return getSpinnerItem(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the position itself as the item id.
        return position;
    }

    /**
     * A negative position such as -1 gives null instead of throwing; a position at or past the end
     * still throws from List.get.
     */
    public SpinnerItem getSpinnerItem(int position) {
        if(position < 0) {
            return null;
        }
        return this.items.get(position);
    }

    /**
     * Keeps the caller's list rather than a copy, so later changes to that list show up after the
     * next refresh.
     */
    public void setItems(List<SpinnerItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }
}
