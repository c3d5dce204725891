/*
 * Backs the screen where a finished session gets its extra details: temperature, note, feeling,
 * weather, surface, average and maximum heart rate and calories. Each value lives in a bindable
 * observable, and each Command either opens a picker or dialog or toggles a radio choice, writing
 * the chosen value back into its observable. Picker results come through ResultReceivers posted on
 * one shared Handler. The save command checks the heart rates and calories, stores everything
 * under internalSessionId through ContentProviderManager and then opens the session detail screen.
 * The discard command asks for confirmation before it drops the session.
 */
package com.dradatro.android.viewmodel;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.dradatro.android.activities.HistoryDetailActivity;
import com.dradatro.android.activities.NavigatorActivity;
import com.dradatro.android.common.elnetec.ElnetecUtils;
import com.dradatro.android.common.ui.layout.DradatroAlertDialog;
import com.dradatro.android.common.util.debug.Log;
import com.dradatro.android.contentProvider.ContentProviderManager;
import com.dradatro.android.fragments.CaloriesPickerDialogFragment;
import com.dradatro.android.fragments.HeartRatePickerDialogFragment;
import com.dradatro.android.fragments.TemperaturePickerDialogFragment;
import com.dradatro.android.layout.DradatroDialogs;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.util.DradatroUtils;

import minezo.binding.Command;
import minezo.binding.DependentObservable;
import minezo.binding.Observable;

public class AdditionalInfoViewModel
{

    /**
     * Starts at -300, which the temperature command reads as "not set yet".
     */
    public final Observable<Float> sessionTemperature;
    public final Observable<String> note;
    /**
     * Feeling, weather and surface hold 0 while nothing is picked, and otherwise the id given to
     * the matching toggle command.
     */
    public final Observable<Integer> feeling;
    public final Observable<Integer> weather;
    public final Observable<Integer> surface;
    public final Observable<Integer> maxHeartRate;
    public final Observable<Integer> avgHeartRate;
    public final Observable<Boolean> isLiveSession;
    public final Observable<Integer> calories;
    /**
     * When true, save also writes the session status along with the calories.
     */
    public final Observable<Boolean> isNormalSession;
    /**
     * Nothing in this class assigns it, so dismissStoreDbDialog only acts if some other code has
     * set it.
     */
    private ProgressDialog storeDbDialog;
    /**
     * Created on the thread that builds the view model, so it uses that thread's Looper; each
     * picker ResultReceiver posts its result through it, and the observables are updated on that
     * thread.
     */
    Handler resultReceiverHandler = new Handler();
    public Command changeTemperature, changeNote, changeAvgHeartRate, changeMaxHeartRate, changeCalories, save, discard;
    /**
     * Derived from the general settings each time it is calculated, rather than stored in this
     * view model.
     */
    public final Observable<Boolean> metric;
    public Command feelingsChanged1,feelingsChanged2,feelingsChanged3,feelingsChanged4,feelingsChanged5;
    public Command surfaceChanged1,surfaceChanged2,surfaceChanged3,surfaceChanged4,surfaceChanged5;
    public Command weatherChanged1,weatherChanged2,weatherChanged3,weatherChanged4,weatherChanged5;


    /**
     * Key for every storage call and the extra passed to the detail screen, so it must name an
     * existing session.
     */
    int internalSessionId;

    /**
     * Puts the choices, note, heart rates and calories back to empty or zero; sessionTemperature
     * and the session flags keep their values.
     */
    public void reset() {
        Log.d("dradatro", "reset additional info context");
        this.feeling.set(0);
        this.surface.set(0);
        this.weather.set(0);
        this.note.set("");
        this.maxHeartRate.set(0);
        this.avgHeartRate.set(0);
        this.calories.set(0);
    }

    /**
     * The raw Observable constructors used for the heart rates and calories are why the rawtypes
     * and unchecked warnings are suppressed; those three get no starting value here.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
	public AdditionalInfoViewModel(int internalSessionId) {

        this.internalSessionId = internalSessionId;
        this.sessionTemperature = new Observable<Float>(Float.class,-300f);
        this.note = new Observable<String>(String.class, "");
        this.feeling = new Observable<Integer>(Integer.class, 0);
        this.weather = new Observable<Integer>(Integer.class, 0);
        this.surface = new Observable<Integer>(Integer.class, 0);
        this.maxHeartRate = new Observable(Integer.class);
        this.avgHeartRate = new Observable(Integer.class);
        this.isLiveSession = new Observable<Boolean>(Boolean.class, false);
        this.calories = new Observable(Integer.class);
        this.isNormalSession = new Observable<Boolean>(Boolean.class, false);
        this.metric = new DependentObservable<Boolean>(Boolean.class) {
            @Override
            public Boolean calculateValue(Object... args) throws Exception {
                return DradatroViewModel.getInstance().getSettingsViewModel().getGeneralSettings().isMetric();
            }
        };
        initCommands();

    }

    /**
     * Builds every Command. Each anonymous command reads the observables when it runs, so the
     * commands always see current values.
     */
    public void initCommands(){
        this.changeTemperature = new Command() {
            @Override
            public void Invoke(View arg0, Object... arg1) {
                // -300 marks an unset temperature; the picker then starts at 20
                int temperature = (int)(sessionTemperature.get().intValue() == -300 ? 20 : sessionTemperature.get());
                // The receiver only updates the temperature when the bundle carries a
                // "temperature" key, so closing the picker without a result leaves the old value.
                TemperaturePickerDialogFragment dialog = TemperaturePickerDialogFragment.newInstance(new ResultReceiver(resultReceiverHandler) {
                    @Override
                    protected void onReceiveResult(int resultCode, Bundle resultData) {
                        super.onReceiveResult(resultCode, resultData);
                        if (resultData != null) {
                            if (resultData.containsKey("temperature")) {
                                float newTemperature = resultData.getFloat("temperature");
                                sessionTemperature.set(newTemperature);
                            }
                        }
                    }
                }, temperature);
                // If the view does not belong to a FragmentActivity, the dialog is built but never
                // shown, and the command does nothing visible.
                if(arg0.getContext() instanceof FragmentActivity) {
                    dialog.show(((FragmentActivity)arg0.getContext()).getSupportFragmentManager(), "temperatureDialog");
                }
            };
        };
        this.changeNote = new Command() {

            @Override
            public void Invoke(View arg0, Object... arg1) {
                createManualSessionNoteDialog(arg0.getContext()).show();
            }
        };
        this.changeAvgHeartRate = new Command() {

            @Override
            public void Invoke(View arg0, Object... arg1) {
                // The picker opens at the current average and writes back only when a "heartRate"
                // value arrives.
                HeartRatePickerDialogFragment dialog = HeartRatePickerDialogFragment.newInstance(new ResultReceiver(resultReceiverHandler) {
                    @Override
                    protected void onReceiveResult(int resultCode, Bundle resultData) {
                        super.onReceiveResult(resultCode, resultData);
                        if (resultData != null) {
                            if (resultData.containsKey("heartRate")) {
                                int newHeartRate = resultData.getInt("heartRate");
                                avgHeartRate.set(newHeartRate);
                            }
                        }
                    }
                }, R.string.heartrate_avg, avgHeartRate.get());
                if(arg0.getContext() instanceof FragmentActivity) {
                    dialog.show(((FragmentActivity)arg0.getContext()).getFragmentManager(), "avgHeartRateDialog");
                }
            }
        };
        this.changeMaxHeartRate = new Command() {

            @Override
            public void Invoke(View arg0, Object... arg1) {
                // With no maximum yet, the picker starts one above the average: for example, an
                // average of 140 and a maximum of 0 open the picker at 141.
                int maxHeartRateValue = (maxHeartRate.get() > 0) ? maxHeartRate.get() : avgHeartRate.get() + 1;
                HeartRatePickerDialogFragment dialog = HeartRatePickerDialogFragment.newInstance(new ResultReceiver(resultReceiverHandler) {
                    @Override
                    protected void onReceiveResult(int resultCode, Bundle resultData) {
                        super.onReceiveResult(resultCode, resultData);
                        if (resultData != null) {
                            if (resultData.containsKey("heartRate")) {
                                int newHeartRate = resultData.getInt("heartRate");
                                maxHeartRate.set(newHeartRate);
                            }
                        }
                    }
                }, R.string.heartrate_max, maxHeartRateValue);
                if(arg0.getContext() instanceof FragmentActivity) {
                    dialog.show(((FragmentActivity)arg0.getContext()).getFragmentManager(), "maxHeartRateDialog");
                }

            }
        };
        this.changeCalories = new Command() {

            @Override
            public void Invoke(View arg0, Object... arg1) {
                // Opens with the current calories; the result is written back unchecked here, and
                // save does the range check.
                CaloriesPickerDialogFragment dialog = CaloriesPickerDialogFragment.newInstance(new ResultReceiver(resultReceiverHandler) {
                    @Override
                    protected void onReceiveResult(int resultCode, Bundle resultData) {
                        super.onReceiveResult(resultCode, resultData);
                        if (resultData != null) {
                            if (resultData.containsKey("calories")) {
                                int newCalories = resultData.getInt("calories");
                                calories.set(newCalories);
                            }
                        }
                    }
                }, calories.get());
                if(arg0.getContext() instanceof FragmentActivity) {
                    dialog.show(((FragmentActivity)arg0.getContext()).getSupportFragmentManager(), "caloriesDialog");
                }

            }
        };
        // Checks run in order, and the first failure shows a toast and stops the save, so nothing
        // is stored.
        this.save = new Command() {

            @Override
            public void Invoke(View arg0, Object... arg1) {
                Context context = arg0.getContext();
                // For example, an average of 150 with a maximum of 140 fails here. Equal values
                // pass.
                if (avgHeartRate.get() > maxHeartRate.get()) {
                    Toast.makeText(context, R.string.heart_rate_error_avg_max, Toast.LENGTH_SHORT).show();
                } else if (calories.get() < 0 || calories.get() > 10000) {
                    Toast.makeText(context,context.getString(R.string.error_manualsession_invalid_calories, 10000) ,Toast.LENGTH_SHORT).show();
                } else {
                    if (isNormalSession.get()){
                        ContentProviderManager.getInstance(context).setSessionStatus(internalSessionId, calories.get());
                    }
                    // The whole view model is passed in, so the storage layer reads each field
                    // itself. The status write above, when it happens, comes first.
                    ContentProviderManager.getInstance(context).saveAdditionalInfo(internalSessionId, AdditionalInfoViewModel.this);
                    // Navigation and the "SportSession.Finished" event only follow a save that has
                    // passed both checks.
                    startSessionDetailActivity(context);
                    ElnetecUtils.reportEvent("SportSession.Finished");
                }

            }
        };
        // Needs a view whose context is an Activity; otherwise the command does nothing, because
        // the dialog and finish() both need an Activity.
        this.discard = new Command() {

            @Override
            public void Invoke(View arg0, Object... arg1) {
                if (arg0 != null && arg0.getContext() instanceof Activity) {
                	final Activity context = (Activity)arg0.getContext();
                	DradatroDialogs.showDialog(context, DradatroDialogs.createDialog(context, R.string.delete, R.string.delete_session, R.string.yes, new DradatroAlertDialog.PositiveButtonClickListener() {
						
						@Override
						public void onClicked(DradatroAlertDialog dialog) {
							// Order on "yes": drop the session, close the dialog, then finish the
							// screen. "No" only closes the dialog.
							discardSession(context);
							DradatroDialogs.dismissDialog(context, dialog.getDialog());
							context.finish();
						}
					}, R.string.no, new DradatroAlertDialog.NegativeButtonClickListener() {
						@Override
						public void onClicked(DradatroAlertDialog dialog) {
							DradatroDialogs.dismissDialog(context, dialog.getDialog());
						}
					}));
                }
            }
        };

        // The button numbers do not match the stored ids for feelings and surfaces: feeling
        // buttons 1 to 5 store 1, 5, 2, 3, 4, and surface buttons store 1, 3, 2, 5, 4. Weather
        // buttons store their own number.
        this.feelingsChanged1 = new FeelingsCommand(1);
        this.feelingsChanged2 = new FeelingsCommand(5);
        this.feelingsChanged3 = new FeelingsCommand(2);
        this.feelingsChanged4 = new FeelingsCommand(3);
        this.feelingsChanged5 = new FeelingsCommand(4);

        this.surfaceChanged1 = new SurfaceCommand(1);
        this.surfaceChanged2 = new SurfaceCommand(3);
        this.surfaceChanged3 = new SurfaceCommand(2);
        this.surfaceChanged4 = new SurfaceCommand(5);
        this.surfaceChanged5 = new SurfaceCommand(4);

        this.weatherChanged1 = new WeatherCommand(1);
        this.weatherChanged2 = new WeatherCommand(2);
        this.weatherChanged3 = new WeatherCommand(3);
        this.weatherChanged4 = new WeatherCommand(4);
        this.weatherChanged5 = new WeatherCommand(5);
    }

    /**
     * Tablets and phones take different routes: tablets open NavigatorActivity with the id as
     * "sessionId", while phones open HistoryDetailActivity with "historyDetailInternalSessionId".
     */
    final void startSessionDetailActivity(Context ctx) {
        if (DradatroUtils.isTablet(ctx)){
            Intent intent = NavigatorActivity.getStartIntent(ctx, 102);
            intent.putExtra("sessionId", internalSessionId);
            ctx.startActivity(intent);
        } else {
            Intent intent = new Intent(ctx, HistoryDetailActivity.class);
            intent.putExtra("historyDetailInternalSessionId", internalSessionId);
            ctx.startActivity(intent);
            ((Activity) ctx).finish();
        }
    }

    
    /**
     * Builds the note editor but does not show it. The field starts with the current note, and
     * only OK copies its text back.
     */
    final AlertDialog createManualSessionNoteDialog(final Context ctx) {
        final EditText editText = new EditText(ctx);
        final String oldText = this.note.get();
        editText.setText(oldText);
        AlertDialog.Builder ad = new AlertDialog.Builder(ctx);
        // Cancel has no listener, so it just closes the dialog and the note keeps its old value.
        ad.setNegativeButton(android.R.string.cancel, null);
        ad.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                AdditionalInfoViewModel.this.note.set(editText.getText().toString());
            }
        });
        final AlertDialog dialog = ad.create();
        // Zero padding lets the edit field fill the dialog body.
        dialog.setView(editText, 0, 0, 0, 0);
        dialog.setTitle(R.string.note);
        // Once the field gains focus, the soft keyboard is forced visible so the user can type
        // right away.
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
            }
        });
        return dialog;
    }

    /**
     * Stores any id, but only ids 1 to 5 also check a radio button in the given Activity. Other
     * ids leave id at 0, so the group is left as it was.
     */
    public void setWeather(int weatherId, Activity v) {
        this.weather.set(weatherId);
        int id = 0;
		switch (weatherId) {
		case 1:
			id = R.id.radiobutton_weather_sunny;
			break;
		case 2:
			id = R.id.radiobutton_weather_cloudy;
			break;
		case 3:
			id = R.id.radiobutton_weather_rainy;
			break;
		case 4:
			id = R.id.radiobutton_weather_snowy;
			break;
		case 5:
			id = R.id.radiobutton_weather_night;
			break;

		default:
			break;
		}
        // Resource ids are positive, so 0 here means no button matched.
        if (id > 0) {
        	((RadioGroup)v.findViewById(R.id.radiogroup_weather)).check(id);
        }
	}
    
    public void dismissStoreDbDialog(Activity currentContext) {
    	if (this.storeDbDialog != null) {
    		DradatroDialogs.dismissDialog(currentContext, this.storeDbDialog);
    	}
    	
    }
    
    /**
     * Hands the session id and a null dialog to ContentProviderManager.attachDialog, then reports
     * the "SportSession.Discarded" event.
     */
    public void discardSession(Context context) {
        ContentProviderManager.getInstance(context).attachDialog((long) internalSessionId, (AlertDialog) null);
        ElnetecUtils.reportEvent("SportSession.Discarded");
    }

    
    /**
     * A toggle for one feeling id. It must be bound to a RadioButton whose direct parent is its
     * RadioGroup, or the casts fail.
     */
    private class FeelingsCommand extends Command {

        private final int mFeelingsId;

        public FeelingsCommand(int feelingsId) {
            mFeelingsId = feelingsId;
        }

        @Override
        public void Invoke(View arg0, Object... arg1) {
            // Tapping the option that is already chosen clears the whole group and stores 0, so
            // the user can undo a pick. Any other tap checks this button and stores its id.
            if (AdditionalInfoViewModel.this.feeling.get() == this.mFeelingsId) {
                RadioGroup group = (RadioGroup)((RadioButton)arg0).getParent();
                group.clearCheck();
                AdditionalInfoViewModel.this.feeling.set(0);
            } else {
                RadioGroup group = (RadioGroup)((RadioButton)arg0).getParent();
                group.check(arg0.getId());
                AdditionalInfoViewModel.this.feeling.set(this.mFeelingsId);
            }
        }
    }
    
    /**
     * Works the same way as FeelingsCommand, but for the surface value.
     */
    private class SurfaceCommand extends Command {

        private final int mSurfaceId;

        public SurfaceCommand(int mSurfaceId) {
            this.mSurfaceId = mSurfaceId;
        }

        @Override
        public void Invoke(View arg0, Object... arg1) {
            if (AdditionalInfoViewModel.this.surface.get() == this.mSurfaceId) {
                RadioGroup group = (RadioGroup)((RadioButton)arg0).getParent();
                group.clearCheck();
                AdditionalInfoViewModel.this.surface.set(0);
            } else {
                RadioGroup group = (RadioGroup)((RadioButton)arg0).getParent();
                group.check(arg0.getId());
                AdditionalInfoViewModel.this.surface.set(this.mSurfaceId);
            }
        }
    }
    /**
     * Works the same way as the other toggles, but for the weather value, and it sets the
     * observable before it touches the group.
     */
    private class WeatherCommand extends Command {

        private final Integer mWeatherId;

        public WeatherCommand(int weatherId) {
            mWeatherId = weatherId;
        }

        @Override
        public void Invoke(View arg0, Object... arg1) {
            // Both sides are unboxed, so the check compares numbers rather than Integer
            // references.
            if (AdditionalInfoViewModel.this.weather.get().intValue() == this.mWeatherId.intValue()) {
                AdditionalInfoViewModel.this.weather.set(0);
                RadioGroup group = (RadioGroup)((RadioButton)arg0).getParent();
                group.clearCheck();
            } else {
                AdditionalInfoViewModel.this.weather.set(this.mWeatherId);
                RadioGroup group = (RadioGroup)((RadioButton)arg0).getParent();
                group.check(arg0.getId());
            }
        }
    }
}
