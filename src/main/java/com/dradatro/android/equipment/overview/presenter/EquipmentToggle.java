/*
 * Shows or hides a toggle view depending on whether the equipment feature is on and the data
 * source has any equipment for one id. It registers for change notices when constructed. The state
 * is computed on the first attach and cached until an onReload notice clears and recomputes it.
 * clearView drops only the view, while detach stops the notices.
 */
package com.dradatro.android.equipment.overview.presenter;

import com.dradatro.android.equipment.overview.EquipmentContract;
import com.dradatro.android.equipment.util.config.EquipmentContextProvider;

public class EquipmentToggle implements EquipmentContract.DataSource.ChangeListener {

	private static final int UNDEFINED = -1;
	private static final int DISABLED = 0;
	private static final int ENABLED = 1;

	private EquipmentContextProvider settings;
	private EquipmentContract.DataSource interactor;
	private String equipmentId;
	/**
	 * UNDEFINED means not yet computed. resolveState replaces it with DISABLED or ENABLED, so
	 * count is queried at most once per reload.
	 */
	private int state = UNDEFINED;

	private EquipmentContract.ToggleView view;

	public EquipmentToggle(EquipmentContextProvider settings, String equipmentId, EquipmentContract.DataSource interactor) {
		this.settings = settings;
		this.equipmentId = equipmentId;
		this.interactor = interactor;
		interactor.addListener(this);
	}

	public void detach() {
		interactor.removeListener(this);
	}

	public void attach(EquipmentContract.ToggleView view) {
		this.view = view;
		resolveState();
		updateView();
	}

	public void clearView() {
		view = null;
	}

	// Enabled only when the feature is on and at least one equipment exists for the id.
	private void resolveState() {
		if (state == UNDEFINED) {
			if (!settings.isEnabled() || interactor.count(equipmentId) == 0) {
				state = DISABLED;
			} else {
				state = ENABLED;
			}
		}
	}

	public EquipmentContract.ToggleView getView() {
		return view;
	}

	@Override
	public void onReload() {
		state = UNDEFINED;
		resolveState();
		updateView();
	}

	private void updateView() {
		if (view != null) {
			// Every state other than DISABLED shows the view.
			if (state == DISABLED) {
				view.hide();
			} else {
				view.show();
			}
		}
	}

}
