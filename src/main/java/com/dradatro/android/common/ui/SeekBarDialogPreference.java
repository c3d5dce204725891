/*
 * Base class for the seek bar preferences. It sets the shared dialog layout with OK and Cancel
 * buttons and shows the XML dialog icon inside that layout rather than in the dialog title.
 * Subclasses reach the shared seek bar and text views through findSeekBar and findDescriptionView.
 */
package com.dradatro.android.common.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dradatro.android.common.R;

public class SeekBarDialogPreference extends DialogPreference {

    private Drawable icon;

    public SeekBarDialogPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDialogLayoutResource(R.layout.dialog_seekbar);

        createActionButtons();

        // The icon is saved before setDialogIcon(null) clears it, so DialogPreference no longer
        // shows it itself.
        icon = getDialogIcon();

        setDialogIcon(null);
    }

    public void createActionButtons() {
        setPositiveButtonText(android.R.string.ok);
        setNegativeButtonText(android.R.string.cancel);
    }

    @Override
    protected void onBindDialogView(View view) {
        super.onBindDialogView(view);
        final ImageView iconView = (ImageView) view.findViewById(R.id.dialog_seekbar_icon);

        if (icon != null) {
            iconView.setImageDrawable(icon);

        } else {
            // Without an icon, the image view is removed from the layout.
            iconView.setVisibility(View.GONE);
        }
    }

    protected static SeekBar findSeekBar(View view) {
        return (SeekBar) view.findViewById(R.id.dialog_seekbar_seekbar);
    }

    protected static TextView findDescriptionView(View view) {
        return (TextView) view.findViewById(R.id.dialog_seekbar_description);
    }
}
