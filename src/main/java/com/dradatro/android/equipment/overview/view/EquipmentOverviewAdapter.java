/*
 * Feeds a RecyclerView with a mixed list of caption rows and equipment rows. Each Item subclass
 * reports its view type; getItemViewType returns that value, and onCreateViewHolder and
 * onBindViewHolder switch on it to choose the holder and cast the item. setItems swaps in a whole
 * new list and redraws every row. An equipment row shows the name, then either distance progress
 * or the retirement date, then a thumbnail, and it reports taps to the listener given to the
 * constructor.
 */
package com.dradatro.android.equipment.overview.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradatro.android.equipment.R;
import com.dradatro.android.equipment.data.data.UserEquipment;
import com.dradatro.android.equipment.util.EquipmentImageLoader;
import com.dradatro.android.equipment.util.config.EquipmentPreferences;
import com.dradatro.android.format.DateFormatHelper;
import com.dradatro.android.format.DistanceFormatter;
import com.dradatro.android.format.FractionDigitsMode;

import java.util.Collections;
import java.util.List;

public class EquipmentOverviewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    /**
     * Starts empty, so getItemCount is 0 and nothing is drawn until setItems is called.
     */
    private List<Item> items = Collections.emptyList();
    private OnEquipmentClickListener listener;
    private EquipmentPreferences session;

    public EquipmentOverviewAdapter(Context context, OnEquipmentClickListener listener, EquipmentPreferences session) {
        this.listener = listener;
        this.session = session;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any type other than CAPTION, including unknown values, falls through to the equipment
        // row.
        switch (viewType) {
            case CAPTION:
                View captionItemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.list_item_equipment_overview_caption, parent, false);
                return new CaptionViewHolder(captionItemView);
            case EQUIPMENT:
            default:
                View itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.list_item_equipment_overview, parent, false);
                return new EquipmentViewHolder(itemView, listener);
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The casts rely on the pairing between item and holder: CaptionItem reports CAPTION, so
        // its row was created as a CaptionViewHolder, and EquipmentItem reports EQUIPMENT for
        // EquipmentViewHolder.
        switch (getItemViewType(position)) {
            case CAPTION:
                ((CaptionViewHolder) holder).bindCaption(((CaptionItem) items.get(position)).textRes);
                break;
            case EQUIPMENT:
                ((EquipmentViewHolder) holder).bind(((EquipmentItem) items.get(position)).equipment, session, context);
                break;
        }
    }

    /**
     * View type values returned by Item.getItemType. The two must differ so the switches can tell
     * the rows apart.
     */
    private static final int CAPTION = 0;
    private static final int EQUIPMENT = 1;

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getItemType();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setItems(List<Item> items) {
        // Keeps the caller's list reference as it is, and notifyDataSetChanged rebinds every
        // visible row instead of animating individual changes.
        this.items = items;
        notifyDataSetChanged();
    }

    private static class CaptionViewHolder extends RecyclerView.ViewHolder {
        private TextView captionText;

        public CaptionViewHolder(View itemView) {
            super(itemView);
            captionText = (TextView) itemView.findViewById(R.id.list_item_equipment_overview_caption_text);
        }

        /**
         * Takes a string resource id, not literal text.
         */
        public void bindCaption(int text) {
            captionText.setText(text);
        }
    }

    private static class EquipmentViewHolder extends RecyclerView.ViewHolder {
        private TextView titleText;
        private TextView subtitleText;
        private ImageView thumbnail;
        /**
         * The equipment from the last bind. The click listener reads it, so a recycled row reports
         * the item it currently shows.
         */
        private UserEquipment equipment;

        public EquipmentViewHolder(View itemView, final OnEquipmentClickListener listener) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.list_item_equipment_overview_text1);
            subtitleText = (TextView) itemView.findViewById(R.id.list_item_equipment_overview_text2);
            thumbnail = (ImageView) itemView.findViewById(R.id.list_item_equipment_overview_image);

            // With a null listener, the rows get no click handler.
            if (listener != null) {
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onEquipmentClick(equipment);
                    }
                });
            }
        }

        public void bind(UserEquipment equipment, EquipmentPreferences session, Context context) {
            this.equipment = equipment;

            // A null display name falls back to a generic shoe label.
            String displayName = equipment.getDisplayName();
            if (displayName != null) {
                titleText.setText(displayName);
            } else {
                titleText.setText(R.string.equipment_other_shoe);
            }

            // An active item shows "completed / retirement", each distance formatted with its unit
            // and no fraction digits. A retired item shows the retirement date inside the
            // equipment_retired_since_x string.
            if (!equipment.isRetired()) {
                String distanceFormatted = DistanceFormatter.formatDistanceWithUnit(equipment.getCompletedDistance(), FractionDigitsMode.ZERO, context);
                String retirementDistanceFormatted = DistanceFormatter.formatDistanceWithUnit(equipment.retirementDistance, FractionDigitsMode.ZERO, context);
                subtitleText.setText(distanceFormatted + " / " + retirementDistanceFormatted);
            } else {
                String retiredAtFormatted = DateFormatHelper.formatDate(equipment.retiredAt);
                subtitleText.setText(subtitleText.getContext().getString(R.string.equipment_retired_since_x, retiredAtFormatted));
            }

            if(equipment.hasThumbnail()) {
                // Loads the user's thumbnail with the shoe icon as a placeholder, then applies the
                // styling for that equipment.
                EquipmentImageLoader.loadUserThumbnail(context, equipment).placeholder(R.drawable.ic_shoe).into(thumbnail);
                EquipmentImageLoader.applyThumbnailStyle(thumbnail, equipment);
            } else {
                // Without a thumbnail, shows the default icon centred, padded by the default
                // dimension on all four sides. Clearing first keeps a load still pending from an
                // earlier bind of this recycled row from overwriting the icon.
                EquipmentImageLoader.clear(thumbnail);
                thumbnail.setImageResource(R.drawable.ic_shoe);
                int padding = thumbnail.getResources().getDimensionPixelSize(R.dimen.equipment_image_thumbnail_padding_default);
                thumbnail.setScaleType(ImageView.ScaleType.FIT_CENTER);
                thumbnail.setPadding(padding, padding, padding, padding);
            }
        }
    }

    /**
     * Base class for list entries. getItemType is package-private, so each subclass here supplies
     * the view type the adapter switches on.
     */
    public static abstract class Item {

        abstract int getItemType();
    }

    public static class CaptionItem extends Item {
        /**
         * String resource id of the caption text.
         */
        public int textRes;

        public CaptionItem(int textRes) {
            this.textRes = textRes;
        }

        @Override
        int getItemType() {
            return CAPTION;
        }
    }

    public static class EquipmentItem extends Item {
        public UserEquipment equipment;

        public EquipmentItem(UserEquipment equipment) {
            this.equipment = equipment;
        }

        @Override
        int getItemType() {
            return EQUIPMENT;
        }
    }

    /**
     * Receives the equipment of the tapped row. EquipmentOverviewFragment implements it.
     */
    public interface OnEquipmentClickListener {
        void onEquipmentClick(UserEquipment equipment);
    }
}
