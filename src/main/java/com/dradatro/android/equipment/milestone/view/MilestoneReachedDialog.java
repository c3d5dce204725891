/*
 * Shows a dialog saying an equipment item reached a milestone, with its completed distance set
 * against its retirement distance, and offers to open the detail screen or postpone. The equipment
 * travels as a Parcelable argument under "equipment". onCreateDialog inflates and binds the
 * widgets, and only then creates the presenter, whose constructor calls showMilestone back on this
 * fragment. Button clicks go to the presenter, which answers with closeDialog or
 * openEquipmentDetail. An optional DismissListener hears about every dismissal, including the one
 * before opening details.
 */
package com.dradatro.android.equipment.milestone.view;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradatro.android.equipment.EquipmentResources;
import com.dradatro.android.equipment.data.data.UserEquipment;
import com.dradatro.android.equipment.detail.view.EquipmentDetailActivity;
import com.dradatro.android.equipment.milestone.MilestoneContract;
import com.dradatro.android.equipment.milestone.presenter.MilestonePresenter;
import com.dradatro.android.equipment.util.EquipmentImageLoader;
import com.dradatro.android.equipment.util.config.EquipmentPreferences;
import com.dradatro.android.equipment.util.config.UserSessionProvider;
import com.dradatro.android.format.DistanceFormatter;
import com.dradatro.android.format.FractionDigitsMode;

public class MilestoneReachedDialog extends DialogFragment implements View.OnClickListener, MilestoneContract.MilestoneView {
    private Button showButton;
    private Button postponeButton;
    private TextView mileageText;
    private ImageView photoView;
    private MilestonePresenter presenter;
    private DismissListener dismissListener;
    private EquipmentPreferences unitSettings;

    public interface DismissListener {
        void onDialogDismissed(DialogInterface dialog);
    }

    /**
     * Putting the equipment in the arguments bundle rather than a field lets the framework
     * recreate the fragment with the same equipment.
     */
    public static MilestoneReachedDialog newInstance(UserEquipment equipment) {
        MilestoneReachedDialog fragment = new MilestoneReachedDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelable("equipment", equipment);
        fragment.setArguments(bundle);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        unitSettings = UserSessionProvider.getConfiguration(getActivity());
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View view = LayoutInflater.from(getActivity()).inflate(EquipmentResources.Layout.fragment_milestone_reached, null);
        builder.setView(view);

        photoView = (ImageView) view.findViewById(EquipmentResources.Id.fragment_milestone_reached_image);
        postponeButton = (Button) view.findViewById(EquipmentResources.Id.fragment_milestone_reached_postpone_button);
        showButton = (Button) view.findViewById(EquipmentResources.Id.fragment_milestone_reached_show_button);
        mileageText = (TextView) view.findViewById(EquipmentResources.Id.fragment_milestone_reached_text_mileage);

        // This must follow the findViewById calls, because the presenter constructor calls
        // showMilestone synchronously and that method writes to these widgets.
        UserEquipment userEquipment = getArguments().getParcelable("equipment");
        presenter = new MilestonePresenter(userEquipment, this);

        return builder.create();
    }

    @Override
    public void showMilestone(UserEquipment equipment) {
        // Without a photo, the image view keeps whatever the layout gives it.
        if (equipment.hasPhoto()) {
            EquipmentImageLoader.loadUserImage(getActivity(), equipment).into(photoView);
            EquipmentImageLoader.applyLargeStyle(photoView, equipment);
        }
        // Builds "completed / retirement", with both values formatted with a unit and zero
        // fraction digits.
        String mileageText = DistanceFormatter.formatDistanceWithUnit(equipment.getCompletedDistance(), FractionDigitsMode.ZERO, getActivity()) + " / " + DistanceFormatter.formatDistanceWithUnit(equipment.retirementDistance, FractionDigitsMode.ZERO, getActivity());
        this.mileageText.setText(mileageText);
        // Listeners are attached only here. onClick reads the presenter field, which is assigned
        // when the constructor that triggered this call returns, and that happens before any click
        // can arrive.
        postponeButton.setOnClickListener(this);
        showButton.setOnClickListener(this);
    }

    @Override
    public void closeDialog() {
        dismiss();
    }

    @Override
    public void openEquipmentDetail(UserEquipment equipment) {
        // Dismisses first, so a DismissListener fires before the detail activity is started. The
        // extra key "userEquipment" differs from this dialog's own argument key.
        closeDialog();
        Intent intent = new Intent(getActivity(), EquipmentDetailActivity.class);
        intent.putExtra("userEquipment", equipment);
        startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        // Compares by identity with the two bound buttons. Clicks from any other view are ignored.
        if (view == postponeButton) {
            presenter.onPostponeClicked();
        } else if (view == showButton) {
            presenter.onShowDetailsClicked();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The listener is optional and runs after the fragment's own dismissal handling.
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onDialogDismissed(dialog);
        }
    }

    /**
     * The listener is held only in a plain field, so a fragment recreated by the system has none
     * until this is called again.
     */
    public void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }
}
