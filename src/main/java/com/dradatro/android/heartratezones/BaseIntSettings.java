package com.dradatro.android.heartratezones;

import android.content.Context;
import android.support.annotation.CallSuper;

import com.dradatro.android.user.UserSettings2;

import minezo.binding.IObservable;
import minezo.binding.Observer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Holds a list of integer settings. Subclasses decide where the values are stored and what the
 * defaults are.
 */
public abstract class BaseIntSettings {
    protected List<Integer> values;
    protected boolean initialized;

    public BaseIntSettings(final Context context, final int capacity) {
        this.values = new ArrayList<Integer>(capacity);
        // hasSavedValues takes the stored values into the list; only when nothing is stored yet
        // are defaults created and stored through loadValues.
        if (!this.hasSavedValues(context)) {
            this.resetToDefaults();
            this.loadValues(context);
        }
        UserSettings2.getInstance().userId.subscribe(new Observer() {
            @Override
            public void onPropertyChanged(final IObservable<?> observable, final Collection<Object> collection) {
                // On a change of user, hasSavedValues takes the new user's stored values; without
                // any, the defaults replace the previous user's values.
                if (!BaseIntSettings.this.hasSavedValues(context)) {
                    BaseIntSettings.this.resetToDefaults();
                }
            }
        });
    }

    public List<Integer> getValues() {
        return this.values;
    }

    public void setValues(final List<Integer> values) {
        this.values = values;
    }

    public abstract boolean hasSavedValues(final Context context);

    public abstract void loadValues(final Context context);

    protected abstract List<Integer> createDefaults();

    public void setValueAt(final int index, final int val) {
        this.values.set(index, val);
    }

    public int getValueAt(final int index) {
        return this.values.get(index);
    }

    @CallSuper
    public void resetToDefaults() {
        this.values = this.createDefaults();
        this.initialized = true;
    }
}
