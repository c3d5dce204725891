/*
 * A dialog preference that edits an int with a seek bar, either over a plain range from minValue
 * to maxValue or over labelled steps given to setValues. The bar position is currentValue minus
 * minValue. The value is persisted only when the dialog closes with OK. The summary shows the
 * value plus the suffix, or deactivatedLabel when the value is 0.
 */
package com.dradatro.android.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RtSeekBarDialogPreference extends SeekBarDialogPreference implements SeekBar.OnSeekBarChangeListener {

    public static final int DEFAULT_VALUE = 0;
    private SeekBar seekBar;
    private TextView valueText;
    private String suffix;
    private String deactivatedLabel;
    private int currentValue;
    private int maxValue = 100;
    private int minValue = 0;
    private final List<String> values = new ArrayList<>();


    public RtSeekBarDialogPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Reads max from the android-namespace attributes of the preference's XML, falling back to
        // 100.
        maxValue = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "max", 100);
    }

    @Override
    protected void onBindDialogView(View view) {
        super.onBindDialogView(view);
        this.seekBar = findSeekBar(view);
        if (!this.values.isEmpty()) {
            this.seekBar.setMax(this.values.size());
        } else {
            // With minValue 5 and maxValue 30 the bar has 25 steps, and a stored 12 shows as
            // progress 7.
            this.seekBar.setMax(maxValue - minValue);
        }
        this.valueText = findDescriptionView(view);
        this.seekBar.setOnSeekBarChangeListener(this);
        // Re-reads the persisted value each time the dialog opens, so a drag from an earlier
        // cancelled dialog is discarded.
        loadValue(true);
        this.seekBar.setProgress(currentValue - minValue);
        this.valueText.setText(getDisplayText());
    }

    @Override
    public void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
        super.onSetInitialValue(restorePersistedValue, defaultValue);

        loadValue(restorePersistedValue);
        updateSummary();
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
        updateSummary();
    }

    public void setDeactivatedString(String string) {
        this.deactivatedLabel = string;
        updateSummary();
    }

    public void setMinValue(int minValue) {
        // Only the next onBindDialogView resizes the bar; the summary is not refreshed here.
        this.minValue = minValue;
    }

    private void loadValue(boolean restore) {
        // When not restoring, or when the preference does not persist, the value resets to 0.
        if (restore && shouldPersist()) {
            currentValue = (this.getPersistedInt(DEFAULT_VALUE));
        } else {
            currentValue = DEFAULT_VALUE;
        }
    }

    public void updateValue() {
        this.valueText.setText(getDisplayText());
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress 10 with minValue 5 gives currentValue 15.
        currentValue = minValue + progress;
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

        if (!positiveResult || !shouldPersist()) {
            return;
        }

        persistInt(currentValue);
        callChangeListener(Integer.valueOf(currentValue));
        updateSummary();
    }

    public void updateSummary() {
        setSummary(getDisplayText());
    }

    private String getDisplayText() {
        // A value of 0 shows deactivatedLabel whenever one is set, ahead of any list lookup.
        if (currentValue == DEFAULT_VALUE && deactivatedLabel != null) {
            return deactivatedLabel;
        }
        if (values.isEmpty() || currentValue == DEFAULT_VALUE) {
            return currentValue + " " + suffix;
        } else {
            // List positions are 1-based here, so currentValue 1 shows the first string.
            return values.get(currentValue - 1) + " " + suffix;
        }
    }

    public void setValues(String... values) {
        this.values.clear();

        // A null or empty array leaves the list empty, so plain numbers are shown again; the
        // summary is not refreshed in that case.
        if (values == null || values.length == 0) {
            return;
        }

        this.values.addAll(Arrays.asList(values));
        if (seekBar != null) {
            this.seekBar.setMax(values.length);
        }
        updateSummary();
    }
}
