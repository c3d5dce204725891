/*
 * RxJava error callback that casts the emitted value to Throwable and passes it to the activity's
 * showError.
 */
package com.dradatro.android.content.rna;

final class LoadErrorAction implements rx.functions.Action1 {

    private final ChooseRnaActivity activity;

    private LoadErrorAction(final ChooseRnaActivity activity) {
        this.activity = activity;
    }

    public static rx.functions.Action1 create(final ChooseRnaActivity activity) {
        return new LoadErrorAction(activity);
    }

    @Override
    public void call(Object p1) {
        activity.showError((Throwable) p1);
    }
}
