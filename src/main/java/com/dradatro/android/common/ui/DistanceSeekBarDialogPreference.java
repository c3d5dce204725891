/*
 * A dialog preference that picks one entry from a fixed list of float values with a seek bar; each
 * entry pairs a stored value with its label. setValuesAndLabels fills the list, and the seek bar
 * position is the list index. The float at that index is persisted only when the dialog closes
 * with OK, and its label becomes the summary.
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

public class DistanceSeekBarDialogPreference extends SeekBarDialogPreference implements SeekBar.OnSeekBarChangeListener {

    public static final int DEFAULT_VALUE = 0;
    private SeekBar seekBar;
    private TextView valueText;
    private final List<Pair<Float, String>> entries = new ArrayList<>();
    /**
     * The index used when the persisted float matches no entry.
     */
    private int defaultIndex = DEFAULT_VALUE;
    private int currentIndex;

    public DistanceSeekBarDialogPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onBindDialogView(View view) {
        super.onBindDialogView(view);
        this.seekBar = findSeekBar(view);
        // The bar runs from 0 to size-1, one step per entry.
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
        // Nothing persisted reads as 1.0f, and floats match within 0.0001. With entries 0.5 and
        // 1.0 and nothing stored, index 1 is chosen; a stored 0.75 matches nothing and leaves
        // defaultIndex.
        float value = getPersistedFloat(1.0f);

        for (int i = 0; i < entries.size(); ++i) {
            final boolean match = Math.abs(entries.get(i).first - value) < 0.0001f;
            if (match) {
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
        // Tracks every change, including the setProgress call from onBindDialogView, but only user
        // drags refresh the text.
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
            // Persists the float, but the change listener receives the index, not the value.
            persistFloat(entries.get(currentIndex).first);
            callChangeListener(currentIndex);
            updateSummary();
        }
    }

    public void updateSummary() {
        setSummary(getCurrentLabel());
    }

    private String getCurrentLabel() {
        // An empty list shows "-" instead of indexing into it.
        if (entries.isEmpty()) {
            return "-";
        }

        return entries.get(currentIndex).second;
    }

    public void setValuesAndLabels(List<Pair<Float, String>> values, int defaultIndex) {
        entries.clear();
        entries.addAll(values);

        this.defaultIndex = defaultIndex;

        // Re-resolves the index against the new list, so the summary reflects the persisted value
        // right away.
        findIndexOfPersistedValue();
        updateSummary();
    }
}
