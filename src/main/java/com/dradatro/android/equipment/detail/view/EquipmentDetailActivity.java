/*
 * Builds the detail screen in code from the UserEquipment passed as a parcelable extra: a photo or
 * a placeholder icon, the name, distance and session count, a retired or in-use date, and an edit
 * button. onCreate reads the extra and closes the screen at once if it is missing. The stored
 * equipment is later handed to the edit screen when the button is clicked, and that click also
 * finishes this screen.
 */
package com.dradatro.android.equipment.detail.view;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradatro.android.equipment.R;
import com.dradatro.android.equipment.addequipment.view.AddEquipmentActivity;
import com.dradatro.android.equipment.data.data.UserEquipment;
import com.dradatro.android.equipment.util.EquipmentImageLoader;
import com.dradatro.android.format.DateFormatHelper;
import com.dradatro.android.format.DistanceFormatter;
import com.dradatro.android.format.FractionDigitsMode;

/**
 * Shows one piece of equipment (extra "userEquipment"): photo, name, distance and activities, in
 * use since or retired since, and a button to edit it.
 */
public class EquipmentDetailActivity extends AppCompatActivity implements View.OnClickListener {

    public static final String EXTRA_USER_EQUIPMENT = "userEquipment";

    private UserEquipment equipment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without the extra there is nothing to show, so the screen finishes and returns before
        // any line reads the equipment's fields.
        equipment = getIntent().getParcelableExtra(EXTRA_USER_EQUIPMENT);
        if (equipment == null) {
            finish();
            return;
        }
        setTitle(equipment.getDisplayName());

        int padding = getResources().getDimensionPixelSize(R.dimen.equipment_image_large_padding_default);
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(padding, padding, padding, padding);

        ImageView image = new ImageView(this);
        // The image is half the screen width tall, e.g. 540 px on a screen 1080 px wide.
        content.addView(image, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                getResources().getDisplayMetrics().widthPixels / 2));
        if (equipment.hasPhoto()) {
            EquipmentImageLoader.loadUserImage(this, equipment).into(image);
            EquipmentImageLoader.applyLargeStyle(image, equipment);
        } else {
            image.setImageResource(R.drawable.ic_shoe);
        }

        addText(content, equipment.getDisplayName());
        String distance = DistanceFormatter.formatDistanceWithUnit(equipment.getCompletedDistance(), FractionDigitsMode.ZERO, this);
        // A null session count is shown as 0.
        int sessions = equipment.sessionCount != null ? equipment.sessionCount : 0;
        // The singular string is used only for exactly one session; 0 and counts above 1 take the
        // plural string.
        addText(content, getString(sessions == 1
                ? R.string.equipment_distance_sum_and_session_count_singular
                : R.string.equipment_distance_sum_and_session_count_plural, distance, String.valueOf(sessions)));
        // A retired item shows only its retirement date; an item in use without inUseSince gets no
        // date line at all.
        if (equipment.isRetired()) {
            addText(content, getString(R.string.equipment_retired_since_x, DateFormatHelper.formatDate(equipment.retiredAt)));
        } else if (equipment.inUseSince != null) {
            addText(content, getString(R.string.equipment_shoe_in_use_since, DateFormatHelper.formatDate(equipment.inUseSince)));
        }

        Button edit = new Button(this);
        edit.setText(R.string.equipment_detail_edit);
        edit.setOnClickListener(this);
        content.addView(edit);

        setContentView(content);
    }

    private void addText(LinearLayout content, String text) {
        TextView view = new TextView(this);
        view.setText(text);
        content.addView(view);
    }

    @Override
    public void onClick(View v) {
        // Opens the edit screen for the same equipment with the type "shoe"; because this screen
        // then finishes, going back from the edit screen does not return here.
        startActivity(AddEquipmentActivity.createEditIntent(this, "shoe", equipment));
        finish();
    }
}
