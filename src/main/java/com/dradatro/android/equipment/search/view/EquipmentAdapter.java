/*
 * Shows equipment search results in a RecyclerView list. Items flagged isFallback get their own
 * row layout through view type 1 and keep that layout's content. Other items show their name and a
 * thumbnail, with the placeholder chosen for the adapter's type. A row click hands the bound
 * equipment to the listener. setEquipments replaces the list wholesale and appendEquipments
 * extends it.
 */
package com.dradatro.android.equipment.search.view;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dradatro.android.equipment.EquipmentResources;
import com.dradatro.android.equipment.data.data.Equipment;
import com.dradatro.android.equipment.util.EquipmentImageLoader;
import com.dradatro.android.equipment.util.type.EquipmentStrings;
import com.dradatro.android.equipment.util.type.EquipmentTypeStrings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EquipmentAdapter extends RecyclerView.Adapter {

    /**
     * Starts as an immutable empty list, so appendEquipments works only after setEquipments has
     * installed a mutable copy.
     */
    private List<Equipment> equipments;
    private final OnEquipmentClickListener listener;
    /**
     * Used only to get the placeholder drawable for rows.
     */
    private final EquipmentTypeStrings imageLoader;
    private final Context context;

    public EquipmentAdapter(Context context, String type, OnEquipmentClickListener listener) {
        this.equipments = Collections.emptyList();
        this.listener = listener;
        this.imageLoader = EquipmentStrings.forType(type);
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createEquipmentViewHolder(parent, viewType);
    }

    @Override
    public int getItemViewType(int position) {
        // fallback equipment uses its own layout
        if (equipments.get(position).isFallback) {
            return 1;
        }
        return 0;
    }

    public EquipmentViewHolder createEquipmentViewHolder(ViewGroup parent, int viewType) {
        int layoutId;
        switch (viewType) {
            // Any view type other than 1 gets the default layout.
            default:
                layoutId = EquipmentResources.Layout.list_item_equipment_search_default;
                break;
            case 1:
                layoutId = EquipmentResources.Layout.list_item_equipment_search_other;
                break;
        }

        View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        return new EquipmentViewHolder(view, listener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindEquipmentViewHolder((EquipmentViewHolder)holder, position);
    }

    public void bindEquipmentViewHolder(EquipmentViewHolder holder, int position) {
        holder.bind(equipments.get(position), context, imageLoader.getPlaceholderImageRes());
    }

    @Override
    public int getItemCount() {
        return equipments.size();
    }

    public void setEquipments(List<Equipment> equipments) {
        // The copy keeps this list apart from the caller's. The presenter adds each next page to
        // its own list and also passes that page to appendEquipments, so a shared list would get
        // every page twice.
        this.equipments = new ArrayList<>(equipments);
        notifyDataSetChanged();
    }

    public void appendEquipments(List<Equipment> equipments) {
        // The inserted range starts at the old size. For example, 20 rows plus 10 new ones
        // notifies positions 20 to 29.
        int pos = this.equipments.size();
        this.equipments.addAll(equipments);
        notifyItemRangeInserted(pos, equipments.size());
    }

    public static class EquipmentViewHolder extends RecyclerView.ViewHolder {

        private TextView nameView;
        private ImageView imageView;

        /**
         * Updated on every bind so a recycled row reports the item it currently shows.
         */
        private Equipment equipment;

        public EquipmentViewHolder(View view, final OnEquipmentClickListener listener) {
            super(view);
            nameView = (TextView) view.findViewById(EquipmentResources.Id.list_item_equipment_search_text);
            imageView = (ImageView) view.findViewById(EquipmentResources.Id.list_item_equipment_search_image);

            if (listener != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onEquipmentClick(equipment);
                    }
                });
            }
        }

        public void bind(Equipment equipment, Context context, @DrawableRes int placeholderId) {
            this.equipment = equipment;

            // Fallback rows leave the text and image from their layout untouched.
            if (!equipment.isFallback) {
                nameView.setText(equipment.name);

                if (!TextUtils.isEmpty(equipment.imageUrlThumb)) {
                    EquipmentImageLoader.loadEquipmentImage(context, equipment)
                            .placeholder(placeholderId)
                            .into(imageView);
                } else {
                    // With no thumbnail URL, any pending Glide load into this recycled view is
                    // cancelled first so it cannot overwrite the placeholder later.
                    Glide.clear(imageView);
                    imageView.setImageResource(placeholderId);
                }
            }
        }
    }

    public interface OnEquipmentClickListener {
        void onEquipmentClick(Equipment equipment);
    }
}
