/*
 * Drives an error panel inside a leaderboard page: an icon, a title, a detail label and one action
 * button. The error types 2, 8 and 16 map to fixed strings and icons, and an action button whose
 * click reports the chosen code back to the presenter.
 */
package com.dradatro.android.leaderboard.view.util;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradatro.android.leaderboard.R;
import com.dradatro.android.leaderboard.presenter.LeaderboardPresenter;

public class LeaderboardErrorView implements View.OnClickListener {

	private Context context;
	private View container;
	private ImageView icon;
	private TextView title;
	private TextView label;
	private Button actionButton;
	private LeaderboardPresenter presenter;
	private int errorCode;

	/**
	 * The parent must already contain every error view id, or the casts and the listener setup
	 * here fail.
	 */
	public LeaderboardErrorView(final View parent) {
		this.context = parent.getContext();
		this.container = parent.findViewById(R.id.fragment_leaderboard_page_error);
		this.icon = (ImageView) parent.findViewById(R.id.fragment_leaderboard_page_error_icon);
		this.title = (TextView) parent.findViewById(R.id.fragment_leaderboard_page_error_title);
		this.label = (TextView) parent.findViewById(R.id.fragment_leaderboard_page_error_label);
		this.actionButton = (Button) parent.findViewById(R.id.fragment_leaderboard_page_error_action);
		this.actionButton.setOnClickListener(this);
	}

	/**
	 * INVISIBLE keeps the panel's layout space, unlike GONE.
	 */
	public void hide() {
		this.container.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onClick(View v) {
		// setPresenter must have been called before any click. The value passed is whatever code
		// the last setActionButton stored.
		this.presenter.onActionResult(errorCode);
	}

	public void setPresenter(LeaderboardPresenter presenter) {
		this.presenter = presenter;
	}

	/**
	 * The code is stored even when the text is null and the button is hidden.
	 */
	public void setActionButton(int buttonId, String text) {
		this.errorCode = buttonId;

		if(text != null) {
			this.actionButton.setVisibility(View.VISIBLE);
			this.actionButton.setText(text);
		} else {
			this.actionButton.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * For example, type 2 sets retry text. An unknown type such as 4 leaves actionText at 0, so
	 * the title is null and the button is hidden, though code 4 is still stored.
	 */
	public void showActionForType(int type) {
		int actionText = 0;

		switch (type) {
			case 2: // network error
				actionText = R.string.leaderboard_retry;
				break;
			case 8: // not logged in
				actionText = R.string.leaderboard_log_in;
				break;
			case 16: // no friends
				actionText = R.string.leaderboard_add_friends;
				break;
		}

		String title = (actionText == 0) ? null : context.getString(actionText);
		
		this.setActionButton(type, title);
	}
	
	/**
	 * A type outside 2, 8 and 16 leaves the panel unchanged and hidden or shown as before.
	 */
	public void showErrorType(int type) {
		switch (type) {
			case 2: // network error
				this.showErrorMessage(R.string.leaderboard_network_error, R.string.leaderboard_network_error_details, R.drawable.ic_wifi_off_transparent_white);
				break;
			case 8: // not logged in
				this.showErrorMessage(R.string.leaderboard_not_logged_in, R.string.leaderboard_not_logged_in_details, R.drawable.ic_friends_transparent_white);
				break;
			case 16: // no friends
				this.showErrorMessage(R.string.leaderboard_no_friends, R.string.leaderboard_alone, R.drawable.ic_friends_transparent_white);
				break;
		}
	}

	public void showErrorMessage(int title, int label, int icon) {
		// An id of 0 gives empty text instead of a resource lookup.
		String errorTitle = (title == 0) ? "" : context.getString(title);
		String errorLabel = (label == 0) ? "" : context.getString(label);

		this.showError(errorTitle, errorLabel, icon);
	}

	public void showError(String title, String label, int icon) {
		// An icon id of 0 clears the image.
		this.icon.setImageDrawable((icon == 0) ? null : context.getResources().getDrawable(icon));
		this.title.setText(title);
		this.label.setText(label);

		this.container.setVisibility(View.VISIBLE);
		// Alpha is reset to 0 first so the panel fades in on every call, even if it was already
		// shown.
		this.container.setAlpha(0f);
		this.container.animate().alpha(1f);
	}

}
