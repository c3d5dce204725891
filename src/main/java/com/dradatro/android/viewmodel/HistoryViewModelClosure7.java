package com.dradatro.android.viewmodel;

import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;

import minezo.binding.Command;

/**
 * Context-menu command that deletes the history entry whose id comes from the selected expandable
 * list item.
 */
class HistoryViewModelClosure7
  extends Command
{
  HistoryViewModelClosure7(HistoryViewModel historyViewModel) {}
  
  @Override
  public void Invoke(View view, Object... args)
  {
    // args[0] is the context menu item of the selected history entry
    if ((args != null) && (args.length > 0) && (args[0] != null)) {
      // Throws ClassCastException if the menu item's info is not an expandable list context menu
      // info.
      long id = ((ExpandableListView.ExpandableListContextMenuInfo)((MenuItem)args[0]).getMenuInfo()).id;
      HistoryViewModel.doDelete(HistoryViewModel.context, id);
    }
  }
}
