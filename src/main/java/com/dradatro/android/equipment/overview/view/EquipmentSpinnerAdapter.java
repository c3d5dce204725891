/*
 * Backs an Android Spinner with the user's equipment list plus two extra rows after it: a "none
 * selected" row at index equipments.size() and an "add new" row right after that. getView draws
 * the closed, selected row through SelectedViewHolder, and getDropDownView draws the open list
 * through DropdownViewHolder. Both check the two stored positions before binding a real item. Each
 * holder is kept in its view's tag, so recycled views are rebound in place. update swaps the list,
 * recomputes both extra positions and notifies the spinner.
 */
package com.dradatro.android.equipment.overview.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradatro.android.equipment.R;
import com.dradatro.android.equipment.data.data.UserEquipment;
import com.dradatro.android.equipment.util.EquipmentImageLoader;
import com.dradatro.android.equipment.util.session.UserSession;
import com.dradatro.android.equipment.util.config.UserSessionProvider;
import com.dradatro.android.format.DistanceFormatter;
import com.dradatro.android.format.FractionDigitsMode;

import java.util.List;

public class EquipmentSpinnerAdapter extends ArrayAdapter {

    private Context context;
    private List<UserEquipment> equipments;
    /**
     * These always equal equipments.size() and size + 1. The constructor and update must recompute
     * them whenever the list changes, because every view method compares positions against them.
     */
    private int emptyPosition;
    private int addPosition;
    private UserSession imageLoader;
    private boolean showDistance;
    /**
     * Distance shown as a "+ ..." suffix next to the selected item's completed distance; it is
     * displayed only when above zero.
     */
    private float addedDistance;

    public EquipmentSpinnerAdapter(Context context, List<UserEquipment> equipments, boolean showDistance, float addedDistance) {
        // Layout resource 0 is passed because both view methods inflate their own layouts. The
        // base adapter's list stays empty, and getCount and getItem are overridden instead.
        super(context, 0);
        this.context = context;
        this.equipments = equipments;
        this.showDistance = showDistance;
        this.addedDistance = addedDistance;
        // Example: three equipments give emptyPosition 3 and addPosition 4, and getCount then
        // returns 5.
        this.emptyPosition = equipments.size();
        this.addPosition = emptyPosition + 1;

        this.imageLoader = UserSessionProvider.get(context);
    }

    @Override
    public int getCount() {
        // Add option for "none selected"(emptyPosition) and "add new"(addPosition)
        return equipments.size() + 2;
    }

    /**
     * Valid only for positions below getEmptyPosition(); the two extra rows have no list entry
     * behind them.
     */
    public UserEquipment getEquipment(int position) {
        return equipments.get(position);
    }

    @Override
    public Object getItem(int position) {
        // Delegates to getEquipment, so the same bound on position applies.
        return getEquipment(position);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        DropdownViewHolder holder;

        // A layout is inflated only when no recycled view is offered; otherwise the holder stored
        // in the tag is reused. Every branch below must therefore reset whatever a previous row
        // left set.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_equipment_spinner_dropdown, parent, false);
            holder = new DropdownViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (DropdownViewHolder) convertView.getTag();
        }

        // The extra rows are checked before the list is indexed, because the list has no entries
        // at these positions.
        if (position == emptyPosition) {
            holder.showEmptySelection();
        } else if (position == addPosition) {
            holder.showAddItem();
        } else {
            holder.bind(getContext(), equipments.get(position));
        }

        return convertView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SelectedViewHolder holder;

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_equipment_spinner_selected, parent, false);
            holder = new SelectedViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (SelectedViewHolder) convertView.getTag();
        }

        if (position == emptyPosition) {
            holder.showEmptySelection();
        } else if (position == addPosition) {
            holder.showAddSelection();
        } else {
            // Only the selected row gets the distance flags and the session object; dropdown rows
            // get neither.
            holder.bind(getContext(), equipments.get(position), imageLoader, showDistance, addedDistance);
        }

        return convertView;
    }

    public boolean isAddPosition(int position) {
        return position == addPosition;
    }

    public boolean isEmptyPosition(int position) {
        return position == emptyPosition;
    }

    public int getEmptyPosition() {
        return emptyPosition;
    }

    /**
     * Replaces the list and the distance settings in one step. notifyDataSetChanged makes the
     * spinner read the new count and rebind its visible rows.
     */
    public void update(List<UserEquipment> equipments, boolean showDistance, float addedDistance) {
        this.equipments = equipments;
        this.showDistance = showDistance;
        this.addedDistance = addedDistance;
        this.emptyPosition = equipments.size();
        this.addPosition = emptyPosition + 1;
        notifyDataSetChanged();
    }

    /**
     * Holds the views of the closed spinner row. Each show method and bind sets the name, the
     * image and the distance container, so a reused row keeps nothing from its previous item.
     */
    static class SelectedViewHolder {
        private TextView nameText;
        private TextView baseDistanceText;
        private TextView addedDistanceText;
        private ImageView imageView;
        private View distanceContainer;

        public SelectedViewHolder(View v) {
            nameText = (TextView) v.findViewById(R.id.list_item_equipment_spinner_selected_text_name);
            baseDistanceText = (TextView) v.findViewById(R.id.list_item_equipment_spinner_selected_text_base_distance);
            addedDistanceText = (TextView) v.findViewById(R.id.list_item_equipment_spinner_selected_text_added_distance);
            imageView = (ImageView) v.findViewById(R.id.list_item_equipment_selected_image);
            distanceContainer = v.findViewById(R.id.list_item_equipment_spinner_distance);
        }

        public void showEmptySelection() {
            nameText.setText(R.string.equipment_spinner_no_shoe_selected_selected_item);
            // EquipmentImageLoader.clear runs before every fixed icon or blank image is set, here
            // and in the other show methods, so the image is reset from whatever the row showed
            // before.
            EquipmentImageLoader.clear(imageView);
            imageView.setImageResource(R.drawable.ic_shoe);
            distanceContainer.setVisibility(View.GONE);
        }

        public void showAddSelection() {
            nameText.setText("");
            EquipmentImageLoader.clear(imageView);
            imageView.setImageDrawable(null);
            distanceContainer.setVisibility(View.GONE);
        }

        public void bind(Context context, UserEquipment equipment, UserSession preferences, boolean showDistance, float addedDistance) {
            nameText.setText(getEquipmentName(context, equipment));
            // The base distance text is set even when showDistance is false; in that case the
            // container is hidden instead.
            baseDistanceText.setText(DistanceFormatter.formatDistanceWithUnit(equipment.getCompletedDistance(), FractionDigitsMode.ZERO, context));
            if (showDistance) {
                distanceContainer.setVisibility(View.VISIBLE);
                // The comparison is strict. With a retirement distance of 800, a completed
                // distance of 800 keeps the default colour and 801 turns the text red. The else
                // branch is needed because a recycled view may still be red.
                if (equipment.getCompletedDistance() > equipment.retirementDistance) {
                    baseDistanceText.setTextColor(Color.RED);
                } else {
                    baseDistanceText.setTextColor(ContextCompat.getColor(context, android.R.color.primary_text_light_nodisable));
                }
                // Zero or a negative added distance hides the suffix instead of showing "+ 0".
                if (addedDistance > 0) {
                    addedDistanceText.setText("+ " + DistanceFormatter.formatDistanceWithUnit(addedDistance, FractionDigitsMode.ZERO, context));
                    addedDistanceText.setVisibility(View.VISIBLE);
                } else {
                    addedDistanceText.setVisibility(View.GONE);
                }
            } else {
                distanceContainer.setVisibility(View.GONE);
            }
            // The thumbnail request and its styling run on every bind, after all text has been
            // set.
            EquipmentImageLoader.loadUserThumbnail(context, equipment).into(imageView);
            EquipmentImageLoader.applyThumbnailStyle(imageView, equipment);
        }
    }

    /**
     * Dropdown rows show only a name and an image, with no distance views.
     */
    static class DropdownViewHolder {
        private TextView nameText;
        private ImageView imageView;

        public DropdownViewHolder(View v) {
            nameText = (TextView) v.findViewById(R.id.list_item_equipment_spinner_dropdown_text);
            imageView = (ImageView) v.findViewById(R.id.list_item_equipment_dropdown_image);
        }

        public void showEmptySelection() {
            nameText.setText(R.string.equipment_spinner_no_shoe_selected);
            EquipmentImageLoader.clear(imageView);
            imageView.setImageResource(R.drawable.ic_shoe);
        }

        public void showAddItem() {
            nameText.setText(R.string.equipment_spinner_add);
            EquipmentImageLoader.clear(imageView);
            imageView.setImageResource(R.drawable.ic_add);
        }

        public void bind(Context context, UserEquipment equipment) {
            nameText.setText(getEquipmentName(context, equipment));
            // The image is emptied before the thumbnail is requested, so a recycled row does not
            // keep the previous item's picture until the request sets a new one.
            imageView.setImageDrawable(null);
            EquipmentImageLoader.loadUserThumbnail(context, equipment).into(imageView);
            EquipmentImageLoader.applyThumbnailStyle(imageView, equipment);
        }
    }

    /**
     * Falls back to a generic string resource when the equipment has no display name, so rows
     * never get a null label.
     */
    private static String getEquipmentName(Context context, UserEquipment equipment) {
        String name = equipment.getDisplayName();
        if (name == null) {
            name = context.getString(R.string.equipment_other_shoe);
        }
        return name;
    }
}
