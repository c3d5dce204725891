/*
 * Lists vendors in a RecyclerView and narrows them by text through an android.widget.Filter.
 * allVendors holds the full list and shownVendors what is displayed. The filter builds a new shown
 * list from the full one and publishes it, and setVendors resets both lists. The fallback vendor
 * appears under a fixed label in a secondary color and survives every filter.
 */
package com.dradatro.android.equipment.search.view;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.dradatro.android.equipment.EquipmentResources;
import com.dradatro.android.equipment.data.data.Vendor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class VendorAdapter extends RecyclerView.Adapter implements Filterable {

    private List<Vendor> allVendors;
    private List<Vendor> shownVendors;
    private OnVendorClickListener listener;
    private final Filter vendorFilter = new Filter() {
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Runs on the UI thread after performFiltering, which the Filter class runs on a
            // worker thread. results.values is a List of vendors in both branches below.
            shownVendors = (List<Vendor>) results.values;
            notifyDataSetChanged();
        }

        @Override
        protected FilterResults performFiltering(CharSequence query) {
            final FilterResults results = new FilterResults();

            // An empty or null query shows the full list.
            if (TextUtils.isEmpty(query)) {
                results.count = allVendors.size();
                results.values = allVendors;
            } else {
                List<Vendor> result = new ArrayList<>();
                // Matching is a case-insensitive substring test. For example, query "Run"
                // lowercases to "run" and keeps a vendor named "Trail Runner". The fallback vendor
                // is kept whatever the query.
                String filter = query.toString().toLowerCase(Locale.US);

                for (Vendor v : allVendors) {
                    if (v.isFallback || v.name.toLowerCase(Locale.US).contains(filter.toString())) {
                        result.add(v);
                    }
                }

                results.count = result.size();
                results.values = result;
            }

            return results;
        }
    };

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createVendorViewHolder(parent, viewType);
    }

    public VendorAdapter(OnVendorClickListener listener) {
        this.allVendors = Collections.emptyList();
        this.shownVendors = Collections.emptyList();
        this.listener = listener;
    }

    public VendorViewHolder createVendorViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(EquipmentResources.Layout.list_item_vendor_search, parent, false);
        return new VendorViewHolder(view, listener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindVendorViewHolder((VendorViewHolder)holder, position);
    }

    public void bindVendorViewHolder(VendorViewHolder holder, int position) {
        holder.bind(shownVendors.get(position));
    }

    @Override
    public int getItemCount() {
        return shownVendors.size();
    }

    public void setVendors(List<Vendor> vendors) {
        // The list is stored as given, not copied. Any active filter is dropped until the filter
        // runs again.
        this.allVendors = vendors;
        this.shownVendors = vendors;
        notifyDataSetChanged();
    }

    @Override
    public android.widget.Filter getFilter() {
        return vendorFilter;
    }

    public static class VendorViewHolder extends RecyclerView.ViewHolder {

        private TextView nameView;

        /**
         * Set by bind so a recycled row reports the vendor it currently shows.
         */
        private Vendor vendor;

        public VendorViewHolder(View view, OnVendorClickListener listener) {
            super(view);
            initView(view, listener);
        }

        private void initView(View view, final OnVendorClickListener listener) {
            nameView = (TextView) view.findViewById(EquipmentResources.Id.list_item_vendor_search_text);
            if (listener != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onVendorClick(vendor);
                    }
                });
            }
        }

        public void bind(Vendor vendor) {
            this.vendor = vendor;

            // The fallback vendor shows a fixed label instead of its name, in the secondary text
            // color.
            if (vendor.isFallback) {
                nameView.setText(EquipmentResources.String.equipment_other);
                nameView.setTextColor(ContextCompat.getColor(nameView.getContext(), android.R.color.secondary_text_light_nodisable));
            } else {
                nameView.setText(vendor.name);
                nameView.setTextColor(ContextCompat.getColor(nameView.getContext(), android.R.color.primary_text_light_nodisable));
            }
        }
    }

    public interface OnVendorClickListener {
        void onVendorClick(Vendor vendor);
    }
}
