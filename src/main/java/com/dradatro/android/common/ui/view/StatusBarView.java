package com.dradatro.android.common.ui.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.dradatro.android.util.DeviceUtil;

/**
 * A View capable of reserving space for the status bar.
 * 
 * 
 */
public class StatusBarView extends View {

    private final int statusBarHeight;

    public StatusBarView(Context context) {
        this(context, null);
    }

    public StatusBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StatusBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        statusBarHeight = DeviceUtil.getStatusBarHeight(context);
        // Only turns the view visible and never hides it, so below API 21 it keeps whatever
        // visibility the layout gives it.
        if (statusBarHeight > 0
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setVisibility(View.VISIBLE);
        }
    }

    /**
     * Height is always exactly the status bar height whatever the parent asks for; 0 if none was
     * reported.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // add the status bar height as the expected height and delegate to
        // super
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(statusBarHeight, MeasureSpec.EXACTLY));
    }
}
