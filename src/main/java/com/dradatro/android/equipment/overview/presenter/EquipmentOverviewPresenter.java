/*
 * Tracks which equipment is selected for one key and feeds a selection view with the in-use
 * equipment. Callers attach a view, then call selectById or selectByRowId, which store the wanted
 * selection and either start a load or redraw from the cached list. onLoaded drops retired items,
 * sorts the rest, resolves the stored selection against the fresh list and, if asked, picks a
 * default before redrawing. onReload notices from the data source reset the state and repeat this
 * until onDestroy. The feature setting from the config provider decides whether a load happens at
 * all.
 */
package com.dradatro.android.equipment.overview.presenter;

import android.content.Context;
import android.support.annotation.Nullable;

import com.dradatro.android.equipment.data.data.UserEquipment;
import com.dradatro.android.equipment.data.util.AsyncResult;
import com.dradatro.android.equipment.data.util.InteractorFactory;
import com.dradatro.android.equipment.overview.EquipmentContract;
import com.dradatro.android.equipment.util.config.EquipmentContextProvider;
import com.dradatro.android.equipment.util.config.SyncConfigProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EquipmentOverviewPresenter implements EquipmentContract.DataSource.LoadCallback, EquipmentContract.DataSource.ChangeListener {

	private static final int INIT = 0;
	private static final int LOADING = 1;
	private static final int LOADED = 2;

	private int loadState = INIT;
	/**
	 * Both ids describe one selection: selectedRowId is matched against _id and selectedId against
	 * id, and onLoaded fills in the other from the matched item.
	 */
	private String selectedId;
	private Long selectedRowId;
	private List<UserEquipment> equipments;
	private final String key;
	private boolean autoSelect;
	/**
	 * Passed to the view only while autoSelect is set; otherwise the view receives 0.
	 */
	private float threshold;

	private final EquipmentContextProvider settings;

	private EquipmentContract.SelectionView listView;
	private Listener listener;
	private EquipmentContract.DataSource interactor;
	private boolean hasRetired;
	private boolean destroyed;

	public EquipmentOverviewPresenter(Context context, String key) {
		this.key = key;
		this.settings = SyncConfigProvider.getInstance(context);
		this.interactor = InteractorFactory.newUserEquipmentListInteractor(context);

	}

	@Override
	public void onLoaded(AsyncResult<List<UserEquipment>> result) {
		// Keeps the result's own list, so the removals below change that list in place.
		equipments = result.data;
		List<UserEquipment> retiredItems = new ArrayList<>();

		for (UserEquipment e : equipments) {
			if (e.isRetired()) {
				retiredItems.add(e);
			}
		}

		// Recorded before removal, so the view can still be told that retired equipment exists
		// even though none is shown.
		hasRetired = !retiredItems.isEmpty();

		for (UserEquipment e : retiredItems) {
			equipments.remove(e);
		}

		Collections.sort(equipments, new EquipmentListPresenter.EquipmentComparator());

		// A row id takes precedence over a string id. If no loaded item has that row id,
		// selectedId ends up null while selectedRowId is kept.
		if (selectedRowId != null) {
			selectedId = null;
			for (int i = 0; i < equipments.size(); i++) {
				UserEquipment e = equipments.get(i);
				if (e._id.equals(selectedRowId)) {
					selectedId = e.id;
					break;
				}
			}
		} else if (selectedId != null) {
			// Cleared first so that an id no longer in the list leaves no selection; a match also
			// records its row id.
			String wantedId = selectedId;
			selectedId = null;
			for (int i = 0; i < equipments.size(); i++) {
				UserEquipment e = equipments.get(i);
				if (e.id.equals(wantedId)) {
					selectedId = e.id;
					selectedRowId = e._id;
					break;
				}
			}
		}
		// Auto-selection only fills an empty selection, and it leaves both ids null when
		// findDefault finds nothing.
		if (selectedId == null && autoSelect) {
			UserEquipment e = findDefault(equipments);
			selectedId = e == null ? null : e.id;
			selectedRowId = e == null ? null : e._id;
		}
		loadState = LOADED;
		updateViewState();
	}

	@Override
	public void onReload() {
		// After onDestroy, change notices are ignored and no further loads start.
		if (!destroyed) {
			loadState = INIT;
			refresh();
		}
	}

	public void attachView(EquipmentContract.SelectionView view) {
		listView = view;
		// Registering does not load; nothing is shown until selectById or selectByRowId calls
		// refresh.
		interactor.addListener(this);
	}

	public void selectById(String selectedId, boolean autoSelect, float threshold) {
		this.selectedId = selectedId;
		this.selectedRowId = null;
		this.autoSelect = autoSelect;
		this.threshold = threshold;
		refresh();
	}

	public void selectByRowId(Long selectedRowId, boolean autoSelect, float threshold) {
		// selectedId is left as it was, but onLoaded ignores it whenever a row id is set.
		this.selectedRowId = selectedRowId;
		this.autoSelect = autoSelect;
		this.threshold = threshold;
		refresh();
	}

	public void detachView() {
		interactor.removeListener(this);
		listView = null;
	}

	public void setListener(Listener listener) {
		this.listener = listener;
	}

	private void requestLoad() {
		// With the feature off no load is made, but the state still becomes LOADED so that
		// updateViewState runs its disabled branch.
		if (settings.isEnabled()) {
			loadState = LOADING;
			interactor.load(key, this);
		} else {
			loadState = LOADED;
			updateViewState();
		}
	}

	private void updateViewState() {
		if (listView == null || loadState != LOADED) {
			return;
		}
		if (settings.isEnabled()) {
			listView.showEquipments(key, equipments, findSelected(), true, autoSelect ? threshold : 0, hasRetired);
		} else {
			listView.showLoading(key);
		}
	}

	public void resetSelection() {
		clearSelectionIds();
		// Unlike clearSelectionIds, this also notifies the listener if one is set.
		if (listener != null) {
			listener.onReset();
		}
	}

	public void clearSelectionIds() {
		selectedId = null;
		selectedRowId = null;
	}

	public void setSelected(UserEquipment equipment) {
		selectedId = equipment == null ? null : equipment.id;
		selectedRowId = equipment == null ? null : equipment._id;
	}

	public UserEquipment getSelectedEquipment() {
		return findSelected();
	}

	public void onDestroy() {
		destroyed = true;
	}

	private void refresh() {
		// Only the first call, or the first after onReload, loads; later calls redraw from the
		// cached list with the new selection.
		if (loadState == INIT) {
			requestLoad();
		} else {
			updateViewState();
		}
	}

	@Nullable
	private UserEquipment findSelected() {
		// Either id may match, and the first match in sorted order wins. Returns null before any
		// load or when nothing matches.
		if ((selectedRowId != null || selectedId != null)
			&& equipments != null
			&& !equipments.isEmpty()) {
			for (UserEquipment e : equipments) {
				if (e._id.equals(selectedRowId) || e.id.equals(selectedId)) {
					return e;
				}
			}
		}
		return null;
	}

	// Most recently used equipment, falling back to the most recently created one.
	private UserEquipment findDefault(List<UserEquipment> list) {
		if (list == null || list.isEmpty()) {
			return null;
		}
		// The strict comparison keeps the earliest index on ties, and items with no lastUsed are
		// skipped. Example: lastUsed values null, 50, 80 pick index 2.
		long max = Long.MIN_VALUE;
		int lastUsedIndex = -1;
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).lastUsed != null) {
				if (list.get(i).lastUsed > max) {
					max = list.get(i).lastUsed;
					lastUsedIndex = i;
				}
			}
		}
		if (lastUsedIndex != -1) {
			return list.get(lastUsedIndex);
		}
		return findNewestCreated(list);
	}

	private UserEquipment findNewestCreated(List<UserEquipment> list) {
		long max = Long.MIN_VALUE;
		int newestIndex = -1;
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).createdAt != null) {
				if (list.get(i).createdAt > max) {
					max = list.get(i).createdAt;
					newestIndex = i;
				}
			}
		}
		return newestIndex == -1 ? null : list.get(newestIndex);
	}

	public interface Listener {
		void onReset();
	}

}
