/*
 * Turns a nullable score into display text and can be written to a Parcel.
 */
package com.dradatro.android.leaderboard.presenter.formatter;

import android.os.Parcelable;

public interface ScoreFormatter extends Parcelable {
    public String format(Long score);
}
