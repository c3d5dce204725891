package com.dradatro.android.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * The story run's playback position in percent of the story (0 to 100); the user seeks by
 * dragging it while seeking is enabled.
 */
public class StoryRunProgressView extends SeekBar {

    public StoryRunProgressView(Context context) {
        this(context, null);
    }

    public StoryRunProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.seekBarStyle);
    }

    public StoryRunProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setMax(100);
    }
}
