/*
 * Drives an error panel inside a leaderboard page. The panel's icon, title, label and action
 * button are looked up once. Three numeric error types fill the panel, and showing it fades it in.
 * A button press reports the remembered error type to the presenter. showErrorState sets the texts
 * and icon and showErrorAction sets the button, so a full error display needs both calls, and
 * hideError makes the panel invisible again.
 */
package com.dradatro.android.leaderboard.view.util;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradatro.android.leaderboard.LeaderboardResources;
import com.dradatro.android.leaderboard.presenter.LeaderboardPresenter;

public class LeaderboardErrorViewHolder implements View.OnClickListener{

	private LeaderboardPresenter presenter;

	private Context context;
	private View errorView;
	private ImageView iconView;
	private TextView titleView;
	private TextView labelView;
	private Button actionButton;

	/**
	 * The error type last passed to showActionButton; onClick sends it back so the presenter knows
	 * which action was pressed.
	 */
	private int errorAction;

	/**
	 * Every view is looked up in rootView, so its layout must contain each error id; the holder
	 * registers itself as the button's click listener.
	 */
	public LeaderboardErrorViewHolder(View rootView) {
		context = rootView.getContext();
		errorView = rootView.findViewById(LeaderboardResources.Ids.fragment_leaderboard_page_error);
		iconView = (ImageView) rootView.findViewById(LeaderboardResources.Ids.fragment_leaderboard_page_error_icon);
		titleView = (TextView) rootView.findViewById(LeaderboardResources.Ids.fragment_leaderboard_page_error_title);
		labelView = (TextView) rootView.findViewById(LeaderboardResources.Ids.fragment_leaderboard_page_error_label);
		actionButton = (Button) rootView.findViewById(LeaderboardResources.Ids.fragment_leaderboard_page_error_action);
		actionButton.setOnClickListener(this);
	}

	public void hideError() {
		// INVISIBLE keeps the panel's layout space, unlike GONE.
		errorView.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onClick(View v) {
		// setPresenter must run before the button can be pressed, or presenter is still null here.
		presenter.onActionResult(errorAction);
	}

	public void setPresenter(LeaderboardPresenter presenter) {
		this.presenter = presenter;
	}

	/**
	 * A null label hides the button, but the error type is still stored for a later click.
	 */
	public void showActionButton(int errorType, String label) {
		errorAction = errorType;
		if (label != null) {
			actionButton.setVisibility(View.VISIBLE);
			actionButton.setText(label);
		} else {
			actionButton.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Types 2, 8 and 16 map to the retry, log-in and add-friends labels; any other type leaves
	 * actionResId at 0, so a null label hides the button.
	 */
	public void showErrorAction(int errorType) {
		int actionResId = 0;
		switch (errorType) {
			case 2:
				actionResId = LeaderboardResources.Strings.leaderboard_retry;
				break;
			case 8:
				actionResId = LeaderboardResources.Strings.leaderboard_log_in;
				break;
			case 16:
				actionResId = LeaderboardResources.Strings.leaderboard_add_friends;
				break;
		}

		showActionButton(errorType, actionResId == 0 ? null : context.getString(actionResId));
	}

	/**
	 * Types other than 2, 8 and 16 change nothing and leave the panel as it was.
	 */
	public void showErrorState(int errorType) {
		switch (errorType) {
			case 2:
				showErrorResources(LeaderboardResources.Strings.leaderboard_network_error, LeaderboardResources.Strings.leaderboard_network_error_details, LeaderboardResources.Drawables.ic_wifi_off_transparent_white);
				break;
			case 8:
				showErrorResources(LeaderboardResources.Strings.leaderboard_not_logged_in, LeaderboardResources.Strings.leaderboard_not_logged_in_details, LeaderboardResources.Drawables.ic_friends_transparent_white);
				break;
			case 16:
				showErrorResources(LeaderboardResources.Strings.leaderboard_no_friends, LeaderboardResources.Strings.leaderboard_alone, LeaderboardResources.Drawables.ic_friends_transparent_white);
				break;
		}
	}

	/**
	 * A resource id of 0 means no text and becomes an empty string.
	 */
	public void showErrorResources(int titleResId, int detailsResId, int iconResId) {
		showErrorDetails(titleResId == 0 ? "" : context.getString(titleResId), detailsResId == 0 ? "" : context.getString(detailsResId), iconResId);
	}

	public void showErrorDetails(String title, String details, int iconResId) {
		// An icon id of 0 clears the image.
		iconView.setImageDrawable(iconResId == 0 ? null : context.getResources().getDrawable(iconResId));
		titleView.setText(title);
		labelView.setText(details);
		errorView.setVisibility(View.VISIBLE);
		// Alpha is reset to 0 before animating to 1, so each call fades the panel in again even
		// when it was already showing.
		errorView.setAlpha(0);
		errorView.animate().alpha(1);
	}

}
