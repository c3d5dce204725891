/*
 * Single-method contract for objects that supply the session detail view model.
 */
package com.dradatro.android.util;

import com.dradatro.android.viewmodel.HistoryViewModel;

public interface SessionDetailProvider {
	public HistoryViewModel.SessionDetailViewModel getSessionDetailViewModel();
}
