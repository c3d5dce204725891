/*
 * Holds the view between setView and clearView; subclasses read it in callbacks and treat null as
 * detached.
 */
package com.dradatro.android.modules.goal.presenter;

import java.util.Calendar;

public class BasePresenter<T> {

    T view;

    public void setView(T view) {
        this.view = view;
    }

    public void clearView() {
        this.view = null;
    }

    public int getCurrentYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }
}
