/*
 * Screen for entering a session by hand. Its layout is bound to the shared manual-session view
 * model, and it saves or discards through action bar buttons. The view model is created only on a
 * fresh start, so a recreated activity keeps editing the same instance.
 */
package com.dradatro.android.activities;

import android.os.Bundle;
import android.view.View;

import com.dradatro.android.activities.base.DradatroFragmentActivity;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.util.DradatroUtils;
import com.dradatro.android.viewmodel.ManualSessionViewModel;
import com.dradatro.android.viewmodel.DradatroViewModel;

import minezo.binding.Binder;

public class AddManualSessionActivity extends DradatroFragmentActivity {

	private ManualSessionViewModel manualSessionViewModel;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Skipped on recreation, so values already entered and held in the singleton survive, for
		// example, a rotation.
		if (savedInstanceState == null) {
			DradatroViewModel.getInstance().createManualSessionViewModel();
		}

		this.manualSessionViewModel = DradatroViewModel.getInstance()
				.getManualSessionViewModel();
		// The view model gets a reference to this activity before the layout is bound to it.
		this.manualSessionViewModel.setActivity(this);
		Binder.setAndBindContentView(this,
				R.layout.activity_add_manual_session,
				this.manualSessionViewModel);

		View doneDiscardButtons = findViewById(R.id.activity_add_manual_session_done_discard);
		// The done/discard bar is shown and wired only when the utility allows it; otherwise its
		// container is hidden entirely.
		if (DradatroUtils.useDoneDiscardActionBar(this)) {
			findViewById(R.id.actionbar_discard).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							onDiscardClicked();
						}
					});
			findViewById(R.id.actionbar_done).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							onDoneClicked();
						}
					});
			doneDiscardButtons.setVisibility(View.VISIBLE);
			doneDiscardButtons.setBackgroundResource(R.drawable.background_actionbar);
		} else {
			doneDiscardButtons.setVisibility(View.GONE);
		}

		onContentViewBound();
	}

	@Override
	public final void onDoneClicked() {
		super.onDoneClicked();
		// The save command expects a view argument, so a throwaway view built on this activity is
		// passed.
		this.manualSessionViewModel.save.Invoke(new View(
				AddManualSessionActivity.this));
	}

	@Override
	public final void onDiscardClicked() {
		super.onDiscardClicked();
		finish();
	}

}
