/*
 * Shows a welcome screen with a blurred background image and a single button that finishes the
 * hosting activity. On phones it locks the activity to portrait, and it hides the support action
 * bar, so the host must be an AppCompatActivity that has one. Views are bound through ButterKnife
 * when the view is created and released again in onDestroyView.
 */
package com.dradatro.android.fragments.bolt;

import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dradatro.android.common.ui.helpers.BlurHelper;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.util.DeviceUtil;

public class BoltWelcomeFragment extends Fragment
{
    @Bind(R.id.fragment_welcome_bolt_background)
    protected ImageView background;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_welcome_bolt, container, false);

        ((AppCompatActivity) getActivity()).getSupportActionBar().hide();
        // Binding must happen before background is used in the next lines, since the field is
        // filled only by this call.
        ButterKnife.bind(this, v);

        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.img_emotion_dradatro);
        // The source bitmap is recycled right after blurring, so the blurred result must be a
        // separate bitmap for the image view to stay drawable.
        background.setImageBitmap(new BlurHelper(getActivity()).blur(bitmap, 6));
        bitmap.recycle();

        // Only phones are locked to portrait; tablets keep whatever orientation the activity
        // already had.
        if (!DeviceUtil.isTablet(getActivity()))
        {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        return v;
    }

    @OnClick(R.id.fragment_welcome_bolt_btn_lets_go)
    protected void letsGo() {
        getActivity().finish();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        // The image is cleared before unbinding, because unbind sets background to null and the
        // view would otherwise keep holding the blurred bitmap.
        background.setImageBitmap(null);
        ButterKnife.unbind(this);
        super.onDestroyView();
    }
}
