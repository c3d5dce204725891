/*
 * Presents a multi-page workout chooser inside a ViewFlipper. The first page offers basic,
 * goal-based, story-run, manual-entry and interval workouts, and the goal choices push further
 * pages with goal lists and value pickers. Pages are pushed with showPage and popped with
 * showPreviousPage, which share the viewCount counter with the flipper's children and dismiss the
 * dialog when the first page is popped. The static set...Goal methods take a chosen target,
 * rebuild the current session's first tile (and, for distance-and-time, the second) around it, and
 * store it in the workoutSubTypeData fields. Saved goals for each sub-type are read through
 * ContentProviderManager and are filtered by the user's unit system, except for time goals.
 */
package com.dradatro.android.layout;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.dradatro.android.DradatroConfiguration;
import com.dradatro.android.activities.AddManualSessionActivity;
import com.dradatro.android.activities.GoProActivity;
import com.dradatro.android.activities.IntervalActivity;
import com.dradatro.android.adapter.GoalAdapter;
import com.dradatro.android.binding.TileDependentObservable;
import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.ui.drawer.DradatroDrawerActivity;
import com.dradatro.android.common.ui.layout.NumberPicker;
import com.dradatro.android.common.util.debug.Log;
import com.dradatro.android.contentProvider.ContentProviderManager;
import com.dradatro.android.data.WorkoutType;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.util.DradatroUtils;
import com.dradatro.android.viewmodel.CurrentSessionViewModel;
import com.dradatro.android.viewmodel.DradatroViewModel;
import com.dradatro.android.viewmodel.WorkoutDialogViewModel;
import com.dradatro.android.viewmodel.converter.PACEFORMAT;

import minezo.binding.Binder;
import minezo.binding.DependentObservable;

import java.util.LinkedList;
import java.util.List;
import android.view.animation.Animation;

/**
 * Dialog whose content is a flipper of pages; the static helpers take the dialog as a parameter
 * and read its package-visible fields directly.
 */
public class WorkoutDialog extends Dialog
{
  /**
   * Holds the stack of pages: the first child is the change-workout page added in the constructor,
   * and later pages are appended by showPage and removed again by showPreviousPage.
   */
  ViewFlipper flipper;
  
  /**
   * Number of pages currently pushed, starting at 1 for the change-workout page; showPreviousPage
   * decrements it and dismisses the dialog when it reaches 0.
   */
  int viewCount;
  
  /**
   * Host activity, used as the context for alert dialogs, goal adapters, view binding and tile
   * changes, and for starting other activities.
   */
  Activity activity;
  
  /**
   * Resources of the host activity, which the goal setters use to look up tile titles and unit
   * labels.
   */
  Resources resources;
  
  /**
   * Builds the distance picker page wired to the given listener; a non-null listener also relabels
   * the confirm button with set_distance (see createDistanceGoalView).
   */
  static View createDistanceGoalPage(WorkoutDialog dialog, DurationTimeListener listener)
  {
    return dialog.createDistanceGoalView(listener);
  }
  
  // Goes back to the previous page of the flipper, or closes the dialog when there is none.
  static void showPreviousPage(WorkoutDialog dialog)
  {
    // The page is captured before navigating so that it can be removed from the flipper once
    // showPrevious has switched away from it.
    View currentView = dialog.flipper.getCurrentView();
    // Example: with the change-workout page and one goal list shown, viewCount goes from 2 to 1,
    // which is non-zero, so the list slides out; on the next call it goes from 1 to 0 and the
    // dialog is dismissed.
    dialog.viewCount--;
    if (dialog.viewCount != 0 && currentView != null)
    {
      ViewFlipper flipper = dialog.flipper;
      // Relative-to-parent slide. The previous page comes
      // in from one full width on the left while the current page leaves to the right, which
      // mirrors the forward animation in showPage.
      TranslateAnimation inAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, -1.0F, Animation.RELATIVE_TO_PARENT, 0.0F, Animation.RELATIVE_TO_PARENT, 0.0F, Animation.RELATIVE_TO_PARENT, 0.0F);
      inAnimation.setDuration(500L);
      inAnimation.setInterpolator(new AccelerateInterpolator());
      flipper.setInAnimation(inAnimation);
      ViewFlipper flipper1 = dialog.flipper;
      TranslateAnimation outAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0F, Animation.RELATIVE_TO_PARENT, 1.0F, Animation.RELATIVE_TO_PARENT, 0.0F, Animation.RELATIVE_TO_PARENT, 0.0F);
      outAnimation.setDuration(500L);
      outAnimation.setInterpolator(new AccelerateInterpolator());
      flipper1.setOutAnimation(outAnimation);
      // showPrevious runs before removeView, so the previous page is already displayed when the
      // current one is detached; the popped page is discarded, and going forward again builds a
      // new one.
      dialog.flipper.showPrevious();
      dialog.flipper.removeView(currentView);
    }
    else
    {
      // Reached when the first page is popped or when the flipper has no current view; in both
      // cases viewCount has already been decremented.
      dialog.dismiss();
    }
  }
  
  /**
   * Makes a distance target the session goal: tile 1 is replaced by a remaining-distance tile
   * built from the session's distance observable and the target, the target goes to
   * workoutSubTypeData1, and activeTile1Changeable is set false.
   */
  static void setDistanceGoal(WorkoutDialog dialog, float distance)
  {
    CurrentSessionViewModel currentSessionViewModel = DradatroViewModel.getInstance().getCurrentSessionViewModel();
    // The TileViewModel gets the distance icon, the remaining-distance title and the km and miles
    // short labels; the factory pairs it with currentSessionViewModel.distance and the target.
    TileDependentObservable observable = TileDependentObservable.TileDependentObservableFactory.create(currentSessionViewModel.new TileViewModel(null,
        R.drawable.ic_main_value_distance, dialog.resources.getString(R.string.remaining_distance),
        dialog.resources.getString(R.string.km_short), dialog.resources.getString(R.string.miles_short), 14),
        currentSessionViewModel.distance, distance);
    // The tile receives both the observable's current value and the observable itself, with the
    // host activity as context.
    currentSessionViewModel.activeTile1.changeTileViewModel(observable.get(), dialog.activity, observable);
    // The target is stored boxed as a Float; setCalorieGoal and setTimeGoal also store their int
    // targets here as Float.
    currentSessionViewModel.workoutSubTypeData1.set(Float.valueOf(distance));
    currentSessionViewModel.activeTile1Changeable.set(Boolean.valueOf(false));
  }
  
  /**
   * Distance-and-time goal: tile 1 becomes a remaining-duration tile and tile 2 a
   * remaining-distance tile, distance goes to workoutSubTypeData1 and duration to
   * workoutSubTypeData2, and activeTile1Changeable is set false while tile 2's flag is left
   * untouched.
   */
  static void setDistanceTimeGoal(WorkoutDialog dialog, float distance, int duration)
  {
    CurrentSessionViewModel currentSessionViewModel = DradatroViewModel.getInstance().getCurrentSessionViewModel();
    // The duration tile has empty unit labels, like the one in setTimeGoal, and follows
    // currentSessionViewModel.duration toward the duration target.
    TileDependentObservable observable = TileDependentObservable.TileDependentObservableFactory.create(currentSessionViewModel.new TileViewModel(null,
        R.drawable.ic_main_value_duration, dialog.resources.getString(R.string.remaining_duration), "", "", 12),
        currentSessionViewModel.duration, duration);
    currentSessionViewModel.activeTile1.changeTileViewModel(observable.get(), dialog.activity, observable);
    // The tile observable and workoutSubTypeData1 both use the same unrounded float distance.
    TileDependentObservable observable1 = TileDependentObservable.TileDependentObservableFactory.create(currentSessionViewModel.new TileViewModel(null,
        R.drawable.ic_main_value_distance, dialog.resources.getString(R.string.remaining_distance),
        dialog.resources.getString(R.string.km_short), dialog.resources.getString(R.string.miles_short), 11),
        currentSessionViewModel.distance, distance);
    currentSessionViewModel.activeTile2.changeTileViewModel(observable1.get(), dialog.activity, observable1);
    currentSessionViewModel.workoutSubTypeData1.set(Float.valueOf(distance));
    // Duration is stored boxed as an Integer here, whereas setTimeGoal stores a duration as a
    // Float in workoutSubTypeData1; readers of these fields get a type that depends on the goal
    // kind.
    currentSessionViewModel.workoutSubTypeData2.set(Integer.valueOf(duration));
    currentSessionViewModel.activeTile1Changeable.set(Boolean.valueOf(false));
  }
  
  /**
   * Calorie goal, following the same pattern as setDistanceGoal: a remaining-calories tile on tile
   * 1 follows currentSessionViewModel.calories, both unit slots get the same short calories label,
   * and the target is stored as a Float.
   */
  static void setCalorieGoal(WorkoutDialog dialog, int calories)
  {
    CurrentSessionViewModel currentSessionViewModel = DradatroViewModel.getInstance().getCurrentSessionViewModel();
    TileDependentObservable observable = TileDependentObservable.TileDependentObservableFactory.create(currentSessionViewModel.new TileViewModel(null,
        R.drawable.ic_main_value_calories, dialog.resources.getString(R.string.remaining_calories),
        dialog.resources.getString(R.string.calories_short), dialog.resources.getString(R.string.calories_short), 8),
        currentSessionViewModel.calories, calories);
    currentSessionViewModel.activeTile1.changeTileViewModel(observable.get(), dialog.activity, observable);
    currentSessionViewModel.workoutSubTypeData1.set(Float.valueOf(calories));
    currentSessionViewModel.activeTile1Changeable.set(Boolean.valueOf(false));
  }
  
  /**
   * Pace goal from a time over a distance: the pace for 1000 distance units is computed, shown in
   * mm:ss in the tile title, and stored in workoutSubTypeData2, with 1000 stored in
   * workoutSubTypeData1.
   */
  static void setPaceGoal(WorkoutDialog dialog, int time, float distance)
  {
    try
    {
      // Time is scaled to 1000 distance units and rounded up. Example: time 305 and distance 1600
      // give 305000 / 1600 = 190.625, so the pace is 191; time 300 and distance 1000 give exactly
      // 300.
      int pace = (int) Math.ceil(time * 1000.0F / distance);
      // The unit flag affects only how the pace is formatted into the title.
      boolean metric = DradatroViewModel.getInstance().getSettingsViewModel().getGeneralSettings().isMetric();
      CurrentSessionViewModel currentSessionViewModel = DradatroViewModel.getInstance()
          .getCurrentSessionViewModel();
      // The tile title is the target_pace text followed by the formatted pace in parentheses;
      // avgPace is cast to DependentObservable for the factory, and the pace is passed as a float.
      TileDependentObservable observable = TileDependentObservable.TileDependentObservableFactory.create(currentSessionViewModel.new TileViewModel(null,
          R.drawable.ic_main_value_avg_pace,
          dialog.resources.getString(R.string.target_pace) + " ("
          + PACEFORMAT.formatValue(Integer.valueOf(pace), Boolean.valueOf(metric), "mm:ss") + ")", "", "", 13),
          (DependentObservable) currentSessionViewModel.avgPace, (float) pace);
      currentSessionViewModel.activeTile1.changeTileViewModel(observable.get(), dialog.activity, observable);
      // The reference distance 1000 is stored next to the rounded pace, matching the 1000 units
      // the pace was scaled to.
      currentSessionViewModel.workoutSubTypeData1.set(Float.valueOf(1000.0F));
      currentSessionViewModel.workoutSubTypeData2.set(Integer.valueOf(pace));
      currentSessionViewModel.activeTile1Changeable.set(Boolean.valueOf(false));
    }
    catch (Resources.NotFoundException e)
    {
      // Resources.NotFoundException has to be caught before the general Exception because it is a
      // subclass; both cases are only logged, so any session fields set before the failure keep
      // their new values.
      Log.e("dradatro", "workoutDialog::setCurrentSessionViewModelPace, notFoundEx:", e);
    }
    catch (Exception e)
    {
      Log.e("dradatro", "workoutDialog::setCurrentSessionViewModelPace, Ex:", e);
    }
  }
  
  // Adds a page to the flipper and slides it in.
  static void showPage(WorkoutDialog dialog, View view)
  {
    // The count is incremented before the view is added, which keeps it equal to the flipper's
    // child count that showPreviousPage relies on.
    dialog.viewCount++;
    dialog.flipper.addView(view);
    TranslateAnimation inAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 1.0F, Animation.RELATIVE_TO_PARENT, 0.0F, Animation.RELATIVE_TO_PARENT, 0.0F, Animation.RELATIVE_TO_PARENT, 0.0F);
    inAnimation.setDuration(500L);
    inAnimation.setInterpolator(new AccelerateInterpolator());
    dialog.flipper.setInAnimation(inAnimation);
    ViewFlipper flipper = dialog.flipper;
    TranslateAnimation outAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0F, Animation.RELATIVE_TO_PARENT, -1.0F, Animation.RELATIVE_TO_PARENT, 0.0F, Animation.RELATIVE_TO_PARENT, 0.0F);
    outAnimation.setDuration(500L);
    outAnimation.setInterpolator(new AccelerateInterpolator());
    flipper.setOutAnimation(outAnimation);
    // Each push installs a right-to-left slide in which the new page enters from one full width on
    // the right and the old one leaves to the left; these animations stay on the flipper until the
    // next push or pop replaces them.
    dialog.flipper.showNext();
  }
  
  /**
   * Default workouts are skipped without feedback; for any other workout a confirmation alert is
   * shown, and its delete and cancel buttons are handled by listeners built from the dialog, the
   * workout and the adapter.
   */
  static void confirmDeleteGoal(WorkoutDialog dialog, WorkoutType type, GoalAdapter adapter)
  {
    if (!type.isDefaultWorkout())
    {
      AlertDialog.Builder builder = new AlertDialog.Builder(dialog.activity);
      builder.setMessage(R.string.workout_delete_q);
      builder.setPositiveButton(R.string.delete, new DeleteGoalConfirmListener(dialog, type, adapter));
      builder.setNegativeButton(R.string.cancel, new DeleteGoalCancelListener(dialog));
      builder.show();
    }
  }
  
  /**
   * Distance picker page without a listener, so the confirm button keeps the text from its layout.
   */
  static View createDistanceGoalPage(WorkoutDialog dialog)
  {
    return dialog.createDistanceGoalView(null);
  }
  
  /**
   * Time goal: tile 1 becomes a remaining-duration tile that follows
   * currentSessionViewModel.duration, the duration is stored as a Float in workoutSubTypeData1,
   * and activeTile1Changeable is set false.
   */
  static void setTimeGoal(WorkoutDialog dialog, int duration)
  {
    CurrentSessionViewModel currentSessionViewModel = DradatroViewModel.getInstance().getCurrentSessionViewModel();
    TileDependentObservable observable = TileDependentObservable.TileDependentObservableFactory.create(currentSessionViewModel.new TileViewModel(null,
        R.drawable.ic_main_value_duration, dialog.resources.getString(R.string.remaining_duration), "", "", 12),
        currentSessionViewModel.duration, duration);
    currentSessionViewModel.activeTile1.changeTileViewModel(observable.get(), dialog.activity, observable);
    currentSessionViewModel.workoutSubTypeData1.set(Float.valueOf(duration));
    currentSessionViewModel.activeTile1Changeable.set(Boolean.valueOf(false));
  }
  
  /**
   * Calorie picker page: the picker uses 10 for both its small and big step, and the set-goal
   * button passes the dialog and the picker to ConfirmCalorieGoalListener.
   */
  static View createCalorieGoalView(WorkoutDialog dialog)
  {
    View view = ((LayoutInflater) dialog.getContext().getSystemService("layout_inflater"))
        .inflate(R.layout.popup_add_calories_goal, null);
    NumberPicker picker = (NumberPicker) view.findViewById(R.id.popup_add_calories_goal_calories_picker);
    picker.setSmallStep(10);
    picker.setBigStep(10);
    picker.setRange(0, 8000, 600);
    view.findViewById(R.id.popup_add_calories_goal_btn_setgoal)
        .setOnClickListener(new ConfirmCalorieGoalListener(dialog, picker));
    return view;
  }
  
  /**
   * Pace picker page with separate minutes and seconds pickers, both handed to
   * ConfirmPaceGoalListener; only the seconds picker gets a big step, of 5.
   */
  static View createPaceGoalView(WorkoutDialog dialog)
  {
    View view = ((LayoutInflater) dialog.getContext().getSystemService("layout_inflater"))
        .inflate(R.layout.popup_add_pace_goal, null);
    NumberPicker minutesPicker = (NumberPicker) view.findViewById(R.id.popup_add_pace_goal_minutes_picker);
    NumberPicker secondsPicker = (NumberPicker) view.findViewById(R.id.popup_add_pace_goal_seconds_picker);
    minutesPicker.setRange(0, 59, 5);
    secondsPicker.setRange(0, 59, 25);
    secondsPicker.setBigStep(5);
    view.findViewById(R.id.popup_add_pace_goal_btn_setgoal)
        .setOnClickListener(new ConfirmPaceGoalListener(dialog, minutesPicker, secondsPicker));
    return view;
  }
  
  /**
   * The distance-and-time flow opens on the distance picker with a DistanceTimeGoalCollector as
   * listener, which also relabels the confirm button.
   */
  static View createDistanceTimeGoalView(WorkoutDialog dialog)
  {
    return dialog.createDistanceGoalView(new DistanceTimeGoalCollector(dialog));
  }
  
  /**
   * Goal-type chooser page, bound through Binder to the workout dialog view model.
   */
  static View createWorkoutWithGoalView(WorkoutDialog dialog)
  {
    // createWorkoutDialogViewModel is called before the getter so that the binding below uses the
    // instance it prepares.
    DradatroViewModel.getInstance().createWorkoutDialogViewModel();
    WorkoutDialogViewModel workoutDialogViewModel = DradatroViewModel.getInstance().getWorkoutDialogViewModel();
    View view = Binder.bindView(dialog.getContext(),
        Binder.inflateView(dialog.activity, R.layout.popup_workout_with_goal, null, false), workoutDialogViewModel);
    // Pro users see no go-pro badges on the pace, calories and distance-and-time rows, which are
    // the three rows that GoalWorkoutOnClickListener restricts to pro users.
    if (((DradatroConfiguration) ApplicationStatus.getInstance().getProjectConfiguration()).isPro())
    {
      view.findViewById(R.id.img_goal_workout_go_pro_pace).setVisibility(View.INVISIBLE);
      view.findViewById(R.id.img_goal_workout_go_pro_calories).setVisibility(View.INVISIBLE);
      view.findViewById(R.id.img_goal_workout_go_pro_distance_and_time).setVisibility(View.INVISIBLE);
    }
    // One listener instance serves all five rows and dispatches on the clicked view's id.
    GoalWorkoutOnClickListener listener = dialog.new GoalWorkoutOnClickListener();
    view.findViewById(R.id.poput_goal_workout_ll_distance).setOnClickListener(listener);
    view.findViewById(R.id.poput_goal_workout_ll_calories).setOnClickListener(listener);
    view.findViewById(R.id.poput_goal_workout_ll_time).setOnClickListener(listener);
    view.findViewById(R.id.poput_goal_workout_ll_pace).setOnClickListener(listener);
    view.findViewById(R.id.poput_goal_workout_ll_distance_and_time).setOnClickListener(listener);
    return view;
  }
  
  /**
   * Distance goal list page: saved distance goals for the current unit system fill a GoalAdapter,
   * item clicks and long clicks get distance-specific listeners that share that adapter, and the
   * add image is wired to AddDistanceGoalClickListener. The title is left as the layout defines
   * it.
   */
  static View createDistanceGoalListView(WorkoutDialog dialog)
  {
    View view = ((LayoutInflater) dialog.getContext().getSystemService("layout_inflater"))
        .inflate(R.layout.popup_goal, null);
    GoalAdapter adapter = new GoalAdapter(dialog.activity, R.layout.popup_goal_item,
        dialog.loadWorkoutsBySubType(WorkoutType.SubType.distance));
    ListView listView = (ListView) view.findViewById(R.id.goal_list);
    listView.setAdapter(adapter);
    listView.setOnItemLongClickListener(new DistanceGoalLongClickListener(dialog, adapter));
    listView.setOnItemClickListener(new DistanceGoalClickListener(dialog, adapter));
    view.findViewById(R.id.popu_goal_img_add).setOnClickListener(new AddDistanceGoalClickListener(dialog));
    return view;
  }
  
  /**
   * Same structure as the distance list but titled with time_goal_desc; time goals are loaded
   * without a unit filter (see loadWorkoutsBySubType).
   */
  static View createTimeGoalListView(WorkoutDialog dialog)
  {
    View view = ((LayoutInflater) dialog.getContext().getSystemService("layout_inflater"))
        .inflate(R.layout.popup_goal, null);
    ((TextView) view.findViewById(R.id.popup_goal_txt_title)).setText(R.string.time_goal_desc);
    GoalAdapter adapter = new GoalAdapter(dialog.activity, R.layout.popup_goal_item, dialog.loadWorkoutsBySubType(WorkoutType.SubType.time));
    ListView listView = (ListView) view.findViewById(R.id.goal_list);
    listView.setAdapter(adapter);
    listView.setOnItemLongClickListener(new TimeGoalLongClickListener(dialog, adapter));
    listView.setOnItemClickListener(new TimeGoalClickListener(dialog, adapter));
    view.findViewById(R.id.popu_goal_img_add).setOnClickListener(new AddTimeGoalClickListener(dialog));
    return view;
  }
  
  /**
   * Pace goal list with the pace_goal_desc title; unlike time goals, pace goals are filtered by
   * the current unit system.
   */
  static View createPaceGoalListView(WorkoutDialog dialog)
  {
    View view = ((LayoutInflater) dialog.getContext().getSystemService("layout_inflater"))
        .inflate(R.layout.popup_goal, null);
    ((TextView) view.findViewById(R.id.popup_goal_txt_title)).setText(R.string.pace_goal_desc);
    GoalAdapter adapter = new GoalAdapter(dialog.activity, R.layout.popup_goal_item, dialog.loadWorkoutsBySubType(WorkoutType.SubType.pace));
    ListView listView = (ListView) view.findViewById(R.id.goal_list);
    listView.setAdapter(adapter);
    listView.setOnItemLongClickListener(new PaceGoalLongClickListener(dialog, adapter));
    listView.setOnItemClickListener(new PaceGoalClickListener(dialog, adapter));
    view.findViewById(R.id.popu_goal_img_add).setOnClickListener(new AddPaceGoalClickListener(dialog));
    return view;
  }
  
  /**
   * Calorie goal list with the calories_goal_desc title, filtered by the current unit system like
   * the other non-time lists.
   */
  static View createCalorieGoalListView(WorkoutDialog dialog)
  {
    View view = ((LayoutInflater) dialog.getContext().getSystemService("layout_inflater"))
        .inflate(R.layout.popup_goal, null);
    ((TextView) view.findViewById(R.id.popup_goal_txt_title)).setText(R.string.calories_goal_desc);
    GoalAdapter adapter = new GoalAdapter(dialog.activity, R.layout.popup_goal_item,
        dialog.loadWorkoutsBySubType(WorkoutType.SubType.calories));
    ListView listView = (ListView) view.findViewById(R.id.goal_list);
    listView.setAdapter(adapter);
    listView.setOnItemLongClickListener(new CalorieGoalLongClickListener(dialog, adapter));
    listView.setOnItemClickListener(new CalorieGoalClickListener(dialog, adapter));
    view.findViewById(R.id.popu_goal_img_add).setOnClickListener(new AddCalorieGoalClickListener(dialog));
    return view;
  }
  
  /**
   * Distance-and-time goal list, titled with the distance_and_time string and wired to its own
   * click, long-click and add listeners.
   */
  static View createDistanceTimeGoalListView(WorkoutDialog dialog)
  {
    View view = ((LayoutInflater) dialog.getContext().getSystemService("layout_inflater"))
        .inflate(R.layout.popup_goal, null);
    ((TextView) view.findViewById(R.id.popup_goal_txt_title)).setText(R.string.distance_and_time);
    GoalAdapter adapter = new GoalAdapter(dialog.activity, R.layout.popup_goal_item,
        dialog.loadWorkoutsBySubType(WorkoutType.SubType.distanceTime));
    ListView listView = (ListView) view.findViewById(R.id.goal_list);
    listView.setAdapter(adapter);
    listView.setOnItemLongClickListener(new DistanceTimeGoalLongClickListener(dialog, adapter));
    listView.setOnItemClickListener(new DistanceTimeGoalClickListener(dialog, adapter));
    view.findViewById(R.id.popu_goal_img_add).setOnClickListener(new AddDistanceTimeGoalClickListener(dialog));
    return view;
  }
  
  /**
   * Handles the rows of the first page: each action either pushes the goal chooser or closes the
   * dialog and switches the session type or the screen.
   */
  private class ChangeWorkoutTypeOnClickListener implements View.OnClickListener
  {
    /**
     * Captured once, when the listener is created in the constructor, rather than looked up on
     * each click.
     */
    CurrentSessionViewModel currentSessionViewModel = DradatroViewModel.getInstance().getCurrentSessionViewModel();
    
    public ChangeWorkoutTypeOnClickListener() {}
    
    @Override
    public void onClick(View view)
    {
      // Read up front, although only the interval case uses it to choose between the interval
      // screen and the go-pro screen.
      DradatroConfiguration localDradatroConfiguration = (DradatroConfiguration)ApplicationStatus.getInstance().getProjectConfiguration();
      switch (view.getId())
      {
      // Clicks from any other view id are ignored.
      default:
        return;

      case R.id.poput_change_workout_ll_basic_workout:
        this.currentSessionViewModel.workoutType.set(WorkoutType.Type.BasicWorkout);
        // After the type is set, the active tiles are reset to their default state, and then the
        // dialog closes.
        this.currentSessionViewModel.setActiveTilesToDefaultState();
        WorkoutDialog.this.dismiss();
        return;

      case R.id.poput_change_workout_ll_workout_with_goal:
        WorkoutDialog.showPage(WorkoutDialog.this, WorkoutDialog.createWorkoutWithGoalView(WorkoutDialog.this));
        return;

      case R.id.poput_change_workout_ll_story_run:
        WorkoutDialog.this.dismiss();
        // The drawer selection happens only when the host is a DradatroDrawerActivity; otherwise
        // the dialog just closes.
        if ((WorkoutDialog.this.activity instanceof DradatroDrawerActivity))
          ((DradatroDrawerActivity)WorkoutDialog.this.activity).selectItem(103);
        return;

      case R.id.poput_change_workout_ll_manual_entry:
        // The dialog is dismissed and the tiles are reset before the manual-entry screen is
        // started from the host activity.
        WorkoutDialog.this.dismiss();
        this.currentSessionViewModel.setActiveTilesToDefaultState();
        Intent localIntent = new Intent(WorkoutDialog.this.activity, AddManualSessionActivity.class);
        WorkoutDialog.this.activity.startActivity(localIntent);
        return;

      // The dialog closes in both branches: canStartInterval selects the interval screen, and
      // otherwise the go-pro screen opens with the origin extra "routes". Both intents are built
      // from the clicked view's context, not from the host activity.
      case R.id.poput_change_workout_ll_interval:
        WorkoutDialog.this.dismiss();
        if (localDradatroConfiguration.canStartInterval())
        {
          Context localContext2 = view.getContext();
          localContext2.startActivity(new Intent(localContext2, IntervalActivity.class));
          return;
        }
        Context localContext1 = view.getContext();
        Intent localIntent2 = new Intent(localContext1, GoProActivity.class);
        localIntent2.putExtra(GoProActivity.originExtra, "routes");
        localContext1.startActivity(localIntent2);
        return;
      }
    }
  }
  
  /**
   * Handles the five rows of the goal chooser: the distance and time lists open for everyone,
   * while the pace, calories and distance-and-time lists open only for pro users and otherwise
   * start the go-pro screen with origin "workout_goal".
   */
  private class GoalWorkoutOnClickListener implements View.OnClickListener
  {
    private GoalWorkoutOnClickListener() {}
    
    @Override
    public void onClick(View view)
    {
      // The pro flag is read once per click as 1 or 0 and compared with 0 in the restricted cases.
      int pro;
      if (((DradatroConfiguration)ApplicationStatus.getInstance().getProjectConfiguration()).isPro())
      {
        pro = 1;
      }
      else
      {
        pro = 0;
      }
      switch (view.getId())
      {
      case R.id.poput_goal_workout_ll_distance:
        WorkoutDialog.showPage(WorkoutDialog.this, WorkoutDialog.createDistanceGoalListView(WorkoutDialog.this));
        break;
      case R.id.poput_goal_workout_ll_time:
        WorkoutDialog.showPage(WorkoutDialog.this, WorkoutDialog.createTimeGoalListView(WorkoutDialog.this));
        break;
      case R.id.poput_goal_workout_ll_pace:
        if (pro != 0)
        {
          WorkoutDialog.showPage(WorkoutDialog.this, WorkoutDialog.createPaceGoalListView(WorkoutDialog.this));
          break;
        }
        DradatroUtils.startGoProActivity(WorkoutDialog.this.activity, "workout_goal");
        break;
      case R.id.poput_goal_workout_ll_calories:
        if (pro != 0)
        {
          WorkoutDialog.showPage(WorkoutDialog.this, WorkoutDialog.createCalorieGoalListView(WorkoutDialog.this));
          break;
        }
        DradatroUtils.startGoProActivity(WorkoutDialog.this.activity, "workout_goal");
        break;
      case R.id.poput_goal_workout_ll_distance_and_time:
        if (pro != 0)
        {
          WorkoutDialog.showPage(WorkoutDialog.this, WorkoutDialog.createDistanceTimeGoalListView(WorkoutDialog.this));
          break;
        }
        DradatroUtils.startGoProActivity(WorkoutDialog.this.activity, "workout_goal");
        break;
      default:
        break;
      }
    }
  }

  /**
   * Callback accepted by createDistanceGoalView and createTimeGoalView; a non-null one changes
   * their confirm button text and is passed to the confirm listener together with the pickers.
   */
  interface DurationTimeListener
  {
    public abstract void onPrimaryValueSet(int value);
    
    public abstract void onSecondaryValueSet(int value);
  }
  
  /**
   * Distance picker page with a whole-unit picker and a sub-unit picker, unit labels chosen from
   * the metric setting, and a confirm button whose listener receives this dialog, both pickers and
   * the optional callback.
   */
  private View createDistanceGoalView(DurationTimeListener goal)
  {
    View view = ((LayoutInflater)getContext().getSystemService("layout_inflater")).inflate(R.layout.popup_add_distance_goal, null);
    NumberPicker picker = (NumberPicker)view.findViewById(R.id.popup_add_distance_goal_km_picker);
    NumberPicker picker2 = (NumberPicker)view.findViewById(R.id.popup_add_distance_goal_meter_picker);
    picker.setRange(0, 999, 5);
    picker.setBigStep(5);
    picker2.setRange(0, 900, 200);
    picker2.setSmallStep(100);
    picker2.setBigStep(200);
    TextView txtUnitKm = (TextView)view.findViewById(R.id.popup_add_distance_goal_txt_unit_km);
    TextView txtUnitM = (TextView)view.findViewById(R.id.popup_add_distance_goal_txt_unit_m);
    // In imperial mode the first label reads miles and the second is cleared rather than given a
    // unit.
    if (DradatroViewModel.getInstance().getSettingsViewModel().getGeneralSettings().isMetric()) {
      txtUnitKm.setText(R.string.km_short);
      txtUnitM.setText(R.string.meter_short);
    } else {
      txtUnitKm.setText(R.string.miles_short);
      txtUnitM.setText("");
    }
    Button addBtn = (Button)view.findViewById(R.id.popup_add_distance_goal_btn_setgoal);
    // A null callback keeps the button text from the layout.
    if (goal != null) {
      addBtn.setText(R.string.set_distance);
    }
    addBtn.setOnClickListener(new ConfirmDistanceGoalListener(this, picker, picker2, goal));
    return view;
  }
  
  /**
   * Builds the dialog with the change-workout page as its only page: the shell layout supplies the
   * flipper, the page's rows share one click listener, and the story-run and interval rows are
   * shown or hidden according to the project configuration.
   */
  public WorkoutDialog(Activity activity)
  {
    super(activity, R.style.DradatroDialog);

    View localView = ((LayoutInflater)activity.getSystemService("layout_inflater")).inflate(R.layout.dradatro_dialog, null);
    setContentView(localView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    LayoutInflater localLayoutInflater = (LayoutInflater) getContext().getSystemService("layout_inflater");
    int layoutId = R.layout.popup_change_workout;
    View localView2 = localLayoutInflater.inflate(layoutId, null);   
    // A single listener instance handles every wired row and dispatches on the clicked view's id.
    ChangeWorkoutTypeOnClickListener localChangeWorkoutTypeOnClickListener = new ChangeWorkoutTypeOnClickListener();
    localView2.findViewById(R.id.poput_change_workout_ll_basic_workout).setOnClickListener(localChangeWorkoutTypeOnClickListener);
    localView2.findViewById(R.id.poput_change_workout_ll_workout_with_goal).setOnClickListener(localChangeWorkoutTypeOnClickListener);
    localView2.findViewById(R.id.poput_change_workout_ll_manual_entry).setOnClickListener(localChangeWorkoutTypeOnClickListener);
    View localView3 = localView2.findViewById(R.id.poput_change_workout_ll_story_run);
    // The story-run row gets a listener only when it is available; when it is hidden it has none.
    if (((DradatroConfiguration)ApplicationStatus.getInstance().getProjectConfiguration()).isStoryRunAvailable())
    {
      localView3.setVisibility(View.VISIBLE);
      localView3.setOnClickListener(localChangeWorkoutTypeOnClickListener);
    }
    else
    {
      localView3.setVisibility(View.GONE);
    }
    // The interval row is wired only when interval is available; otherwise it is hidden, and the
    // code below the if repeats this branch's setup.
    if (((DradatroConfiguration)ApplicationStatus.getInstance().getProjectConfiguration()).isIntervalAvailable())
    {
      localView2.findViewById(R.id.poput_change_workout_ll_interval).setOnClickListener(localChangeWorkoutTypeOnClickListener);
      
      // The flipper, the key listener, the starting viewCount of 1 and the activity fields are set
      // identically in both branches, so any change here has to be made in both places.
      this.flipper = ((ViewFlipper)localView.findViewById(R.id.flipper));
      this.flipper.addView(localView2);
      setOnKeyListener(new BackKeySwallowingListener(this));
      this.viewCount = 1;
      this.activity = activity;
      this.resources = activity.getResources();
      return;
    }
    localView2.findViewById(R.id.poput_change_workout_ll_interval).setVisibility(View.GONE);

    this.flipper = ((ViewFlipper)localView.findViewById(R.id.flipper));
    this.flipper.addView(localView2);
    setOnKeyListener(new BackKeySwallowingListener(this));
    this.viewCount = 1;
    this.activity = activity;
    this.resources = activity.getResources();
  }
  
  /**
   * Runs each time the dialog starts and adjusts the first page: the goal row is hidden when goal
   * workouts are unavailable, and the interval go-pro badge is shown when interval is not
   * unlocked. The views are found through the dialog's content, which contains that page.
   */
  @Override
  protected void onStart()
  {
    super.onStart();
    if (!((DradatroConfiguration)ApplicationStatus.getInstance().getProjectConfiguration()).isGoalWorkoutAvailable()) {
      findViewById(R.id.poput_change_workout_ll_workout_with_goal).setVisibility(View.GONE);
    }
    if (!((DradatroConfiguration)ApplicationStatus.getInstance().getProjectConfiguration()).isIntervalUnlocked()) {
      findViewById(R.id.popup_change_workout_interval_go_pro).setVisibility(View.VISIBLE);
    }
  }

  /**
   * Time picker page with hours, minutes and seconds pickers, all passed with the optional
   * callback to ConfirmTimeGoalListener; a non-null callback relabels the button with the duration
   * string.
   */
  final View createTimeGoalView(DurationTimeListener listener)
  {
    View view = ((LayoutInflater)getContext().getSystemService("layout_inflater")).inflate(R.layout.popup_add_time_goal, null);
    NumberPicker hoursPicker = (NumberPicker)view.findViewById(R.id.popup_add_time_goal_hours_picker);
    NumberPicker minutesPicker = (NumberPicker)view.findViewById(R.id.popup_add_time_goal_minutes_picker);
    NumberPicker secondsPicker = (NumberPicker)view.findViewById(R.id.popup_add_time_goal_seconds_picker);
    hoursPicker.setRange(0, 24, 0);
    minutesPicker.setRange(0, 59, 40);
    minutesPicker.setBigStep(5);
    secondsPicker.setRange(0, 59, 0);
    secondsPicker.setBigStep(5);
    Button setGoalButton = (Button)view.findViewById(R.id.popup_add_time_goal_btn_setgoal);
    if (listener != null) {
      setGoalButton.setText(R.string.duration);
    }
    setGoalButton.setOnClickListener(new ConfirmTimeGoalListener(this, hoursPicker, minutesPicker, secondsPicker, listener));
    return view;
  }
  
  /**
   * Loads the saved goals of one sub-type: it builds a selection on workoutSubType, adds an
   * isMetric filter for every sub-type except time, fetches the matching ids, and then loads each
   * workout by id.
   */
  private List<WorkoutType> loadWorkoutsBySubType(WorkoutType.SubType type) {
    List<WorkoutType> workoutList = new LinkedList<WorkoutType>();
    boolean isMetric = DradatroViewModel.getInstance().getSettingsViewModel().getGeneralSettings().isMetric();
    String selection;
    if (type == WorkoutType.SubType.time) {
      // Time goals are matched on sub-type alone, so metric and imperial users see the same time
      // goals.
      selection = "workoutSubType=" + type.getCode();
    } else {
      // Example: a non-time sub-type with code C in metric mode gives "workoutSubType=C and
      // isMetric=1"; in imperial mode the last part becomes isMetric=0.
      selection = "workoutSubType=" + type.getCode() + " and " + "isMetric" + "=" + (isMetric ? 1 : 0);
    }
    List<Integer> ids = ContentProviderManager.getInstance(getContext()).getIdsByName(selection);
    // A null or empty id list yields an empty list, so the method never returns null.
    if (ids != null && !ids.isEmpty()) {
      for (Integer id : ids) {
        // getInstance is called again for each id, and ids whose workout comes back null are
        // skipped, so the result can be shorter than the id list.
        WorkoutType workoutType = ContentProviderManager.getInstance(getContext()).getWorkoutSubType(id);
        if (workoutType != null) {
          workoutList.add(workoutType);
        }
      }
    }
    return workoutList;
  }
}
