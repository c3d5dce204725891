/*
 * Small overlay on a session map that, for indoor sports, shows the current sport's icon and label
 * on a window-coloured background, hides them otherwise, and forwards taps to a parent fragment.
 * It subscribes to the shared CurrentSessionModel sport type for the lifetime of its view. It
 * redraws through onSportTypeChanged, both at creation and on each change. Change notifications
 * are moved onto the UI thread before any view is touched. The click listener is taken from the
 * parent fragment on attach and dropped on detach.
 */
package com.dradatro.android.fragments.bolt;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dradatro.android.heartratezones.CurrentSessionModel;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.util.WorkoutUiHelper;

import minezo.binding.IObservable;
import minezo.binding.Observer;

import java.util.Collection;

public class SessionMapOverlayFragment extends Fragment {

    private MapOverlayClickListener listener;

    @Bind(R.id.fragment_session_map_overlay_icon)
    protected ImageView imgIcon;

    @Bind(R.id.fragment_session_map_overlay_label)
    protected TextView txtLabel;

    @Bind(R.id.fragment_session_map_overlay_root)
    protected View root;

    /**
     * Notifications may come from any thread, so the update is posted to the UI thread. The
     * finishing check runs before posting and again when the runnable runs, since the activity can
     * start finishing in between.
     */
    private Observer sportTypeObserver = new Observer() {
        @Override
        public void onPropertyChanged(IObservable<?> iObservable, Collection<Object> args) {
            final FragmentActivity activity = getActivity();
            if (activity == null || activity.isFinishing()) {
                return;
            }

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (activity.isFinishing()) {
                        return;
                    }

                    onSportTypeChanged();
                }
            });
        }
    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_session_map_overlay, container, false);
        ButterKnife.bind(this, view);

        // Subscribe first, then draw once directly, so the overlay shows the current sport type
        // even if no change ever arrives.
        CurrentSessionModel.getInstance().sportType.subscribe(sportTypeObserver);
        onSportTypeChanged();

        return view;
    }

    @Override
    public void onDestroyView() {
        // Unsubscribing before unbind stops new notifications. A runnable that was already posted
        // still runs and then finds root null.
        CurrentSessionModel.getInstance().sportType.unsubscribe(sportTypeObserver);
        ButterKnife.unbind(this);
        super.onDestroyView();
    }

    @OnClick(R.id.fragment_session_map_overlay_root)
    public void onRootClicked() {
        if (listener != null) {
            listener.onMapOverlayClicked();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Only a parent fragment implementing MapOverlayClickListener receives clicks. In any
        // other host the listener stays null and taps do nothing.
        if (getParentFragment() != null && getParentFragment() instanceof MapOverlayClickListener) {
            listener = (MapOverlayClickListener) getParentFragment();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    private void onSportTypeChanged() {
        // root is null before binding and after unbind, for example when a posted update runs
        // after onDestroyView.
        if (root == null) {
            return;
        }

        CurrentSessionModel model = CurrentSessionModel.getInstance();
        // An indoor sport gets the window background colour with the icon and label shown. Any
        // other sport clears the background and hides both views with GONE, so they take no space.
        final boolean showLiveInfo = model.isIndoorSport();

        if (showLiveInfo) {
            Integer sportType = model.sportType.get();

            root.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.background_window));

            txtLabel.setVisibility(View.VISIBLE);

            imgIcon.setVisibility(View.VISIBLE);
            imgIcon.setImageResource(WorkoutUiHelper.getSportTypeIcon(sportType, getActivity()));
        } else {
            root.setBackground(null);

            txtLabel.setVisibility(View.GONE);

            imgIcon.setVisibility(View.GONE);
            // Clearing the drawable keeps the hidden icon from holding the previous sport's image.
            imgIcon.setImageDrawable(null);
        }
    }

    public interface MapOverlayClickListener {
        void onMapOverlayClicked();
    }

}
