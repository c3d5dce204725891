/*
 * List adapter for search results; each row has an optional icon and up to two text lines, and
 * setItems replaces the whole list. getItem returns a row's attached data object rather than the
 * SearchItem itself. The filter does not narrow the list: for a non-null constraint it reports the
 * current item count, and a count above zero redraws the same items.
 */
package com.dradatro.android.common.search;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradatro.android.common.AppResources.LayoutIds;
import com.dradatro.android.common.AppResources.ViewIds;

import java.util.List;

public class SearchAdapter extends BaseAdapter implements Filterable {

    private List<SearchItem> items;
    private Context context;
    private Filter filter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            
            if (constraint != null) {
                results.count = getCount();
            }
            
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Empty results or a null constraint leave the views unchanged.
            if (results != null && results.count > 0) {
                notifyDataSetChanged();
            }
        }
    };
    

    public SearchAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list, as before the first setItems, counts as empty.
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return items != null ? items.get(position).data : null;
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they do not stay stable across setItems.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Needs items to be set; getCount returns 0 before that, so the list asks for no rows.
        SearchItem item = items.get(position);
        
        final ViewHolder holder;
        // Rows are inflated once and then recycled, and the holder in the tag caches the three
        // child views so findViewById runs only for new rows.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(LayoutIds.list_item_search, null);

            holder = new ViewHolder();
            holder.icon = (ImageView) convertView.findViewById(ViewIds.list_item_search_icon);
            holder.line1 = (TextView) convertView.findViewById(ViewIds.list_item_search_line1);
            holder.line2 = (TextView) convertView.findViewById(ViewIds.list_item_search_line2);
            
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        
        // An icon resource of 0 means no icon. INVISIBLE rather than GONE keeps the space, so text
        // lines line up with rows that have an icon.
        if (item.getIconRes() != 0) {
            holder.icon.setImageResource(item.getIconRes());
            holder.icon.setVisibility(View.VISIBLE);
        } else {
            holder.icon.setVisibility(View.INVISIBLE);
        }
        holder.line1.setText(item.getLine1());
        holder.line2.setText(item.getLine2());
        
        // Checks the view's text after it is set, so a null or empty line2 both hide the second
        // line. Visibility is set in both branches because a recycled row keeps its previous
        // state.
        if (TextUtils.isEmpty(holder.line2.getText())) {
            holder.line2.setVisibility(View.GONE);
        } else {
            holder.line2.setVisibility(View.VISIBLE);
        }
        
        return convertView;
    }

    /**
     * Keeps the caller's list reference; later changes to that list appear only after another
     * notify.
     */
    public void setItems(List<SearchItem> items) {
        this.items = items;
        
        notifyDataSetChanged();
    }
    
    @Override
    public Filter getFilter() {
        return filter;
    }
    
    static class ViewHolder {
        ImageView icon;
        TextView line1;
        TextView line2;
    }
    
    public static class SearchItem {
        /**
         * Returned by getItem; the caller can attach any object here.
         */
        private Object data;
        private int iconRes;
        private String line1;
        private String line2;
        
        public SearchItem(Object data, int iconRes, String line1, String line2) {
            this.data = data;
            this.iconRes = iconRes;
            this.line1 = line1;
            this.line2 = line2;
        }
        
        public int getIconRes() {
            return iconRes;
        }
        
        public String getLine1() {
            return line1;
        }
        
        public String getLine2() {
            return line2;
        }
    }
}
