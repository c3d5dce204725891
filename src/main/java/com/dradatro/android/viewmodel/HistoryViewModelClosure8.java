package com.dradatro.android.viewmodel;

import android.view.View;

import com.dradatro.android.common.ApplicationStatus;

import minezo.binding.Command;

/**
 * Command whose only effect is to fetch the project configuration; the result is discarded.
 */
class HistoryViewModelClosure8
  extends Command
{
  HistoryViewModelClosure8(HistoryViewModel historyViewModel) {}
  
  @Override
  public void Invoke(View view, Object... args)
  {
    ApplicationStatus.getInstance().getProjectConfiguration();
  }
}
