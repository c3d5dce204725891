/*
 * Binds a ConnectServiceItem into the shared friend-row layout, showing its icon, title and
 * optional label with the action icon hidden, and reports a tap anywhere on the row along with the
 * bound item.
 */
package com.dradatro.android.friends.view.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradatro.android.friends.Resources2;
import com.dradatro.android.friends.presenter.items.ConnectServiceItem;

public class ConnectServiceViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

	protected ImageView icon, actionIcon;
	protected TextView nameText, labelText;

	private final ConnectServiceListener listener;

	/**
	 * This is set on each bind, so a recycled holder reports the item it currently shows.
	 */
	private ConnectServiceItem item;

	public interface ConnectServiceListener {
		void onConnectServiceClicked(ConnectServiceItem item);
	}

	public ConnectServiceViewHolder(View itemView, ConnectServiceListener listener) {
		super(itemView);

		icon = (ImageView) itemView.findViewById(Resources2.IdRes2.list_item_friend_avatar);
		actionIcon = (ImageView) itemView.findViewById(Resources2.IdRes2.list_item_friend_action);
		nameText = (TextView) itemView.findViewById(Resources2.IdRes2.list_item_friend_name);
		labelText = (TextView) itemView.findViewById(Resources2.IdRes2.list_item_friend_label);

		this.listener = listener;

		itemView.setOnClickListener(this);
	}

	public void bind(ConnectServiceItem item) {
		this.item = item;

		nameText.setText(item.title);

		// A positive label is passed to setText as a string resource id; zero or less hides the
		// label.
		if (item.label > 0) {
			labelText.setVisibility(View.VISIBLE);
			labelText.setText(item.label);
		} else {
			labelText.setVisibility(View.GONE);
		}

		// The shared layout includes an action icon that friend rows use, and it is always hidden
		// here.
		actionIcon.setVisibility(View.GONE);
		icon.setImageResource(item.icon);
	}

	@Override
	public void onClick(View v) {
		listener.onConnectServiceClicked(item);
	}
}
