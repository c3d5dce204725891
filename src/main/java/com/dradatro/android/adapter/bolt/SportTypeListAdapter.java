/*
 * Backs a ListView of sport types that mixes section headers, dividers and selectable sport rows,
 * all taken from one list of ListItem objects. Each position maps to a view type, and getView
 * inflates or reuses a layout per type, keeping looked-up child views in the view's tag. Only
 * sport rows are enabled. When highlighting is on, the row matching the selected sport type is
 * drawn in the primary color. The selection starts from the current session's sport type and
 * changes through setSelectedSportType.
 */
package com.dradatro.android.adapter.bolt;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dradatro.android.common.cache.SportTypes;
import com.dradatro.android.common.view.ColoredImageView;
import com.dradatro.android.heartratezones.CurrentSessionModel;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.util.WorkoutUiHelper;

import java.util.List;

/**
 * A list view adapter used for displaying available sport types.
 * Every item is represented by a SportTypeItem object containing the sport type id.
 * Every section is represented by a SectionItem object containing a title of that section.
 */
public class SportTypeListAdapter extends ArrayAdapter {
    /**
     * These two answers pick an item's view type. An item that answers false to both is cast to
     * SportTypeItem in getView, so it must be one.
     */
    public interface ListItem {
        boolean isSection();
        boolean isDivider();
    }

    private List<ListItem> items;
    private final Activity activity;
    private final LayoutInflater inflater;
    /**
     * Read once when the adapter is created, so later changes to the session's sport type show up
     * only through setSelectedSportType.
     */
    private int selectedSportType = CurrentSessionModel.getInstance().sportType.get();
    private boolean highlightSelected = true;

    public SportTypeListAdapter(final Activity activity, final List<ListItem> items, boolean highlightSelected) {
        super(activity, 0, items);
        this.activity = activity;
        inflater = activity.getLayoutInflater();
        this.items = items;
        this.highlightSelected = highlightSelected;
    }

    /**
     * Redraws the list so the highlight moves to the row of the new sport type.
     */
    public void setSelectedSportType(final int sportType) {
        this.selectedSportType = sportType;
        this.notifyDataSetChanged();
    }

    @Override
    public int getViewTypeCount() {
        // Covers the types 0 to 3 that getItemViewType returns; ListView needs every returned type
        // to stay below this count.
        return 4;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 is a section header, 3 a divider and 2 a sport row; positions outside the list
        // get 0.
        if (position >= 0 && position < items.size()) {
            if (items.get(position).isSection()) {
                return 1;
            } else if (items.get(position).isDivider()){
                return 3;
            } else {
                return 2;
            }
        }
        return 0;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    /**
     * Only sport rows (type 2) can be clicked; headers and dividers cannot, which is why
     * areAllItemsEnabled returns false.
     */
    @Override
    public boolean isEnabled(int position) {
        return getItemViewType(position) == 2;
    }

    /**
     * Yields null for section and divider positions, because getSportItem only returns
     * SportTypeItem instances.
     */
    @Override
    public Object getItem(int position) {
        return getSportItem(position);
    }

    public SportTypeItem getSportItem(int position) {
        return items.get(position) instanceof SportTypeItem ? (SportTypeItem) items.get(position) : null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // ListView only passes back a recycled view of the same view type, so a non-null
        // convertView already has the layout and tag this position needs.
        if (convertView == null) {
            if (getItemViewType(position) == 1) {
                convertView = inflater.inflate(R.layout.list_item_sporttype_section_bolt, parent, false);
                SectionViewHolder viewHolder = new SectionViewHolder();
                viewHolder.titleView = (TextView)convertView.findViewById(R.id.list_item_sporttype_section_header);
                convertView.setTag(viewHolder);
            } else if (getItemViewType(position) == 3) {
                convertView = inflater.inflate(R.layout.list_item_drawer_divider, parent, false);
                //empty marker view
            } else {
                convertView = inflater.inflate(R.layout.list_item_sporttype, parent, false);
                convertView.setTag(new SportTypeViewHolder(convertView));
            }
        }

        // The divider layout has no tag and nothing to bind, so it is returned as inflated.
        if (getItemViewType(position) == 1) {
            SectionViewHolder viewHolder = (SectionViewHolder)convertView.getTag();
            viewHolder.titleView.setText(((SectionItem)items.get(position)).getTitle());
        } else if (getItemViewType(position) != 3) {
            //show some item, update name and selected state
            SportTypeViewHolder viewHolder = (SportTypeViewHolder)convertView.getTag();
            int sportType = ((SportTypeItem)items.get(position)).getSportType();
            viewHolder.nameView.setText(SportTypes.getSportTypeLabel(activity, sportType));
            viewHolder.iconView.setImageResource(WorkoutUiHelper.getSportTypeIconResId(sportType, activity));

            // The color is set on both paths because a recycled row may still carry the highlight
            // color from another sport type; with highlighting off, every row uses the normal text
            // color.
            boolean useSelected = highlightSelected && sportType == selectedSportType;
            viewHolder.nameView.setTextColor(viewHolder.nameView.getResources().getColor(useSelected ? R.color.primary : R.color.text_color_primary));
        }

        return convertView;
    }

    /**
     * Holder for a list item showing a title of a section.
     */
    static class SectionViewHolder {
        public TextView titleView;
    }

    /**
     * Holder for a list item showing a name of sport type and its icon.
     */
    static class SportTypeViewHolder {
        public ColoredImageView iconView;
        public TextView nameView;

        public SportTypeViewHolder(View view) {
            nameView = (TextView)view.findViewById(R.id.list_item_sporttype_text);
            iconView = (ColoredImageView)view.findViewById(R.id.list_item_sporttype_image);
        }
    }

    /**
     * A ListItem that only marks a separator line; it carries no data and is not selectable.
     */
    public static class DividerItem implements ListItem {


        @Override
        public boolean isSection() {
            return false;
        }

        @Override
        public boolean isDivider() {
            return true;
        }
    }

    /**
     * List item type for a sport item.
     * It contains the sport type id.
     */
    public static class SportTypeItem implements ListItem {
        private int sportType;

        public SportTypeItem(final int sportType) {
            this.sportType = sportType;
        }

        public int getSportType() {
            return sportType;
        }

        @Override
        public boolean isSection() {
            return false;
        }

        @Override
        public boolean isDivider() {
            return false;
        }
    }

    /**
     * List item type for a section header.
     * Section headers are not selectable.
     */
    public static class SectionItem implements ListItem {
        private final String title;

        public SectionItem(final String title) {
            this.title = title;
        }

        public String getTitle() {
            return this.title;
        }

        @Override
        public boolean isSection() {
            return true;
        }

        @Override
        public boolean isDivider() {
            return false;
        }
    }
}
