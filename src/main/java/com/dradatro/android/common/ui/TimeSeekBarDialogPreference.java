/*
 * Works like the distance preference, but over int values. A seek bar picks an index into a list
 * of value and label pairs, the int at that index is persisted on OK, and its label becomes the
 * summary.
 */
package com.dradatro.android.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class TimeSeekBarDialogPreference extends SeekBarDialogPreference implements SeekBar.OnSeekBarChangeListener {

    public static final int DEFAULT_VALUE = 0;
    private SeekBar seekBar;
    private TextView valueText;
    private final List<Pair<Integer, String>> entries = new ArrayList<>();
    private int defaultIndex = DEFAULT_VALUE;
    private int currentIndex;

    public TimeSeekBarDialogPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onBindDialogView(View view) {
        super.onBindDialogView(view);
        this.seekBar = findSeekBar(view);
        // One step per entry, from 0 to size-1.
        this.seekBar.setMax(entries.size() - 1);
        this.valueText = findDescriptionView(view);
        this.seekBar.setOnSeekBarChangeListener(this);
        findIndexOfPersistedValue();
        this.seekBar.setProgress(currentIndex);
        this.valueText.setText(getCurrentLabel());
    }

    @Override
    public void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
        super.onSetInitialValue(restorePersistedValue, defaultValue);

        findIndexOfPersistedValue();
        updateSummary();
    }

    private void findIndexOfPersistedValue() {
        this.currentIndex = defaultIndex;
        // Nothing persisted reads as 0, and values are compared exactly. With entries 300 and 600,
        // a stored 600 selects index 1, while 0 or 450 leaves defaultIndex.
        Integer value = getPersistedInt(0);

        for (int i = 0; i < entries.size(); ++i) {
            if (entries.get(i).first.intValue() == value) {
                currentIndex = i;
                break;
            }
        }
    }

    public void updateValue() {
        this.valueText.setText(getCurrentLabel());
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Also updated by setProgress in onBindDialogView; only user drags refresh the text.
        this.currentIndex = progress;
        if (fromUser) {
            updateValue();
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);

        if (positiveResult && shouldPersist()) {
            // Persists the int, but the change listener receives the index.
            persistInt(entries.get(currentIndex).first);
            callChangeListener(currentIndex);
            updateSummary();
        }
    }

    public void updateSummary() {
        setSummary(getCurrentLabel());
    }

    private String getCurrentLabel() {
        // Until setValuesAndLabels fills the list, the label is "-".
        if (entries.isEmpty()) {
            return "-";
        }

        return entries.get(currentIndex).second;
    }

    public void setValuesAndLabels(List<Pair<Integer, String>> values, int defaultIndex) {
        entries.clear();
        entries.addAll(values);

        this.defaultIndex = defaultIndex;

        // Recomputes the index against the new entries and updates the summary at once.
        findIndexOfPersistedValue();
        updateSummary();
    }
}
