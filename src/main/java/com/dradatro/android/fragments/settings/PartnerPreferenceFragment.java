/*
 * Runs a settings screen where a signed-in user links or unlinks four partner accounts, and keeps
 * each row's button, detail text and spinner in step with connection flags held in the
 * UserSettings2 singleton. A click first checks the network and the login state. It then either
 * starts a partner or login activity, or calls Webservice directly. Results come back through
 * onActivityResult (matched by request code), Webservice and login callbacks, and the Google Fit
 * helper callbacks. Each of these writes a flag and then redraws through updateButtons, mostly via
 * refreshUi or gFitButtonUpdate, which post to the UI thread. Fields shared across these paths
 * include docomoConnecting, which holds the docomoButton disabled during a login, and
 * mfpInstalledOnStartup, which controls when the MFP spinner is cleared.
 */
package com.dradatro.android.fragments.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import at.dradatro.server.comm.resources.data.auth.v2.LoginV2Request;
import at.dradatro.server.comm.resources.data.auth.v2.LoginV2Response;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.fitness.Fitness;
import com.myfitnesspal.android.sdk.MfpAuthError;
import com.myfitnesspal.android.sdk.MfpWebError;
import com.myfitnesspal.android.sdk.d_2;
import com.myfitnesspal.android.sdk.f;
import com.myfitnesspal.android.sdk.g;
import com.myfitnesspal.android.sdk.h;
import com.dradatro.android.activities.SettingsActivity;
import com.dradatro.android.common.docomo.DocomoOAuthApi;
import com.dradatro.android.common.google.GoogleFitHelper;
import com.dradatro.android.common.google.GooglePlusHelper;
import com.dradatro.android.common.ui.activities.DocomoAuthActivity;
import com.dradatro.android.common.ui.layout.DialogUtil;
import com.dradatro.android.common.util.SportTypeMapper;
import com.dradatro.android.common.util.logging.LegacyLogger;
import com.dradatro.android.common.util.permission.PermissionCallback;
import com.dradatro.android.common.util.permission.PermissionHelper;
import com.dradatro.android.common.util.request.LoginResultHandler;
import com.dradatro.android.common.util.request.ServerRequestFactory;
import com.dradatro.android.common.util.tracking.TrackingProvider;
import com.dradatro.android.fragments.bolt.DradatroBasePreferenceFragment;
import com.dradatro.android.logging.LoggerFacade;
import com.dradatro.android.modules.partner.PartnerConnectActivity;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.user.UserHelper;
import com.dradatro.android.user.UserSettings2;
import com.dradatro.android.user.model.DeviceAccountHandler;
import com.dradatro.android.util.NetworkUtil2;
import com.dradatro.android.webservice.ResponseParser;
import com.dradatro.android.webservice.Webservice;
import com.dradatro.android.webservice.callback.WebserviceCallback;

/**
 * Implements PermissionCallback so that requestPermission(this, 5, false) in connectGoogleFit
 * reports back to onPermissionGranted and onPermissionDenied on this fragment.
 */
public class PartnerPreferenceFragment extends DradatroBasePreferenceFragment implements PermissionCallback {

    /* Client id for the MyFitnessPal SDK */
    public static final String MFP_CLIENT_ID = "dradatro";

    /**
     * Replaced by a new instance in every onCreateView, so a recreated view does not reuse the old
     * one. Results for request code 13548 are forwarded to it from onActivityResult.
     */
    private f mfpClient;
    /* only used to know if the MFP app was installed while starting the settings screen. Used for the spinner. */
    private boolean mfpInstalledOnStartup;
    /**
     * These view fields, and the others below, are null until initViews runs inside onCreateView.
     * updateButtons and the click listeners dereference them without checks.
     */
    private Button myFitnessPalButton;
    private TextView myFitnessPalDetail;
    private ProgressBar myFitnessPalProgressBar;

    /**
     * The inflated settings_partners layout; initViews looks up every widget from it.
     */
    private View rootView;

    /* Docomo related */
    private Button docomoButton;
    /**
     * The docomo spinner is shown while a disconnect or login is in flight and hidden by the
     * failure paths or by refreshAccountState(2).
     */
    private ProgressBar docomoProgressBar;
    private TextView docomoDetails;
    private TextView docomoContractStatus;
    /**
     * Set to true when the auth activity returns success and loginDocomo starts. It is reset by
     * loginDocomo's failure paths and by refreshAccountState(2). While it is true, updateButtons
     * keeps docomoButton disabled.
     */
    private boolean docomoConnecting = false;

    /* Jawbone related */
    private Button jawboneButton;
    /**
     * Detail text switches between the connected and disconnected strings in updateButtons.
     */
    private TextView jawboneDetail;
    private ProgressBar jawboneProgressBar;

    /* Google Fit related */
    private GoogleFitHelper fitClient;
    /**
     * In the logged-out case, its label and the detail text are set only in initViews, because
     * updateButtons skips the Google Fit row unless the user is logged in.
     */
    private Button googleFitButton;
    private TextView googleFitDetail;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // fitClient is built here rather than in onCreate because the builder and the helper both
        // need the attached activity.
        super.onActivityCreated(savedInstanceState);
        fitClient = new GoogleFitHelper(getActivity(), createFitClientBuilder());
        UserSettings2 s = UserSettings2.getInstance();
        // A connection flag stored earlier triggers a reconnect on every activity creation, so
        // Google Fit stays linked across restarts of the screen.
        if (s.googleFitConnected.get()) {
            // isGoogleLogin becomes connectFit. When it is true, the fit client connects as soon
            // as the account is ready; when it is false, the received token goes through
            // loginGoogleFitWithToken first.
            loginGoogleFit(s.isGoogleLogin());
        }
    }

    /**
     * Builds the Google API client used for Google Fit.
     */
    protected GoogleApiClient.Builder createFitClientBuilder() {
        // useDefaultAccount means no account picker is shown by this builder. Being protected, a
        // subclass can return a different builder, which onActivityCreated then hands to
        // GoogleFitHelper.
        return new GoogleApiClient.Builder(getActivity())
                .addApi(Fitness.CONFIG_API)
                .addApi(Fitness.SESSIONS_API)
                .addApi(Fitness.HISTORY_API)
                .useDefaultAccount()
                .addScope(Fitness.SCOPE_ACTIVITY_READ_WRITE)
                .addScope(Fitness.SCOPE_BODY_READ_WRITE)
                .addScope(Fitness.SCOPE_LOCATION_READ_WRITE);
    }

    /**
     * This callback is passed to fitClient.connect from loginGoogleFit and from
     * loginGoogleFitWithToken. Its two methods write the Google flags and then redraw through
     * gFitButtonUpdate.
     */
    private GoogleFitHelper.GoogleFitCallbacks fitConnectionCallback = new GoogleFitHelper.GoogleFitCallbacks() {


        @Override
        public void onConnected2() {
            // The check must come before setGoogleFitEnabled(true, ...) below, which sets the
            // flag. The sync dialog therefore appears only on the first successful connection and
            // not on reconnects from onActivityCreated.
            if (!UserSettings2.getInstance().googleFitConnected.get()) {
                // Wrapped so that the dialog is posted only while the fragment is added and a
                // SettingsActivity is available.
                runOnUiThreadIfAttached(new Runnable() {
                    @Override
                    public void run() {
                        SportTypeMapper.showGoogleFitSyncDialog(getSettingsActivity());
                    }
                });
            }
            // The sync start point is one day back: 24 * 60 * 60 * 1000 = 86,400,000 ms. A connect
            // at 1,000,000,000,000 therefore stores 999,913,600,000.
            setGoogleFitEnabled(true, System.currentTimeMillis() - 24 * 60 * 60 * 1000);
            gFitButtonUpdate();
        }

        @Override
        public void onDisconnected() {
            // Only googleFitConnected is cleared here; googleDradatroConnected and the stored sync
            // start are left as they were.
            UserSettings2.getInstance().googleFitConnected.set(false);
            gFitButtonUpdate();
        }
    };

    /**
     * This is the usual end point of the Google Fit flows. The redraw re-enables googleFitButton,
     * and the activity-level spinner that connectGoogleFit showed is hidden in the same UI-thread
     * pass.
     */
    public void gFitButtonUpdate() {
        runOnUiThreadIfAttached(new Runnable() {
            @Override
            public void run() {

                updateButtons();
                hideSettingsProgress();
            }
        });
    }

    /**
     * If either check fails, the runnable is dropped, not queued, so a callback that arrives after
     * detachment changes nothing on screen.
     */
    private void runOnUiThreadIfAttached(Runnable r) {
        if (isAdded() && getSettingsActivity() != null) {
            getSettingsActivity().runOnUiThread(r);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // On first creation the package manager is probed. After recreation the saved value is
        // restored instead, so the flag keeps describing the state when the screen first opened,
        // even if the install state has since changed.
        if (savedInstanceState == null) {
            mfpInstalledOnStartup = isMfpInstalled();
        } else {
            mfpInstalledOnStartup = savedInstanceState.getBoolean("mfpInstalledOnStartup");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);
        // The key must match the one read back in onCreate.
        outState.putBoolean("mfpInstalledOnStartup", mfpInstalledOnStartup);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // The client id constant is the only argument, so a new view gets an equivalent but fresh
        // client.
        mfpClient = new f(MFP_CLIENT_ID);

        rootView = inflater.inflate(R.layout.settings_partners, container, false);
        // initViews must run before setupClickListeners and updateButtons, because both use the
        // view fields that it assigns.
        initViews();
        setupClickListeners();
        updateButtons();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Hides the activity-level spinner so that a Google Fit spinner started here does not stay
        // on screen after this view is gone.
        hideSettingsProgress();
        super.onDestroyView();
    }

    /**
     * Both overrides are empty; the whole screen comes from the inflated settings_partners layout.
     */
    @Override
    protected void initializePreferences() {
    }

    @Override
    protected void injectPreferences() {
    }

    private void initViews() {
        jawboneButton = (Button) rootView.findViewById(R.id.settings_partners_btn_jawbone_connect);
        jawboneDetail = (TextView) rootView.findViewById(R.id.settings_partners_tv_detail_jawbone);
        jawboneProgressBar = (ProgressBar) rootView.findViewById(R.id.settings_partners_jawbone_progress_bar);

        myFitnessPalButton = (Button) rootView.findViewById(R.id.settings_partners_btn_my_fitness_pal_connect);
        myFitnessPalProgressBar = (ProgressBar) rootView.findViewById(R.id.settings_partners_mfp_progress_bar);
        myFitnessPalDetail = (TextView) rootView.findViewById(R.id.settings_partners_tv_detail_my_fitness_pal);

        docomoButton = (Button) rootView.findViewById(R.id.settings_partners_btn_docomo_connect);
        docomoProgressBar = (ProgressBar) rootView.findViewById(R.id.settings_partners_docomo_progress_bar);
        docomoDetails = (TextView) rootView.findViewById(R.id.settings_partners_txt_docomo_details);
        docomoContractStatus = (TextView) rootView.findViewById(R.id.settings_partners_txt_docomo_contract_status);
        View docomoContainer = rootView.findViewById(R.id.settings_partners_container_docomo);
        // The docomo container is shown or hidden once, based on config. Later, updateButtons can
        // hide only docomoButton itself, when the user is logged in through docomo.
        if (config.isDocomoSupported(getActivity())) {
            docomoContainer.setVisibility(View.VISIBLE);
        } else {
            docomoContainer.setVisibility(View.GONE);
        }
        // The support link opens DocomoOAuthApi.HELP_URL with an ACTION_VIEW intent, leaving the
        // choice of handler app to the system.
        rootView.findViewById(R.id.settings_partners_txt_docomo_support).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(DocomoOAuthApi.HELP_URL));
                startActivity(intent);
            }
        });

        googleFitButton = (Button) rootView.findViewById(R.id.settings_partners_btn_google_fit_connect);
        googleFitDetail = (TextView) rootView.findViewById(R.id.settings_partners_tv_detail_google_fit);
        // updateButtons does not touch these Google Fit views while the user is logged out, so the
        // login label set here stays until a redraw happens after login.
        if (!UserSettings2.getInstance().isLoggedIn()) {
            // This looks up the same view that googleFitDetail already holds.
            TextView textView = (TextView) rootView.findViewById(R.id.settings_partners_tv_detail_google_fit);
            textView.setText(R.string.settings_partner_accounts_google_fit_not_logged_in);
            googleFitButton.setText(R.string.login);
        }
    }


    /**
     * The two early returns skip posting when the bar is already in the requested state. INVISIBLE
     * matches neither case, so it is always changed. The visibility is read on the calling thread,
     * while the change itself is posted to the UI thread.
     */
    private void setProgressVisible(final ProgressBar bar, final boolean visible) {
        int currentVisibility = bar.getVisibility();
        if (visible && currentVisibility == View.VISIBLE) {
            return;
        }
        if (!visible && currentVisibility == View.GONE) {
            return;
        }

        // A missing or finishing activity drops the request. For example, a late Webservice
        // callback after the screen closed does nothing.
        final Activity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Checked again inside the runnable because the activity may start finishing
                // between posting and running.
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                bar.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        });
    }

    private void startLoginActivity(int origin) {

        // The login activity class comes from the app start configuration, so this screen does not
        // depend on a concrete login screen.
        Class<?> loginActivityClass = config.getAppStartConfiguration().getLoginActivityClass();

        Intent settingsIntent = new Intent(getActivity().getApplicationContext(), loginActivityClass);
        // Both extras tell the login screen not to start the main activity and not to offer the
        // try-app path, so the user comes back here after logging in, and onResume then redraws.
        settingsIntent.putExtra("startMainActivityAfterLoginProcess", false);
        settingsIntent.putExtra("allowTryApp", false);
        startActivity(settingsIntent);
    }

    private void setupClickListeners() {

        // The jawbone click checks the network, then the login. When connected, it shows the
        // spinner and calls the server to disconnect. When not connected, it starts the partner
        // connect activity, whose result is handled in onActivityResult. A logged-out user is sent
        // to login.
        jawboneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!NetworkUtil2.isNetworkAvailable(getActivity())) {
                    Toast.makeText(getActivity(), R.string.no_network, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (UserSettings2.getInstance().isLoggedIn()) {
                    if (isJawboneConnected()) {
                        setProgressVisible(jawboneProgressBar, true);
                        disconnectJawbone();
                    } else {
                        launchPartnerConnect();
                    }
                } else {
                    startLoginActivity(4);
                }
            }
        });

        myFitnessPalButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The network check comes before the button is disabled, so with no network the
                // button stays enabled.
                if (!NetworkUtil2.isNetworkAvailable(getActivity())) {
                    Toast.makeText(getActivity(), R.string.no_network, Toast.LENGTH_SHORT).show();
                    return;
                }

                //to avoid double clicking, we disable the button until the click was processed
                myFitnessPalButton.setEnabled(false);

                // Every branch below leaves the button disabled. updateButtons re-enables it, for
                // example via refreshUi after a server reply, or in onResume after returning from
                // login.
                if (UserSettings2.getInstance().isLoggedIn()) {
                    if (isMfpConnected()) {
                        setProgressVisible(myFitnessPalProgressBar, true);
                        disconnectMfp();
                    } else {
                        // The spinner is shown only if the MFP app is installed right now. If it
                        // was not installed when the screen first opened, onStart hides the
                        // spinner again.
                        setProgressVisible(myFitnessPalProgressBar, isMfpInstalled());
                        connectMfp();
                    }
                } else {
                    startLoginActivity(1);
                }
            }
        });


        // connectDocomo does its own network and login checks, so this listener only delegates.
        docomoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                connectDocomo();
            }
        });

        // The login is checked here and again inside connectGoogleFit, which is also reached
        // through onPermissionGranted's loginGoogleFit path.
        googleFitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If not logged in, we can't do anything
                UserSettings2 s = UserSettings2.getInstance();
                if (!s.isLoggedIn()) {
                    startLoginActivity(3);
                    return;
                }

                connectGoogleFit();
            }
        });
    }

    /**
     * Acts as a toggle. When Google Fit is not yet connected, it logs in, first requesting
     * permission 5 if needed. When it is connected, it disables Google Fit at once and redraws.
     */
    private void connectGoogleFit() {
        final UserSettings2 s = UserSettings2.getInstance();
        if (!s.isLoggedIn()) {
            startLoginActivity(3);
            return;
        }
        // The button and the activity spinner stay in this state until gFitButtonUpdate or
        // hideSettingsProgress runs at the end of the login or connection flow.
        googleFitButton.setEnabled(false);
        showSettingsProgress();

        if (!UserSettings2.getInstance().googleFitConnected.get()) {
            if (!PermissionHelper.getInstance().isPermissionGranted(getActivity(), 5)) {
                // The flow continues in onPermissionGranted with the same request code, 5.
                PermissionHelper.getInstance().requestPermission(this, 5, false);
            } else {
                loginGoogleFit(s.isGoogleLogin());
            }
        } else {
            // Long.MAX_VALUE is stored as the sync start on disconnect, in contrast to the
            // one-day-back value written on connect.
            setGoogleFitEnabled(false, Long.MAX_VALUE);
            gFitButtonUpdate();
        }
    }

    /**
     * Also re-entered from loginDocomo when the server answers 401, which repeats the network and
     * login checks and then disconnects or restarts auth based on the current flag.
     */
    private void connectDocomo() {
        if (!NetworkUtil2.isNetworkAvailable(getActivity())) {
            Toast.makeText(getActivity(), R.string.no_network, Toast.LENGTH_SHORT).show();
            return;
        }

        // The button stays disabled until updateButtons runs, and even then only while
        // docomoConnecting is false.
        docomoButton.setEnabled(false);

        if (UserSettings2.getInstance().isLoggedIn()) {
            // On the logged-in path the spinner is shown before the branch, because both
            // disconnect and auth take a round trip.
            setProgressVisible(docomoProgressBar, true);

            if (isDocomoConnected()) {
                disconnectDocomo();
            } else {
                startDocomoAuth();
            }
        } else {
            startLoginActivity(2);
        }
    }

    @Override
    public void onResume() {

        // Redraws from the stored flags on every resume, which picks up a login completed in the
        // login activity started from this screen.
        super.onResume();
        updateButtons();
    }

    @Override
    public void onStart() {

        super.onStart();
        // Reports a screen view named settings_partners each time the fragment starts.
        TrackingProvider.getInstance().reportScreenView(getActivity(), "settings_partners");
        // Runs on every start, so a spinner shown by an MFP click is cleared when the user
        // returns, as long as the app was absent at first creation. The null check covers a start
        // before the view exists.
        if (!mfpInstalledOnStartup && myFitnessPalProgressBar != null) {
            //stop the spinner of the mfp button
            setProgressVisible(myFitnessPalProgressBar, false);
        }
    }

    /**
     * Only the presence of the package matters; the PackageInfo returned with GET_ACTIVITIES is
     * discarded.
     */
    private boolean isMfpInstalled() {

        PackageManager packageManager = getActivity().getPackageManager();
        try {
            packageManager.getPackageInfo("com.myfitnesspal.android", PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            // if package is available, exception is not thrown. So if the package is NOT found:
            return false;
        }
    }

    /**
     * A connected button gets the disconnect background with primary-colored text; a disconnected
     * one gets the normal background with white text.
     */
    private void styleConnectButton(Button button, boolean connected) {
        if (connected) {
            button.setBackgroundResource(R.drawable.background_button_social_settings_disconnect);
            button.setTextColor(getResources().getColor(R.color.primary));
        } else {
            button.setBackgroundResource(R.drawable.background_button_social_settings);
            button.setTextColor(getResources().getColor(R.color.white));
        }
    }

    /**
     * Rebuilds all four rows purely from UserSettings2. It touches views, so callers off the UI
     * thread go through refreshUi or gFitButtonUpdate.
     */
    private void updateButtons() {
        UserSettings2 s = UserSettings2.getInstance();
        if (s.isLoggedIn()) {
            boolean connected = isJawboneConnected();
            styleConnectButton(jawboneButton, connected);
            if (connected) {
                jawboneButton.setText(R.string.disconnect);
                jawboneDetail.setText(R.string.partner_jawbone_connected);
            } else {
                jawboneButton.setText(R.string.connect);
                jawboneDetail.setText(R.string.partner_jawbone_disconnected);
            }
        } else {
            styleConnectButton(jawboneButton, false);
            jawboneButton.setText(R.string.login);
            jawboneDetail.setText(R.string.partner_jawbone_disconnected);

        }

        if (s.isLoggedIn()) {
            boolean mfpConnected = isMfpConnected();
            styleConnectButton(myFitnessPalButton, mfpConnected);
            if (mfpConnected) {
                myFitnessPalButton.setText(R.string.disconnect);
                myFitnessPalDetail.setText(R.string.partner_my_fitness_pal_detail_connected);
            } else {
                myFitnessPalButton.setText(R.string.connect);
                myFitnessPalDetail.setText(R.string.partner_my_fitness_pal_detail_disconnected);
            }
        } else {
            styleConnectButton(myFitnessPalButton, false);
            myFitnessPalButton.setText(R.string.login);
            myFitnessPalDetail.setText(R.string.partner_my_fitness_pal_detail_disconnected);
        }
        // Re-enables the MFP button on every redraw, which undoes the double-click guard set in
        // its click listener.
        myFitnessPalButton.setEnabled(true);

        // When logged out, the button stays visible with the login label. When logged in, it is
        // hidden only for an account that signed in through docomo.
        boolean showDocomo = true;
        if (UserSettings2.getInstance().isLoggedIn()) {
            showDocomo = !UserSettings2.getInstance().isDocomoLogin();
            boolean docomoConnected = isDocomoConnected();
            styleConnectButton(docomoButton, docomoConnected);
            if (docomoConnected) {
                docomoDetails.setText(R.string.partner_docomo_connected_info);
                docomoButton.setText(R.string.partner_docomo_disconnect);
            } else {
                docomoButton.setText(R.string.partner_docomo_connect);
                docomoDetails.setText(R.string.partner_docomo_connect_info);
            }
            String statusString = getString(R.string.partner_docomo_r4d);
            int status = UserSettings2.getInstance().docomoContractStatus.get();
            // A contract status of 1 appends the paid string to the base string, and 0 appends the
            // free string. Any other value shows just the base string, for example when no status
            // has been set.
            if (status == 1) {
                statusString = statusString + " " + getString(R.string.partner_docomo_r4d_contract_status_paid);
            } else if (status == 0) {
                statusString = statusString + " " + getString(R.string.partner_docomo_r4d_contract_status_free);
            }
            docomoContractStatus.setText(statusString);
        } else {
            styleConnectButton(docomoButton, false);
            docomoButton.setText(R.string.login);
            docomoDetails.setText(R.string.partner_docomo_connect_info);
            docomoContractStatus.setText(R.string.partner_docomo_r4d);
        }

        if (showDocomo) {
            docomoButton.setVisibility(View.VISIBLE);
        } else {
            docomoButton.setVisibility(View.GONE);
        }
        // Disabled for the whole login started from onActivityResult, so a second tap cannot start
        // another one.
        docomoButton.setEnabled(!docomoConnecting);

        if (UserSettings2.getInstance().isLoggedIn()) {
            // If googleDradatroConnected is false, the row shows disconnected even if
            // googleFitConnected is still true.
            if (UserSettings2.getInstance().googleDradatroConnected.get()) {
                boolean googleFitConnected = UserSettings2.getInstance().googleFitConnected.get();
                styleConnectButton(googleFitButton, googleFitConnected);
                if (googleFitConnected) {
                    googleFitButton.setText(R.string.disconnect);
                    googleFitDetail.setText(getString(R.string.partner_google_fit_detail_connected));
                } else {
                    googleFitButton.setText(R.string.connect);
                    googleFitDetail.setText(getString(R.string.partner_google_fit_detail_disconnected));
                }
            } else {
                styleConnectButton(googleFitButton, false);
                googleFitDetail.setText(getString(R.string.partner_google_fit_detail_disconnected));
                googleFitButton.setText(R.string.connect);
            }
            googleFitButton.setEnabled(true);
        }
    }

    private void connectMfp() {
        // Uses request code 13548, which onActivityResult matches to forward the result back to
        // mfpClient. The anonymous callback's four methods handle a token bundle and three failure
        // kinds.
        mfpClient.a(this, 13548, h.Diary, g.Token, new d_2() {
            @Override
            public void a(Bundle bundle) {
                try {
                    // The access token from the bundle is sent to the server. The connected flag
                    // is set only after the server accepts it, not when the token arrives.
                    String token = bundle.getString("access_token");

                    setProgressVisible(myFitnessPalProgressBar, true);
                    Webservice.connectMyFitnessPal(ServerRequestFactory.createMfpConnectRequest(null, token),
                            new WebserviceCallback() {
                                public void onSuccess(int statusCode, Object response) {
                                    setMfpConnected();
                                    // Uses refreshUi rather than updateButtons, so the redraw is
                                    // posted to the UI thread and skipped if the activity is gone.
                                    refreshUi();
                                    setProgressVisible(myFitnessPalProgressBar, false);
                                }

                                public void onError(int statusCode, Exception exception, String error) {
                                    clearMfpConnected();
                                    refreshUi();
                                    setProgressVisible(myFitnessPalProgressBar, false);
                                    // For example, a statusCode of 402 maps to the relogin message
                                    // and 503 falls to the server error message; connect=true has
                                    // no effect on this non-MFP branch.
                                    showPartnerError(statusCode, false, true);
                                }
                            });
                } catch (Exception e) {
                    LegacyLogger.error(PartnerPreferenceFragment.class.getSimpleName(), null, e);
                    setProgressVisible(myFitnessPalProgressBar, false);
                    showPartnerError(500, false, true);
                }
            }

            @Override
            public void a(MfpAuthError error) {
                try {
                    clearMfpConnected();
                    // These three failure callbacks redraw directly and log any exception from it.
                    // The finally block still hides the spinner and shows the error.
                    updateButtons();
                } catch (Exception e) {
                    LegacyLogger.error(PartnerPreferenceFragment.class.getSimpleName(), null, e);
                } finally {
                    setProgressVisible(myFitnessPalProgressBar, false);
                    // Integer.MIN_VALUE is never compared in the MFP branch. With isMfpClient and
                    // connect both true, the message is
                    // settings_partner_accounts_mfp_error_cannot_connect.
                    showPartnerError(Integer.MIN_VALUE, true, true);
                }
            }

            @Override
            public void a(MfpWebError error) {
                try {
                    clearMfpConnected();
                    updateButtons();
                } catch (Exception e) {
                    LegacyLogger.error(PartnerPreferenceFragment.class.getSimpleName(), null, e);
                } finally {
                    setProgressVisible(myFitnessPalProgressBar, false);
                    showPartnerError(Integer.MIN_VALUE, true, true);
                }
            }

            @Override
            public void b(Bundle bundle) {
                try {
                    clearMfpConnected();
                    updateButtons();
                } catch (Exception e) {
                    LegacyLogger.error(PartnerPreferenceFragment.class.getSimpleName(), null, e);
                } finally {
                    setProgressVisible(myFitnessPalProgressBar, false);
                    showPartnerError(Integer.MIN_VALUE, true, true);
                }
            }
        });
    }

    private void refreshUi() {
        // The activity is checked before posting and again inside the runnable, because it may
        // finish in between.
        final Activity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Activity activity = getActivity();
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                updateButtons();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Dispatches on the request codes that this fragment starts: 13548 from connectMfp, 101
        // from startDocomoAuth, 13684 from launchPartnerConnect, and 1001, which is passed to
        // fitClient.
        if (requestCode == 13548) {
            mfpClient.a(requestCode, resultCode, data);
        } else if (requestCode == 101) {
            // The auth activity reports an error as result code 2, success with profile and tokens
            // as 1, and 3 as a plain abort with no dialog. Other result codes are ignored.
            if (resultCode == 2) {
                // A missing errorCode extra reads as -1.
                showDocomoError(data.getIntExtra("errorCode", -1), data.getStringExtra("errorMessage"));
                setDocomoConnected(false);
                setProgressVisible(docomoProgressBar, false);
            } else if (resultCode == 1) {
                DocomoAuthActivity.DocomoProfile profile = (DocomoAuthActivity.DocomoProfile) data.getSerializableExtra("docomoProfile");
                String docomoAccesToken = data.getStringExtra("accessToken");
                String docomoRefreshToken = data.getStringExtra("refreshToken");

                // The spinner and docomoConnecting are set before the login call, so any redraw
                // during the request keeps docomoButton disabled.
                setProgressVisible(docomoProgressBar, true);
                docomoConnecting = true;
                // loginDocomo rejects an empty user id or token before contacting the server.
                loginDocomo(profile.getUserId(), docomoAccesToken, docomoRefreshToken);
            } else if (resultCode == 3) {
                setDocomoConnected(false);
                setProgressVisible(docomoProgressBar, false);
            }
        } else if (requestCode == 1001) {
            fitClient.handleActivityResult(requestCode, resultCode, data);
        } else if (requestCode == 13684 && resultCode == Activity.RESULT_OK) {
            setJawboneConnected();
            updateButtons();
        }
    }

    /**
     * On success, the MFP flag is cleared. On error, the flag is kept, the row is redrawn
     * unchanged and a disconnect-side error is shown.
     */
    private void disconnectMfp() {

        Webservice.disconnectMyFitnessPal(new WebserviceCallback() {
            public void onSuccess(int statusCode, Object response) {
                clearMfpConnected();
                refreshUi();
                setProgressVisible(myFitnessPalProgressBar, false);
            }

            public void onError(int statusCode, Exception exception, String error) {
                LegacyLogger.error(PartnerPreferenceFragment.class.getSimpleName(), null, exception);
                refreshUi();
                setProgressVisible(myFitnessPalProgressBar, false);
                showPartnerError(statusCode, false, false);
            }
        });
    }

    /**
     * Picks the dialog text. It defaults to cannot_disconnect. In the MFP branch, connect switches
     * it to cannot_connect. Otherwise statusCode decides and connect is not read, with 400 keeping
     * the default.
     */
    private void showPartnerError(int statusCode, boolean isMfpClient, boolean connect) {

        int reason = R.string.settings_partner_accounts_mfp_error_cannot_disconnect;
        if (isMfpClient) {
            if (connect) {
                reason = R.string.settings_partner_accounts_mfp_error_cannot_connect;
            }
        } else {
            switch (statusCode) {
                case -500:
                    reason = R.string.network_error;
                    break;
                case -7:
                    reason = R.string.error_invalid_user_or_password_relogin;
                    break;
                case 400:
                    // keeps the default message
                    break;
                case 402:
                    reason = R.string.error_invalid_user_or_password_relogin;
                    break;
                default:
                    reason = R.string.network_error_server;
                    break;
            }
        }

        if (reason != Integer.MIN_VALUE) {
            // The dialog is dropped if the activity is gone. The activity spinner is hidden before
            // the dialog is posted.
            final FragmentActivity activity = getActivity();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            hideSettingsProgress();
            final int resId = reason;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    DialogUtil.showDialog(activity, DialogUtil.createDialog(activity, R.string.settings_partner_accounts_title, resId, R.string.ok));
                }
            });
        }
    }

    /**
     * These accessors read and write flags in the UserSettings2 singleton, not fields of this
     * fragment, so the connection state outlives this view and its recreation.
     */
    private void setJawboneConnected() {
        UserSettings2.getInstance().isJawboneConnected.set(true);
    }

    private void clearJawboneConnected() {
        UserSettings2.getInstance().isJawboneConnected.set(false);
    }

    private boolean isJawboneConnected() {
        return UserSettings2.getInstance().isJawboneConnected.get();
    }

    private void setMfpConnected() {
        UserSettings2.getInstance().myFitnessPalConnected.set(true);
    }

    private void clearMfpConnected() {
        UserSettings2.getInstance().myFitnessPalConnected.set(false);
    }

    private boolean isMfpConnected() {
        return UserSettings2.getInstance().myFitnessPalConnected.get();
    }

    private boolean isDocomoConnected() {
        return UserSettings2.getInstance().docomoConnected.get();
    }

    private void setDocomoConnected(boolean connected) {
        UserSettings2.getInstance().docomoConnected.set(connected);
    }

    private void launchPartnerConnect() {
        Intent jawboneIntent = new Intent(getActivity(), PartnerConnectActivity.class);
        // Type 0 in intent_extra_api_type selects the connect flow, and request code 13684 brings
        // the result back to onActivityResult.
        jawboneIntent.putExtra("intent_extra_api_type", 0);
        startActivityForResult(jawboneIntent, 13684);
    }

    private void disconnectJawbone() {

        Webservice.disconnectLoginProvider(Webservice.LoginV2Provider.Jawbone, ServerRequestFactory.createDisconnectRequest(), new WebserviceCallback() {
            public void onSuccess(int statusCode, Object response) {
                // Only a 200 clears the flag and refetches the account. refreshAccountState(4)
                // then hides the jawbone spinner once the fetch returns.
                if (statusCode == 200) {
                    clearJawboneConnected();
                    refreshAccountState(4);
                }
            }

            @Override
            public void onError(int statusCode, Exception exception, String error) {
                setProgressVisible(jawboneProgressBar, false);
                // getString requires an attached fragment, so the dialog is skipped after
                // detachment, while the spinner is still hidden above.
                if (!isAdded()) {
                    return;
                }
                showMessageDialog(getString(R.string.jawbone_error), getString(R.string.jawbone_error_connecting));
            }
        });
    }

    private void disconnectDocomo() {
        Webservice.disconnectLoginProvider(Webservice.LoginV2Provider.Docomo, ServerRequestFactory.createDisconnectRequest(), new WebserviceCallback() {
            @Override
            public void onSuccess(int statusCode, Object response) {
                // Does not write docomoConnected itself. refreshAccountState(2) refetches user
                // data, clears docomoConnecting, hides the spinner and redraws.
                refreshAccountState(2);
            }

            @Override
            public void onError(int statusCode, Exception exception, String error) {
                setProgressVisible(docomoProgressBar, false);
                if (!isAdded()) {
                    return;
                }

                showMessageDialog(getString(R.string.docomo_connect_error_dradatro_unreachable_title),
                        getString(R.string.docomo_connect_error_dradatro_unreachable_message));
            }
        });
    }

    private void startDocomoAuth() {
        Intent docomoAuthIntent = new Intent(getActivity(), DocomoAuthActivity.class);
        // Request code 101 is the one onActivityResult checks before reading result codes 1, 2 and
        // 3.
        startActivityForResult(docomoAuthIntent, 101);
    }

    private void showDocomoError(final int errorCode, final String errorMessage) {
        // The dialog is posted to the UI thread, and the finishing check runs when the runnable
        // executes.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (getActivity().isFinishing()) {
                    return;
                }
                new AlertDialog.Builder(getActivity())
                        .setTitle(R.string.docomo_connect_error_docomo_unreachable_title)
                        .setMessage(R.string.docomo_connect_error_docomo_unreachable_message)
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).show();
            }
        });
    }


    private void loginDocomo(final String userId, final String docomoAuthToken, final String refreshToken) {
        // If any of the three values is empty, the server is not contacted. The error dialog is
        // shown, the connecting state is reset, the spinner is hidden and the row is redrawn.
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(docomoAuthToken) || TextUtils.isEmpty(refreshToken)) {
            showDocomoError(-1, null);
            docomoConnecting = false;
            setProgressVisible(docomoProgressBar, false);
            refreshUi();
            return;
        }
        final UserSettings2 settings = UserSettings2.getInstance();
        // The request carries the docomo user id and refresh token, plus this app's user id and
        // access token. Passing true is the same parameter position that receives agbAccepted in
        // loginGoogleFitWithToken.
        ResponseParser<LoginV2Request, LoginV2Response> request = ServerRequestFactory.createLoginRequest(getActivity(),
                userId, refreshToken, Integer.valueOf(settings.userId.get().intValue()), UserSettings2.getInstance().getAccessToken(getActivity()), true);

        Webservice.loginV2(Webservice.LoginV2Provider.Docomo, request, new LoginResultHandler(settings.getLoginProvider(), getActivity()) {
            @Override
            public void handleLoginResponse(LoginV2Response response) {
                refreshAccountState(2);
            }


            @Override
            public void showLoginError(int title, int message, final int errorCode, LoginV2Response response) {
                // A 401 starts connectDocomo again. The lines after the branch still run,
                // resetting docomoConnecting, clearing the flag and redrawing.
                if (errorCode == 401) {
                    connectDocomo();
                } else if (errorCode == 403) {
                    setProgressVisible(docomoProgressBar, false);
                    showMessageDialog(getString(R.string.docomo_connect_error_dococmo_id_already_connected_title),
                            getString(R.string.docomo_connect_error_dococmo_id_already_connected_message));
                } else {
                    setProgressVisible(docomoProgressBar, false);
                    showMessageDialog(getString(title), getString(message));
                }
                docomoConnecting = false;
                setDocomoConnected(false);
                refreshUi();
            }

            @Override
            public void onLoginFinished(boolean success) {
                // Stores the refresh token and docomoId on the device account without checking
                // success, so a failed login also writes them.
                DeviceAccountHandler.getInstance(getActivity()).updateAccountData("docomo_refresh_token", refreshToken);
                DeviceAccountHandler.getInstance(getActivity()).updateAccountData("docomo_id", UserSettings2.getInstance().docomoId.get());
            }
        });
    }

    private void showMessageDialog(final String title, final String message) {
        // The activity is captured once, so the runnable checks the same instance that was
        // non-null at call time.
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activity.isFinishing()) {
                    return;
                }
                new AlertDialog.Builder(activity)
                        .setTitle(title)
                        .setMessage(message)
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).show();
            }
        });
    }

    private void refreshAccountState(final int loginProvider) {
        // After the user data fetch, only the spinner for the given provider is reset: 2 clears
        // docomoConnecting and the docomo spinner, and 4 hides the jawbone spinner. Any other
        // value, such as the 3 used by the Google login, only redraws.
        UserHelper userHelper = new UserHelper();
        userHelper.fetchUserData(getActivity(), new UserHelper.SyncCallback() {
            public void onResult(boolean success) {
                if (loginProvider == 2) {
                    docomoConnecting = false;
                    setProgressVisible(docomoProgressBar, false);
                } else if (loginProvider == 4) {
                    setProgressVisible(jawboneProgressBar, false);
                }
                refreshUi();
            }
        });
    }

    /**
     * Requests the Google account. If connectFit is set, Google Fit is connected once the account is ready,
     * otherwise the received token is used to log in.
     * @param connectFit
     */
    private void loginGoogleFit(final boolean connectFit) {
        // onAccountReady does not hide the activity spinner; on the connectFit path it stays up
        // until fitConnectionCallback calls gFitButtonUpdate. Every other callback hides it.
        GooglePlusHelper.GooglePlusCallbacks callbacks = new GooglePlusHelper.GooglePlusCallbacks() {

            @Override
            public void onAccountReady(String accountName, String googleId) {
                SettingsActivity settingsActivity = getSettingsActivity();
                // An account that becomes ready after the screen has closed does not connect the
                // fit client.
                if (settingsActivity == null || settingsActivity.isFinishing()) {
                    return;
                }

                if (connectFit) {
                    fitClient.connect(fitConnectionCallback);
                }
            }

            @Override
            public void onTokenReady(String accountName, String googleId, String token) {
                if (!connectFit) {
                    loginGoogleFitWithToken(accountName, googleId, token);
                }

                hideSettingsProgress();
            }

            @Override
            public void onError(Exception e) {
                hideSettingsProgress();
            }

            @Override
            public void onSignInFailed() {
                hideSettingsProgress();
            }

            @Override
            public void onSignInCancelled() {
                hideSettingsProgress();
            }
        };
        // getSettingsActivity is dereferenced without a check, so this method must only run while
        // the fragment is attached to a SettingsActivity.
        getSettingsActivity().getResultHandler().connect(callbacks);
    }

    private void hideSettingsProgress() {
        // Both progress helpers do nothing when no SettingsActivity is available.
        SettingsActivity settingsActivity = getSettingsActivity();
        if (settingsActivity != null) {
            settingsActivity.hideProgress();
        }
    }

    private void showSettingsProgress() {
        SettingsActivity settingsActivity = getSettingsActivity();
        if (settingsActivity != null) {
            settingsActivity.showProgress();
        }
    }

    private void loginGoogleFitWithToken(final String accountName, String googleId, String token) {
        // A token that arrives after detachment is ignored, so no login request is sent.
        if (getActivity() == null) {
            return;
        }

        showSettingsProgress();
        UserSettings2 s = UserSettings2.getInstance();
        // The request carries the Google id and token, plus this app's user id, access token and
        // agbAccepted flag, so the Google login is linked to the existing account.
        ResponseParser<LoginV2Request, LoginV2Response> loginRequest = ServerRequestFactory.createLoginRequest(getActivity(), googleId, token, Integer.valueOf(s.userId.get().intValue()), UserSettings2.getInstance().getAccessToken(getActivity()), s.agbAccepted.get());
        Webservice.loginV2(Webservice.LoginV2Provider.Google, loginRequest, new LoginResultHandler(s.getLoginProvider(), getActivity()) {
            @Override
            public void handleLoginResponse(LoginV2Response response) {
                // Account state is refetched, and the fit client is connected on the UI thread.
                // After that, fitConnectionCallback sets the flags and redraws.
                refreshAccountState(3);
                final Activity activity = getActivity();
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        fitClient.connect(fitConnectionCallback);
                    }
                });
            }

            @Override
            public void onLoginFinished(boolean success) {

            }

            @Override
            public void showLoginError(int title, int message, int errorCode, LoginV2Response response) {
                if (getActivity() == null || getActivity().isFinishing() || !isAdded()) {
                    return;
                }
                String windowTitle;
                String windowMessage;
                // For 403, the message resource is formatted with the account name. Other codes
                // use the message as it is.
                if (errorCode == 403) {
                    windowTitle = getString(title);
                    windowMessage = getString(message, accountName);
                } else {
                    windowTitle = getString(title);
                    windowMessage = getString(message);
                }
                showMessageDialog(windowTitle, windowMessage);
                // A failed Google login also turns Google Fit off, with Long.MAX_VALUE as the sync
                // start, and redraws the row.
                setGoogleFitEnabled(false, Long.MAX_VALUE);
                gFitButtonUpdate();
            }
        });
    }

    private void setGoogleFitEnabled(boolean connected, long startPoint) {
        // The Fit config is disabled on the server only if the client is currently connected.
        // Disabling does not wait for the result: the flags below are written immediately.
        if (!connected && fitClient.getClient().isConnected()) {
            Fitness.ConfigApi.disableFit(fitClient.getClient()).setResultCallback(new ResultCallback() {
                @Override
                public void onResult(Result result) {
                    handleStatus((Status) result);
                }

                // The status is only logged. A failed disable still leaves both flags false.
                public void handleStatus(Status status) {
                    if (status.isSuccess()) {
                        LoggerFacade.info("PartnerPreferenceFragment", "disconnect success!!");
                    } else {
                        LoggerFacade.info("PartnerPreferenceFragment", "disconnect failure!!");
                    }
                }
            });
        }
        // Both Google flags are set to the same value, and updateButtons needs
        // googleDradatroConnected true to show the row as connected.
        UserSettings2.getInstance().googleDradatroConnected.set(connected);
        UserSettings2.getInstance().googleFitConnected.set(connected);

        // Store the sync start point.
        UserSettings2.getInstance().googleFitSyncStart.set(startPoint);
    }

    @Override
    public void onPermissionDenied(int requestCode) {}

    @Override
    public void onPermissionGranted(int requestCode) {
        // Check the request code against the request code from PermissionHelper.requestPermission()
        if (requestCode == 5) {
            // Resumes the enable path of connectGoogleFit once permission 5 is granted, using
            // isGoogleLogin to choose between connecting directly and logging in with the token.
            loginGoogleFit(UserSettings2.getInstance().isGoogleLogin());
        }
    }
}
