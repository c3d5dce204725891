package com.dradatro.android.common.viewmodel;

import android.content.ContentResolver;

import minezo.binding.cursor.IdField;
import minezo.binding.cursor.IntegerField;
import minezo.binding.cursor.LongField;

/**
 * Base of the view model of one session's detail page: the session row's columns every app shows.
 * The constructor creates the fields of this class that subclasses do not set, then lets the
 * subclass create its fields, observables and commands, in that order.
 */
public abstract class DetailViewModel {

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
     * Loads the session's traces when the model was built without them; a model holding its
     * traces already has nothing to load.
     */
    public void loadSessionTraces() {
    }

    /**
     * Works out what the page shows from the loaded data; models that show no derived data have
     * nothing to prepare.
     */
    public void prepare(ContentResolver contentResolver) {
    }
}
