/*
 * Renders popup actions as rows, coloring each label by its selected state and optionally
 * centering it. Selection lives in each action's selected flag: setSelection only rewrites the
 * flags, while selectItem also redraws and reports the chosen value to the listener. isEnabled
 * reads each action's enabled flag, so the list can disable rows one by one.
 */
package com.dradatro.android.common.ui.view.popup;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dradatro.android.common.ui.R;

import java.util.List;

public class PopupListAdapter extends ArrayAdapter<PopupAction> implements SelectableListAdapter
{

    private boolean highlightSelected = false;
    private boolean centerText = false;
    private OnPopupActionSelectedListener listener;
    private int textColor = R.color.j;
    private int selectedTextColor = R.color.a;

    public PopupListAdapter(Context context, List<PopupAction> objects)
    {
        super(context, R.layout.s, objects);
    }

    public final void setOnActionSelectedListener(OnPopupActionSelectedListener listener)
    {
        this.listener = listener;
    }

    public final void setHighlightSelected(boolean highlightSelected)
    {
        this.highlightSelected = highlightSelected;
    }

    public final void setCenterText(boolean centerText)
    {
        this.centerText = centerText;
    }

    /**
     * Always false, because isEnabled can disable individual rows.
     */
    public boolean areAllItemsEnabled()
    {
        return false;
    }

    public boolean isEnabled(int position)
    {
        return getItem(position).enabled;
    }

    public final void setSelection(int idx)
    {
        for (int i = 0; i < getCount(); i++)
            getItem(i).selected = (idx == i);
    }

    public final void selectItem(int idx)
    {
        for (int i = 0; i < getCount(); i++)
            getItem(i).selected = (idx == i);
        notifyDataSetChanged();
        // getItem(idx) is reached only when a listener is set, so an idx outside the list fails
        // here but merely clears every flag above.
        if (listener != null)
            listener.onActionSelected(getItem(idx).value);
    }

    public View getView(int position, View convertView, ViewGroup parent)
    {
        PopupAction action = getItem(position);
        // super.getView inflates or reuses the row and sets text1 from the action's toString.
        View v = super.getView(position, convertView, parent);
        TextView label = (TextView)v.findViewById(android.R.id.text1);
        // The default color is applied on every call because recycled row views may still carry
        // another item's highlight color.
        label.setTextColor(parent.getContext().getResources().getColor(textColor));
        if ((highlightSelected) && (action.selected))
            label.setTextColor(parent.getContext().getResources().getColor(selectedTextColor));
        if (centerText)
            label.setGravity(Gravity.CENTER);
        return (v);
    }
}
