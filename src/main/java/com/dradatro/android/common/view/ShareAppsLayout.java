/*
 * Fills a grid with one tappable item per share target returned for a title, each item showing the
 * target's label and icon.
 */
package com.dradatro.android.common.view;

import android.content.Context;
import android.support.v7.widget.GridLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradatro.android.common.R;
import com.dradatro.android.common.sharing.ShareTarget;

import java.util.List;

public class ShareAppsLayout extends GridLayout {

	public ShareAppsLayout(Context context) {
		super(context);
	}
	
	public ShareAppsLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ShareAppsLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * Fills this layout with the available share apps
	 * @param titleText passed to the share target query
	 * @param listener click listener set on each item
	 */
	public void populateShareApps(String titleText, OnClickListener listener) {
		// Clearing first lets repeated calls rebuild the grid instead of appending duplicates.
		removeAllViews();
		List<ShareTarget> targets = ShareTarget.queryShareTargets(getContext(), titleText);
		
		for (int i = 0; i < targets.size(); i++) {
			ShareTarget target = targets.get(i);
			// Inflated with attach false so the item gets layout params from this grid, then added
			// explicitly below.
			ViewGroup shareTargetItem = (ViewGroup) LayoutInflater.from(getContext()).inflate(
					R.layout.list_item_share_app, this, false);
			
			((TextView) shareTargetItem.findViewById(R.id.list_item_share_app_label)).setText(target.getLabel());
			((ImageView) shareTargetItem.findViewById(R.id.list_item_share_app_icon)).setImageDrawable(target.getIcon());
			// The tag carries the ShareTarget, so the one shared listener can tell which item was
			// clicked from the view it receives.
			shareTargetItem.setTag(target);
			shareTargetItem.setOnClickListener(listener);
			
			addView(shareTargetItem);
		}
	}
}
