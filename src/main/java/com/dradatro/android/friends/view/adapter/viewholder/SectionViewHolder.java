/*
 * Shows a section title and, when the item asks for it, an add-all button whose tap is reported to
 * the listener with no item data.
 */
package com.dradatro.android.friends.view.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dradatro.android.friends.Resources2;
import com.dradatro.android.friends.presenter.items.SectionHeaderItem;

public class SectionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public interface SectionListener {
        void onAddAllClicked();
    }

    private SectionListener listener;

    private TextView titleText;
    private View addAllButton;

    public SectionViewHolder(View itemView, SectionListener listener) {
        super(itemView);

        this.listener = listener;

        titleText = (TextView) itemView.findViewById(Resources2.IdRes2.list_item_friend_section_label);
        addAllButton = itemView.findViewById(Resources2.IdRes2.list_item_friend_section_action_add_all);
    }

    public void bind(SectionHeaderItem item) {
        titleText.setText(item.title);
        addAllButton.setVisibility(item.showAddAll ? View.VISIBLE : View.GONE);
        // Only this button is registered, so onClick needs no check of which view was tapped, and
        // a hidden button gets no taps.
        addAllButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        listener.onAddAllClicked();
    }
}
