/*
 * Fills a given container with one checkable row per session group and reports each selection
 * toggle to a listener. showSessionGroups clears the container, then inflates, binds and adds one
 * row for each group. A row click writes the toggle straight into the group's isSelected flag, so
 * the caller reads the selection from the same group objects it passed in. The rows sit in a plain
 * ViewGroup, not in a RecyclerView.
 */
package com.dradatro.android.equipment.addequipment.view;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradatro.android.equipment.R;
import com.dradatro.android.equipment.data.data.HistorySessionGroup;
import com.dradatro.android.equipment.util.config.EquipmentPreferences;
import com.dradatro.android.format.DistanceFormatter;
import com.dradatro.android.format.FractionDigitsMode;

import java.util.List;

public class SessionGroupSelector {
    public interface OnSelectionChangedListener
    {
        void onSelectionChanged();
    }

    public static class SessionGroupViewHolder extends RecyclerView.ViewHolder
    {
        TextView sportTypeText;
        TextView distanceAndSessionsText;
        ImageView sportTypeImage;
        CheckBox checkBox;

        HistorySessionGroup group;

        /**
         * Must run before the row can be clicked, because the click handler reads the group stored
         * here.
         */
        public void bind(HistorySessionGroup group)
        {
            this.group = group;

            sportTypeImage.setImageResource(group.sportTypeIconResId);
            // The group's total distance is formatted with zero fraction digits plus its unit,
            // using the row's context.
            String distance = DistanceFormatter.formatDistanceWithUnit(group.getGroupDistance(),
                    FractionDigitsMode.ZERO, distanceAndSessionsText.getContext());
            int numActivities = group.sessions.size();

            // Any count other than one, zero included, takes the plural string. For example, 3
            // sessions give the plural form and 1 gives the singular. Both strings receive the
            // distance and the count as text.
            if (numActivities != 1)
            {
                distanceAndSessionsText.setText(distanceAndSessionsText.getContext().getString
                        (R.string.equipment_distance_sum_and_session_count_plural,
                                distance, String.valueOf(numActivities)));
            }
            else
            {
                distanceAndSessionsText.setText(distanceAndSessionsText.getContext().getString(
                        R.string.equipment_distance_sum_and_session_count_singular,
                                distance, String.valueOf(numActivities)));
            }
            sportTypeText.setText(group.sportTypeNameResId);
            checkBox.setChecked(group.isSelected);

        }

        public SessionGroupViewHolder(final View itemView, final OnSelectionChangedListener listener)
        {
            super(itemView);

            sportTypeText = (TextView) itemView.findViewById(
                    R.id.list_item_equipment_activities_selector_sport_type_text);
            distanceAndSessionsText = (TextView)itemView.findViewById(R.id.
                    list_item_equipment_activities_selector_distance_and_sessions);
            sportTypeImage = (ImageView)itemView.findViewById(R.id.
                    list_item_equipment_activities_selector_sport_type_image);
            checkBox =  (CheckBox)itemView.findViewById(R.id.
                    list_item_equipment_activities_selector_checkbox);

            // Flips the bound group's flag, mirrors it on the checkbox, then notifies. The
            // listener gets no arguments, so it has to inspect the groups itself to learn what is
            // selected.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    group.isSelected = !group.isSelected;
                    checkBox.setChecked(group.isSelected);
                    listener.onSelectionChanged();
                }
            });
        }
    }

    private EquipmentPreferences adapterCallback;
    private OnSelectionChangedListener selectionListener;
    private final ViewGroup container;

    public SessionGroupSelector(EquipmentPreferences callback, OnSelectionChangedListener selectionListener, LinearLayout container) {
        this.adapterCallback = callback;
        this.selectionListener = selectionListener;
        this.container = container;
    }

    public void showSessionGroups(List<HistorySessionGroup> groups) {
        // Clearing first makes each call replace the earlier rows instead of appending to them. An
        // empty list leaves the container empty.
        container.removeAllViews();
        for (final HistorySessionGroup group : groups) {
            SessionGroupViewHolder holder = createViewHolder(container);
            holder.bind(group);
            container.addView(holder.itemView);
        }
    }

    private SessionGroupViewHolder createViewHolder(ViewGroup parent)
    {
        // attachToRoot is false, so the parent only supplies layout params, and showSessionGroups
        // adds the view itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_equipment_activities_selector, parent, false);
        return new SessionGroupViewHolder(itemView, selectionListener);
    }
}
