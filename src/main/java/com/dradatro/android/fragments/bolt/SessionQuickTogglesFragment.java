/*
 * Shows three quick toggles during a session: voice feedback, auto pause and 180° rotation. Each
 * tap flips the matching boolean setting and then redraws all three toggles. onCreateView caches
 * the colors and strings that updateToggleStates needs, so redrawing only works after the view is
 * created. Visibility depends on the session's sport type. An observer is subscribed in onCreate
 * and removed in onDestroy, so it re-runs the visibility check whenever the sport type changes,
 * including while the view may not exist.
 */
package com.dradatro.android.fragments.bolt;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dradatro.android.DradatroConfiguration;
import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.cache.SportTypes;
import com.dradatro.android.common.view.ColoredImageView;
import com.dradatro.android.heartratezones.CurrentSessionModel;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.settings.AppSettings2;
import com.dradatro.android.settings.DradatroVoiceFeedbackSettings;
import com.dradatro.android.settings.SettingsManager;
import com.dradatro.android.util.SessionUtils;
import com.dradatro.android.util.DeviceUtil;

import minezo.binding.IObservable;
import minezo.binding.Observer;

import java.util.Collection;

public class SessionQuickTogglesFragment extends Fragment {

    /**
     * Both settings objects are fetched when the fragment is constructed and are read or flipped
     * by the click handlers.
     */
    private final AppSettings2 settingsModel = SettingsManager.getGeneralSettings();
    private final DradatroVoiceFeedbackSettings voiceFeedbackSettings = (DradatroVoiceFeedbackSettings) DradatroVoiceFeedbackSettings.getInstance();

    /**
     * title1Text holds the auto pause label and title2Text the voice feedback label, which does
     * not match the layout numbering, where title_1 is voice feedback.
     */
    private String title1Text;
    private String title2Text;
    private String title3Text;
    private String onText;
    private String offText;
    /**
     * Filled in onCreateView; updateToggleStates depends on them being set first.
     */
    private int offColor;
    private int onColor;

    @Bind(R.id.fragment_session_quick_toggles_toggle_1) protected ViewGroup voiceFeedbackToggle;
    @Bind(R.id.fragment_session_quick_toggles_toggle_2) protected ViewGroup autoPauseToggle;
    @Bind(R.id.fragment_session_quick_toggles_toggle_3) protected ViewGroup rotationToggle;

    @Bind(R.id.fragment_session_quick_toggles_icon_1) protected ColoredImageView voiceFeedbackIcon;
    @Bind(R.id.fragment_session_quick_toggles_icon_2) protected ColoredImageView autoPauseIcon;
    @Bind(R.id.fragment_session_quick_toggles_icon_3) protected ColoredImageView rotationIcon;

    @Bind(R.id.fragment_session_quick_toggles_title_1) protected TextView voiceFeedbackTitle;
    @Bind(R.id.fragment_session_quick_toggles_title_2) protected TextView autoPauseTitle;
    @Bind(R.id.fragment_session_quick_toggles_title_3) protected TextView rotationTitle;

    public static SessionQuickTogglesFragment newInstance(){
        return new SessionQuickTogglesFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View result = inflater.inflate(R.layout.fragment_session_quick_toggles, container, false);
        ButterKnife.bind(this, result);

        offColor = getResources().getColor(R.color.text_color_secondary);
        onColor = getResources().getColor(R.color.primary);
        offText = getString(R.string.off);
        onText = getString(R.string.on);
        title1Text = getString(R.string.feature_auto_pause).toUpperCase();
        title2Text = getString(R.string.feature_voice_feedback).toUpperCase();
        title3Text = getString(R.string.rotate_180).toUpperCase();

        // On tablets the rotation toggle is always hidden; updateToggleVisibility never makes it
        // visible again.
        if(DeviceUtil.isTablet(getActivity())){
            rotationToggle.setVisibility(View.GONE);
        }
        // Runs only after the colors and strings above are loaded, since it uses them.
        updateToggleStates();

        return result;
    }

    @Override
    public void onDestroyView() {
        ButterKnife.unbind(this);
        super.onDestroyView();
    }

    /**
     * The layout's toggle_1 is voice feedback even though the method is numbered 2.
     */
    @OnClick(R.id.fragment_session_quick_toggles_toggle_1)
    protected void onToggle2Clicked(){
        //toggle voice feedback
        voiceFeedbackSettings.vfEnabled.set(!voiceFeedbackSettings.vfEnabled.get());
        updateToggleStates();
    }

    @OnClick(R.id.fragment_session_quick_toggles_toggle_2)
    protected void onToggle3Clicked(){
        //toggle auto pause
        settingsModel.autoPause.set(!settingsModel.autoPause.get());
        updateToggleStates();
    }

    /**
     * The layout's toggle_3 is rotation even though the method is numbered 1.
     */
    @OnClick(R.id.fragment_session_quick_toggles_toggle_3)
    protected void onToggle1Clicked(){
        //toggle rotation
        settingsModel.sessionRotate180.set(!settingsModel.sessionRotate180.get());
        updateToggleStates();
    }

    /**
     * The sport type may change on any thread, so the visibility update is posted to the UI
     * thread. The activity is checked again inside the runnable because it may finish between
     * posting and running.
     */
    private final Observer sportTypeObserver = new Observer() {
        @Override
        public void onPropertyChanged(IObservable<?> iObservable, Collection<Object> collection) {
            final FragmentActivity activity = getActivity();
            if (activity != null && !activity.isFinishing()) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (activity != null && !activity.isFinishing()) {
                            updateToggleVisibility();
                        }
                    }
                });
            }
        }
    };

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //Toggle visibility should change when sport type changes while fragment is visible.
        CurrentSessionModel.getInstance().sportType.subscribe(sportTypeObserver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        CurrentSessionModel.getInstance().sportType.unsubscribe(sportTypeObserver);
    }

    /**
     * Reads the three settings and, for each one, sets the icon, colors the icon fill and title
     * with onColor or offColor, and writes a two-line title. For example, with auto pause off the
     * title reads "AUTO PAUSE" followed by a new line and the off string. It then reapplies
     * visibility.
     */
    private void updateToggleStates(){
        final boolean autoPauseEnabled = settingsModel.autoPause.get();
        final boolean voiceFeedbackEnabled = voiceFeedbackSettings.vfEnabled.get();
        final boolean rotationEnabled = settingsModel.sessionRotate180.get();

        autoPauseIcon.setImageResource(R.drawable.ic_auto_pause);
        voiceFeedbackIcon.setImageResource(R.drawable.ic_voice_feedback);
        rotationIcon.setImageResource(R.drawable.ic_portrait_mode);

        autoPauseIcon.setFillColor(autoPauseEnabled ? onColor : offColor);
        voiceFeedbackIcon.setFillColor(voiceFeedbackEnabled ? onColor : offColor);
        rotationIcon.setFillColor(rotationEnabled ? onColor : offColor);

        autoPauseTitle.setTextColor(autoPauseEnabled ? onColor : offColor);
        voiceFeedbackTitle.setTextColor(voiceFeedbackEnabled ? onColor : offColor);
        rotationTitle.setTextColor(rotationEnabled ? onColor : offColor);

        autoPauseTitle.setText(title1Text + '\n' + (autoPauseEnabled ? onText : offText));
        voiceFeedbackTitle.setText(title2Text + '\n' + (voiceFeedbackEnabled ? onText : offText));
        rotationTitle.setText(title3Text + '\n' + (rotationEnabled ? onText : offText));

        updateToggleVisibility();
    }

    /**
     * Auto pause is shown only when the sport type supports it and the configuration has the
     * feature unlocked. Voice feedback is hidden for sport types in group two. The null checks
     * matter because the sport type observer can call this after unbind has nulled the fields.
     */
    protected void updateToggleVisibility() {
        CurrentSessionModel sessionModel = CurrentSessionModel.getInstance();
        if (autoPauseToggle != null) {
            if (!SessionUtils.isAutoPauseSupported(sessionModel.sportType.get())) {
                autoPauseToggle.setVisibility(View.GONE);
            } else {
                // The project configuration is cast to DradatroConfiguration; any other type would
                // throw ClassCastException.
                DradatroConfiguration dradatroConfiguration = (DradatroConfiguration) ApplicationStatus.getInstance().getProjectConfiguration();
                if (dradatroConfiguration.isAutoPauseFeatureUnlocked()) {
                    autoPauseToggle.setVisibility(View.VISIBLE);
                } else {
                    autoPauseToggle.setVisibility(View.GONE);
                }
            }
        }

        if (voiceFeedbackToggle != null) {
            boolean isVoiceFeedbackExcluded = SportTypes.isInGroupTwo(sessionModel.sportType.get());
            voiceFeedbackToggle.setVisibility(isVoiceFeedbackExcluded ? View.GONE : View.VISIBLE);
        }
    }
}
