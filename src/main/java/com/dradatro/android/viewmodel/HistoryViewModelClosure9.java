package com.dradatro.android.viewmodel;

import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;

import com.dradatro.android.activities.base.DradatroFragmentActivity;

import minezo.binding.Command;

class HistoryViewModelClosure9
  extends Command
{
  /**
   * Context-menu command that opens the tour of the selected history entry.
   */
  HistoryViewModelClosure9(HistoryViewModel historyViewModel) {}
  
  @Override
  public void Invoke(View view, Object... args)
  {
    // Unlike the delete command, args is not checked, so an empty or null argument list throws.
    HistoryViewModel.doWatchTour((DradatroFragmentActivity)HistoryViewModel.context, ((ExpandableListView.ExpandableListContextMenuInfo)((MenuItem)args[0]).getMenuInfo()).id);
  }
}
