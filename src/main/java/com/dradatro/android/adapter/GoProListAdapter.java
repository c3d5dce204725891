/*
 * Array adapter that renders GoProListItem rows as a text label from the item's string resource,
 * with a pro-feature icon at the right end for pro items; getPositionById maps an item id back to
 * its row.
 */
package com.dradatro.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dradatro.android.data.GoProListItem;
import com.dradatro.android.mountainbike.pro.R;

import java.util.List;

public class GoProListAdapter
    extends ArrayAdapter<GoProListItem>
{

    Context context;
    LayoutInflater inflater;

    public GoProListAdapter(Context context, int resource, int textViewResourceId, List<GoProListItem> list)
    {
        // The resource arguments are ignored and 0 is passed because getView inflates
        // list_item_go_pro itself.
        super(context, 0, 0, list);
        this.context = context;
        inflater = (LayoutInflater)context.getSystemService("layout_inflater");
    }

	/**
	 * Linear scan returning the first row whose id matches, or -1 when none does.
	 */
	public final int getPositionById(int id)
	{
		for(int position = 0; position < getCount(); position++)
		{
			GoProListItem goProListItem = getItem(position);
			if(goProListItem.id == id)
				return position;
		}
	
		return -1;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup)
	{
		GoProListItem goProListItem = getItem(i);
		if(view == null)
			view = inflater.inflate(R.layout.list_item_go_pro, null);
		view.setTag(goProListItem);
		TextView textView = (TextView)view.findViewById(R.id.history_detail_colored_trace_row_txt_name);
		textView.setText(goProListItem.resId);
		// Starts as null so a recycled row that showed a pro item loses its icon when bound to a
		// non-pro item.
		android.graphics.drawable.Drawable drawable = null;
		if(goProListItem.isPro)
		{
			drawable = context.getResources().getDrawable(R.drawable.icon_profeature);
		}
		textView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
		return view;
	}
}
