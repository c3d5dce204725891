package com.dradatro.android.common.viewmodel;

import android.content.ContentResolver;
import android.content.Context;

import com.dradatro.android.contentProvider.ContentProviderDataManager;
import com.dradatro.android.contentProvider.ContentProviderManager;
import com.dradatro.android.viewmodel.HistoryViewModel;

import minezo.binding.cursor.IdField;
import minezo.binding.cursor.IntegerField;
import minezo.binding.cursor.LongField;
import minezo.binding.cursor.RowModel;

/**
 * Base of the view model of one session's detail page, a row model of the session row: the columns
 * every app shows.
 * The constructor creates the fields of this class that subclasses do not set, then lets the
 * subclass create its fields, observables and commands, in that order.
 */
public abstract class DetailViewModel extends RowModel {

    public IdField Id;
    public IntegerField sportType;
    public IntegerField distance;
    public LongField startTime;
    public LongField duration;
    public LongField endTime;
    public IntegerField calories;
    public IntegerField pause;
    public LongField serverSessionId;
    public IntegerField isOnline;
    public IntegerField isSharedOnFb;
    public IntegerField isSharedOnTwitter;
    public IntegerField isSharedOnGPlus;

    protected DetailViewModel() {
        endTime = new LongField("endTime");
        calories = new IntegerField("calories");
        pause = new IntegerField("pauseInMillis");
        serverSessionId = new LongField("serverSessionId");
        initFields();
        initObservables();
        initCommands();
    }

    protected abstract void initFields();

    protected abstract void initObservables();

    protected abstract void initCommands();

    /**
     * Empties what was loaded for the session.
     */
    public abstract void reset();

    /**
     * Loads the session's traces (gps, heart rate, cadence, speed, elevation) into a history detail
     * model that was built without them. Runs off the UI thread.
     */
    public void loadSessionTraces() {
        if (!(this instanceof HistoryViewModel.SessionDetailViewModel) || Id == null || Id.get() == null) {
            return;
        }
        HistoryViewModel.SessionDetailViewModel model = (HistoryViewModel.SessionDetailViewModel) this;
        HistoryViewModel.SessionDetailViewModel loaded = ContentProviderManager.getInstance(getContext())
                .getSessionDetailViewModel(Id.get().intValue(), false, true);
        if (loaded == null) {
            return;
        }
        model.gpsTrace.clear();
        model.gpsTrace.addAll(loaded.gpsTrace);
        model.heartRateTrace.clear();
        model.heartRateTrace.addAll(loaded.heartRateTrace);
        model.cadenceTrace.clear();
        model.cadenceTrace.addAll(loaded.cadenceTrace);
        model.speedTrace.clear();
        model.speedTrace.addAll(loaded.speedTrace);
        model.elevationTrace.clear();
        model.elevationTrace.addAll(loaded.elevationTrace);
    }

    /**
     * Loads what a history detail page shows besides the traces: the heart rate zone statistics and
     * the gradient zones of the session. Runs off the UI thread.
     */
    public void prepare(ContentResolver contentResolver) {
        if (!(this instanceof HistoryViewModel.SessionDetailViewModel) || Id == null || Id.get() == null) {
            return;
        }
        HistoryViewModel.SessionDetailViewModel model = (HistoryViewModel.SessionDetailViewModel) this;
        long sessionId = Id.get().longValue();
        ContentProviderDataManager dataManager = ContentProviderDataManager.getInstance(getContext());
        model.setHrStatistics(dataManager.getHeartRateStatistics(sessionId));
        model.setGradient(dataManager.getGradientData((int) sessionId));
    }

    private static Context getContext() {
        return ViewModel.getInstance().getApplicationContext();
    }
}
