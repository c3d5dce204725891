/*
 * Backs an auto-complete list with rows built from AutoCompleteElement entries that a caller
 * supplies through setElements; typed text does not pick the rows. Each row shows an optional
 * icon, a title and an optional subtitle, and getItem returns the element's value rather than the
 * element. The filter only reports the current element count and refreshes when it is non-zero, so
 * the caller controls what is shown by replacing the list.
 */
package com.dradatro.android.common.adapter;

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

import com.dradatro.android.common.R;

import java.util.List;

public class AutoCompleteAdapter extends BaseAdapter implements Filterable {

    /**
     * value is what getItem returns for the row. An iconResId of 0 means the row shows no icon.
     */
    public static class AutoCompleteElement {
        private Object value;
        private int iconResId;
        private String title;
        private String subtitle;

        public AutoCompleteElement(Object value, int iconResId, String title, String subtitle) {
            this.value = value;
            this.iconResId = iconResId;
            this.title = title;
            this.subtitle = subtitle;
        }

        public final int getIconResId() {
            return iconResId;
        }

        public final String getTitle() {
            return title;
        }

        public final String getSubtitle() {
            return subtitle;
        }
    }

    static class ViewHolder {
        ImageView icon;
        TextView title;
        TextView subtitle;
    }

    private Context context;
    private List<AutoCompleteElement> elements;


    public AutoCompleteAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        // A list that was never set counts as empty, so getView is not asked for rows of a null
        // list.
        return elements != null ? elements.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return elements != null ? elements.get(position).value : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;

        AutoCompleteElement element = elements.get(position);

        // New rows are inflated and their child views cached in a ViewHolder tag. Reused rows take
        // the holder back from the tag and skip the lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.m, null);
            viewHolder = new ViewHolder();
            viewHolder.icon = (ImageView) convertView.findViewById(R.id.x);
            viewHolder.title = (TextView) convertView.findViewById(R.id.y);
            viewHolder.subtitle = (TextView) convertView.findViewById(R.id.z);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        int iconResId = element.getIconResId();
        if (iconResId != 0) {
            viewHolder.icon.setImageResource(iconResId);
            viewHolder.icon.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the icon's space, so rows with and without icons
            // line up.
            viewHolder.icon.setVisibility(View.INVISIBLE);
        }

        viewHolder.title.setText(element.getTitle());
        viewHolder.subtitle.setText(element.getSubtitle());

        // Checks the text actually set, so a null or empty subtitle hides its view.
        if (TextUtils.isEmpty(viewHolder.subtitle.getText())) {
            viewHolder.subtitle.setVisibility(View.GONE);
        } else {
            viewHolder.subtitle.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    public final void setElements(List<AutoCompleteElement> elements) {
        // Keeps the given list by reference. Later changes to that list show only after another
        // notify, such as calling this method again.
        this.elements = elements;
        notifyDataSetChanged();
    }

    /**
     * Does no matching. performFiltering sets count to the current size for non-null input and
     * leaves it 0 for null. publishResults refreshes only on a non-zero count, so filtering never
     * redraws an empty list.
     */
    private Filter filter = new Filter() {

        @Override
        protected FilterResults performFiltering(CharSequence input) {
            FilterResults filterResult = new FilterResults();

            if (input != null) {
                filterResult.count = getCount();
            }

            return filterResult;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            if (results != null && results.count > 0) {
                notifyDataSetChanged();
            }
        }
    };

    @Override
    public Filter getFilter() {
        return filter;
    }
}
