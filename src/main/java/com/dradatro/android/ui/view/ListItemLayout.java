package com.dradatro.android.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradatro.android.pro2.R;

/**
 * A row of the watch's lists: an icon and a name ({@code list_item_icon}, {@code list_item_name}).
 * {@link #pop()} lets the row bounce once to draw the eye to a changed value.
 */
public class ListItemLayout extends LinearLayout
{
    private ImageView icon;
    private TextView name;

    public ListItemLayout(Context context)
    {
        super(context);
    }

    public ListItemLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public ListItemLayout(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();
        icon = (ImageView) findViewById(R.id.list_item_icon);
        name = (TextView) findViewById(R.id.list_item_name);
    }

    /** Shows the name and icon resources; 0 leaves the view empty. */
    public void apply(int nameRes, int iconRes)
    {
        if (name != null)
        {
            if (nameRes != 0)
            {
                name.setText(nameRes);
            }
            else
            {
                name.setText(null);
            }
        }
        if (icon != null)
        {
            icon.setImageResource(iconRes);
        }
    }

    /** Grows the row a little and lets it settle back. */
    public void pop()
    {
        animate().cancel();
        setScaleX(1f);
        setScaleY(1f);
        animate().scaleX(1.15f).scaleY(1.15f).setDuration(150).withEndAction(new Runnable()
        {
            @Override
            public void run()
            {
                animate().scaleX(1f).scaleY(1f).setDuration(150).start();
            }
        }).start();
    }
}
