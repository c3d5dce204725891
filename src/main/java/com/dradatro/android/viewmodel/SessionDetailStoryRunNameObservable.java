package com.dradatro.android.viewmodel;

import android.database.Cursor;

import com.dradatro.android.contentProvider.storyrunning.StoryRunningFacade;
import com.dradatro.android.data.WorkoutType;

import minezo.binding.DependentObservable;
import minezo.binding.IObservable;

/**
 * Title of a story run, looked up by the story run id in the third argument; empty for every other
 * workout type.
 */
class SessionDetailStoryRunNameObservable
  extends DependentObservable<String>
{
  final HistoryViewModel.SessionDetailViewModel viewModel;
  
  SessionDetailStoryRunNameObservable(HistoryViewModel.SessionDetailViewModel viewModel, Class valueType, IObservable... dependents)
  {
    super(valueType, dependents);
    this.viewModel = viewModel;
  }
  
  @Override
  public String calculateValue(Object... args)
    throws Exception
  {
    String storyRunName = "";
    // Casts the first argument without a type check, so a non-Integer value throws.
    if ((args != null) && (args.length > 0) && (WorkoutType.Type.getType((Integer)args[0]) == WorkoutType.Type.StoryRun))
    {
      if ((args.length > 2) && (args[2] != null) && ((args[2] instanceof Integer)))
      {
        // look up the story run and resolve its "<key>_title" string resource
        Cursor cursor = viewModel.context.getContentResolver().query(StoryRunningFacade.CONTENT_URI_STORY_RUN.buildUpon().appendPath(String.valueOf(args[2])).build(), null, null, null, null);
        if (cursor != null)
        {
          if (cursor.moveToFirst())
          {
            int columnIndex = cursor.getColumnIndex("story_run_key");
            // The resource name is the stored story_run_key plus "_title"; getIdentifier returns 0
            // when no such string exists, and no name is set then.
            int identifier = viewModel.context.getResources().getIdentifier(cursor.getString(columnIndex) + "_title", "string", viewModel.context.getPackageName());
            if (identifier != 0)
            {
              storyRunName = viewModel.context.getResources().getString(identifier);
            }
          }
          // The cursor is closed whether or not a row was found.
          cursor.close();
        }
      }
    }
    return storyRunName;
  }
}
