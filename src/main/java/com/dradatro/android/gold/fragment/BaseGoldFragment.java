/*
 * Abstract base screen for buying a subscription: it inflates a layout with a monthly button and a
 * yearly block, fills in prices and a yearly discount from PurchaseStore, and starts a purchase
 * after a login check. A click or a deep link calls checkForLoginAndPurchase, which hands off to
 * GoldHelper. A later "billing-update" local broadcast records tracking for new purchases and
 * starts GoldPurchaseService, and EventBus events then show and hide a verifying dialog and the
 * result. Listeners are paired with lifecycle calls: billing updates in onCreate/onDestroy, prices
 * and EventBus in onViewCreated/onDestroyView, and connectivity in onResume/onPause. Subclasses
 * decide only shouldShowMoreInPurchaseDialog.
 */
package com.dradatro.android.gold.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradatro.android.billing.PurchaseStore;
import com.dradatro.android.common.AppStartConfiguration;
import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.R;
import com.dradatro.android.common.ui.layout.DialogHelper;
import com.dradatro.android.logging.Logger;
import com.dradatro.android.common.util.tracking.CommonTrackingValues;
import com.dradatro.android.gold.GoldManager;
import com.dradatro.android.gold.events.GoldPurchaseVerificationDoneEvent;
import com.dradatro.android.gold.events.GoldPurchasedEvent;
import com.dradatro.android.gold.events.GoldSkusChangedEvent;
import com.dradatro.android.gold.events.GoldStateChangedEvent;
import com.dradatro.android.gold.service.GoldPurchaseService;
import com.dradatro.android.gold.tracking.GoldTrackingManager;
import com.dradatro.android.gold.ui.GoldHeaderView;
import com.dradatro.android.gold.helpers.GoldHelper;
import com.dradatro.android.user.UserSettings2;
import com.dradatro.android.util.NetworkUtil2;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseGoldFragment extends Fragment {
    /**
     * Read into isDeepLink in onCreate; when true, the next price broadcast starts a purchase on
     * its own.
     */
    public static final String ARG_SHOW_PURCHASE_DIALOG = "showPurchaseDialog";
    public static final String ARG_GOLD_DEEP_LINK_IS_YEAR_PURCHASE = "isYearPurchase";
    protected static final String ARG_FROM_TRIGGER = "fromTrigger";
    protected static final String ARG_TRIGGER_TO_OVERVIEW = "triggerToOverview";
    protected static final String ARG_INLINE_SCREEN_NAME = "inlineScreenName";

    protected LinearLayout yearly;
    protected Button monthly;
    protected TextView yearlyPrice, yearlyDiscount;
    protected ProgressDialog progressDialog;
    protected String fromTrigger, triggerToOverview, inlineScreenName;
    protected boolean isDeepLink, isYearPurchase;
    protected View root;

    /**
     * Keeps the verifying dialog from being shown twice, and keeps a dismiss from running when
     * nothing was shown.
     */
    protected boolean verificationDialogShown = false;
    /**
     * True between onResume and onPause; the verifying dialog and the verification result are only
     * shown while this is set.
     */
    protected boolean active = false;
    /**
     * Set once onCreate has read its arguments; inlineGotVisible checks it to decide whether
     * tracking values can be written now or must wait.
     */
    protected boolean created = false;
    /**
     * Non-null only when inlineGotVisible ran before onCreate, so onCreate knows it has to apply
     * the deferred tracking values.
     */
    protected String previousScreen = null;
    /**
     * Boxed so that null means "not checked yet"; isPlayStoreAvailable fills it on first use and
     * reuses it afterwards.
     */
    private Boolean isPlayStoreAvailable = null;

    /**
     * Constant true, so log always forwards to Logger.d.
     */
    protected final boolean showAnnoyingLog = true;

    /**
     * Registered for "billing-update" from onCreate to onDestroy; acts only on gold SKUs that
     * PurchaseStore does not yet report as verified.
     */
    protected final BroadcastReceiver billingUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            log("Gold", "GoldFragment::billingUpdateReceiver.onReceive");
            final FragmentActivity fragmentActivity = getActivity();
            if (fragmentActivity.isFinishing()) {
                return; // activity is finishing -> stop here
            }

            // A broadcast without an "sku" extra is logged with its extras and otherwise ignored.
            if (!intent.hasExtra("sku")) {
                log("Gold", "GoldFragment::billingUpdateReceiver.onReceive no sku in intent extra");
                log("Gold", "GoldFragment::billingUpdateReceiver.onReceive extras received: " + intent.getExtras().toString());
                return;
            }
            final String skuFromBroadcast = intent.getStringExtra("sku");

            // An empty SKU or one that GoldManager does not treat as gold falls to the else branch
            // and is only logged.
            if (!TextUtils.isEmpty(skuFromBroadcast) && GoldManager.getInstance(context).isGoldSku(skuFromBroadcast)) {
                log("Gold", "GoldFragment::billingUpdateReceiver.onReceive it's a gold sku: " + skuFromBroadcast);

                // sku already verified, nothing to do -> stop here
                if (PurchaseStore.getInstance(context).isVerified(skuFromBroadcast)) {
                    log("Gold", "GoldFragment::billingUpdateReceiver.onReceive sku is already verified");
                    return;
                }

                // Either flag counts as a new purchase; both default to false, so a broadcast with
                // neither skips purchase tracking but still starts verification.
                final boolean isNewPurchase = intent.getBooleanExtra("updatePurchase", false) || intent.getBooleanExtra("newPurchase", false);

                if (isNewPurchase) {
                    log("Gold", "GoldFragment::billingUpdateReceiver.onReceive save values for tracking (new purchase)");
                    final String orderId = intent.getStringExtra("orderId");
                    final String currency = PurchaseStore.getInstance(fragmentActivity).getPriceCurrency(skuFromBroadcast);
                    final long value = PurchaseStore.getInstance(fragmentActivity).getPriceMicros(skuFromBroadcast);
                    // Inline instances report their own screen name; otherwise the tracking
                    // manager's current screen is used.
                    final String screenName = inlineScreenName == null ? GoldTrackingManager.getInstance(fragmentActivity).getCurrentScreenName() : inlineScreenName;

                    // The value is passed on in micros, exactly as PurchaseStore returns it.
                    GoldTrackingManager.getInstance().getTracker().trackPurchase(skuFromBroadcast, currency, value, orderId, screenName);
                }

                log("Gold", "GoldFragment::billingUpdateReceiver.onReceive starting verification service");
                // Reached for every unverified gold SKU, whether or not it was a new purchase.
                fragmentActivity.startService(new Intent(fragmentActivity, GoldPurchaseService.class));
            } else {
                log("Gold", "GoldFragment::billingUpdateReceiver.onReceive sku is not a gold sku: " + skuFromBroadcast);
            }
        }
    };

    /**
     * Registered for "billing-prices" in onViewCreated; passes true so a pending deep-link
     * purchase can start once prices are known.
     */
    protected final BroadcastReceiver priceUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            log("Gold", "GoldFragment::priceUpdateReceiver.onReceive");
            updateUi(true);
        }
    };

    /**
     * Registered on the activity in onResume; a refresh lets the labels switch between prices and
     * plain period names as connectivity changes.
     */
    protected final BroadcastReceiver connectionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            log("Gold", "GoldFragment::connectionReceiver.onReceive");
            updateUi(false);
        }
    };

    /**
     * setTriggerToDeeplink becomes isDeepLink; isYearPurchase then selects the period-0 (yearly)
     * SKU, otherwise the period-1 (monthly) SKU.
     */
    public static Bundle createDeepLinkBundle(boolean setTriggerToDeeplink, boolean isYearPurchase) {
        Bundle args = new Bundle();
        args.putBoolean(ARG_SHOW_PURCHASE_DIALOG, setTriggerToDeeplink);
        args.putBoolean(ARG_GOLD_DEEP_LINK_IS_YEAR_PURCHASE, isYearPurchase);
        return args;
    }

    /**
     * No trigger or screen-name strings are put in, so onCreate reads them back as null.
     */
    public static Bundle createOverviewArgs() {
        Bundle args = new Bundle();
        args.putBoolean(ARG_SHOW_PURCHASE_DIALOG, false);
        return args;
    }

    /**
     * inlineScreenName set here also overrides the tracked screen name for purchases made from
     * this instance.
     */
    public static Bundle createBenefitArgsForInline(String fromTrigger, String triggerToOverview, String inlineScreenName) {
        Bundle args = new Bundle();
        args.putString(ARG_FROM_TRIGGER, fromTrigger);
        args.putString(ARG_TRIGGER_TO_OVERVIEW, triggerToOverview);
        args.putString(ARG_INLINE_SCREEN_NAME, inlineScreenName);
        args.putBoolean(ARG_SHOW_PURCHASE_DIALOG, false);
        return args;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments are read without a null check, so the fragment must be created with one of the
        // bundles from the static factories.
        Bundle args = getArguments();
        fromTrigger = args.getString(ARG_FROM_TRIGGER);
        triggerToOverview = args.getString(ARG_TRIGGER_TO_OVERVIEW);
        inlineScreenName = args.getString(ARG_INLINE_SCREEN_NAME);
        isDeepLink = args.getBoolean(ARG_SHOW_PURCHASE_DIALOG);
        isYearPurchase = args.getBoolean(ARG_GOLD_DEEP_LINK_IS_YEAR_PURCHASE);

        created = true;

        // Handles the case where inlineGotVisible came first: page count goes back to 0 and the
        // trigger and previous screen are recorded now.
        if (previousScreen != null) {
            log("Gold", "GoldFragment::onCreate fragment already visible in onCreate -> set values");
            GoldTrackingManager.getInstance().getTrackingValues().pageCount.set(0);
            log("Gold", "GoldFragment::onCreate pageCount = 0");
            GoldTrackingManager.getInstance().getTrackingValues().trigger.set(fromTrigger);
            CommonTrackingValues.premiumTrigger.set(fromTrigger);
            GoldTrackingManager.getInstance().getTrackingValues().previousScreen.set(previousScreen);
        }

        // A new start timestamp is written on every onCreate, including recreation.
        GoldTrackingManager.getInstance().getTrackingValues().startTimestamp.set(System.currentTimeMillis());

        // Held true for the fragment's whole life and reset to false in onDestroy.
        GoldPurchaseService.tracked = true;

        // initialize gold stuff
        GoldManager.getInstance(getActivity());

        // register receivers
        IntentFilter billingUpdateFilter = new IntentFilter("billing-update");
        // Uses the local broadcast manager, so only in-process broadcasts reach
        // billingUpdateReceiver.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(billingUpdateReceiver, billingUpdateFilter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Kept so updateUi can return early until the view exists.
        root = inflater.inflate(R.layout.fragment_gold, container, false);
        return root;
    }

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        log("Gold", "GoldFragment::onViewCreated");
        super.onViewCreated(view, savedInstanceState);

        // small handler for clicks to monthly subscription
        View.OnClickListener basePurchaseClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoldTrackingManager.getInstance(getActivity()).trackEvent(getActivity(), "1month.click", "");
                String monthlySku = GoldManager.getInstance(getContext()).getSkuByPeriod(1);
                checkForLoginAndPurchase(monthlySku);
            }
        };

        // Without the Play Store the yearly block opens the membership page instead of starting a
        // purchase.
        View.OnClickListener yearlyPurchaseClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isPlayStoreAvailable()) {
                    GoldTrackingManager.getInstance(getActivity()).trackEvent(getActivity(), "12month.click", "");
                    String yearlySku = GoldManager.getInstance(getContext()).getSkuByPeriod(0);
                    checkForLoginAndPurchase(yearlySku);
                } else {
                    GoldHelper.openPremiumMembershipPage(getActivity());
                }
            }
        };

        // The "_2" views are the yearly block and its texts, "_1" is the monthly button.
        yearly = (LinearLayout) view.findViewById(R.id.view_gold_purchase_buttons_2);
        yearly.setOnClickListener(yearlyPurchaseClickListener);
        monthly = (Button) view.findViewById(R.id.view_gold_purchase_buttons_1);
        monthly.setOnClickListener(basePurchaseClickListener);
        yearlyPrice = (TextView) view.findViewById(R.id.view_gold_purchase_buttons_2_price);
        yearlyDiscount = (TextView) view.findViewById(R.id.view_gold_purchase_buttons_2_discount);

        // First fill of the labels; later refreshes come from broadcasts, events and onResume.
        updateUi(false);

        // register receiver for updating the button prices
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(priceUpdateReceiver, new IntentFilter("billing-prices"));

        // The subscribers for purchase, verification and SKU changes are sticky, so events posted
        // before this point are delivered right after registration.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        log("Gold", "GoldFragment::onResume");

        // Refreshes labels that may have gone stale while paused.
        updateUi(false);

        // update active variable
        active = true;

        // register network receiver
        getActivity().registerReceiver(connectionReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public void setContentFragment(Fragment fragment) {
        // Replaces whatever sits in the content container; commit() runs the transaction
        // asynchronously.
        getFragmentManager().beginTransaction().replace(R.id.fragment_gold_content, fragment).commit();
    }

    @Override
    public void onPause() {
        super.onPause();
        log("Gold", "GoldFragment::onPause");

        // update active variable
        active = false;

        // unregister network receiver
        getActivity().unregisterReceiver(connectionReceiver);
    }

    @Override
    public void onDestroyView() {
        log("Gold", "GoldFragment::onDestroyView");

        // The verifying dialog is dismissed before the view goes away so it does not outlive it.
        hideVerificationDialog();

        EventBus.getDefault().unregister(this);

        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(priceUpdateReceiver);

        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        log("Gold", "GoldFragment::onDestroy");

        GoldPurchaseService.tracked = false;

        // unregister receivers
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(billingUpdateReceiver);

        super.onDestroy();
    }

    /**
     * Logged-in users get a purchase only while the activity is alive and the fragment is visible
     * and not being removed; otherwise nothing happens. Logged-out users always get the login
     * dialog.
     */
    protected void checkForLoginAndPurchase(String sku) {
        // check if user is logged in:
        // - if yes: start purchase
        // - if no: show signup/login dialog
        if (UserSettings2.getInstance().isLoggedIn()) {
            // user is logged in:
            if (getActivity() != null && !getActivity().isFinishing() && !isRemoving() && isVisible()) {
                // fragment and activity still visible:
                // start purchase
                GoldHelper.startPurchase(getActivity(), sku);
            }
        } else {
            // user is logged out:
            // show sign up dialog
            showLoginDialog();
        }
    }

    /**
     * Refreshes the status header and then the purchase buttons; skipped while the activity is
     * finishing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(GoldStateChangedEvent event) {
        log("Gold", "GoldFragment::GoldStateChangedEvent");

        // no need to update the ui if the activity is already finishing
        if (getActivity().isFinishing()) {
            return;
        }

        // The header is looked up in the activity, not in root, and is only refreshed when it is a
        // GoldHeaderView.
        View headerView = getActivity().findViewById(R.id.fragment_gold_overview_header);

        if (headerView instanceof GoldHeaderView) {
            ((GoldHeaderView) headerView).updateGoldStatus();
        }

        updateUi(false);
    }

    /**
     * Sticky, so a purchase posted before this fragment registered still opens the verifying
     * dialog; the event is not removed here.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(GoldPurchasedEvent event) {
        log("Gold", "GoldFragment::GoldPurchasedEvent");

        // the user purchased a gold subscription -> show verification dialog
        showVerificationDialog();
    }

    /**
     * While inactive the event is left sticky and nothing is shown; once handled it is removed so
     * the result is presented only once.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(GoldPurchaseVerificationDoneEvent event) {
        log("Gold", "GoldFragment::GoldPurchaseVerificationDoneEvent result = " + event.getResult() + ", " + event.timestamp);

        if (!active) {
            return;
        }

        EventBus.getDefault().removeStickyEvent(event);

        hideVerificationDialog();
        if (event.wasSuccessful()) {
            GoldHelper.showPurchaseSuccess(getActivity(), shouldShowMoreInPurchaseDialog());
        } else {
            GoldHelper.buildVerificationResultDialog(getActivity(), event);
        }
    }

    /**
     * New SKUs can change which prices are looked up, so the labels are rebuilt.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(GoldSkusChangedEvent event) {
        updateUi(false);
    }


    /**
     * Gold users see the whole button block hidden; everyone else gets it visible and, once the
     * views are bound and the fragment is added, with prices or fallback labels.
     */
    private void updateUi(boolean fromPriceUpdateBroadcast) {
        if (root == null) {
            return;
        }

        final UserSettings2 user = UserSettings2.getInstance();

        if (user.isGoldUser.get()) {
            // we are already a gold user

            // hide buttons
            GoldManager.getInstance(getActivity());
            root.findViewById(R.id.view_included_gold_purchase_buttons).setVisibility(View.GONE);

            return;
        }

        root.findViewById(R.id.view_included_gold_purchase_buttons).setVisibility(View.VISIBLE);

        // These fields stay null until onViewCreated binds them.
        if (monthly != null && yearlyPrice != null && yearlyDiscount != null && isAdded()) {
            if (isPlayStoreAvailable()) {
                String monthlySku = GoldManager.getInstance(getContext()).getSkuByPeriod(1);
                String yearlySku = GoldManager.getInstance(getContext()).getSkuByPeriod(0);
                final boolean loggedIn = user.isLoggedIn();
                final boolean internetAvailable = NetworkUtil2.isNetworkAvailable(getActivity());
                final String monthlyText = PurchaseStore.getInstance(getActivity()).getPrice(monthlySku);
                final String yearlyText = PurchaseStore.getInstance(getActivity()).getPrice(yearlySku);

                // Falls back to the plain period label when no price is known, the network is down
                // or the user is logged out.
                if (TextUtils.isEmpty(monthlyText) || !internetAvailable || !loggedIn) {
                    monthly.setText(getString(R.string.month));
                } else {
                    monthly.setText(getString(R.string.gold_purchase_button_monthly) + " " + monthlyText);
                }

                if (TextUtils.isEmpty(yearlyText) || !internetAvailable || !loggedIn) {
                    yearlyPrice.setText(getString(R.string.year));
                } else {
                    yearlyPrice.setText(getString(R.string.gold_purchase_button_yearly) + " " + yearlyText);
                }

                // These locals hide the yearlyPrice TextView field for the rest of this block and
                // hold micros as floats.
                float yearlyPrice = PurchaseStore.getInstance(getActivity()).getPriceMicros(yearlySku);
                float monthlyPrice = PurchaseStore.getInstance(getActivity()).getPriceMicros(monthlySku);

                // The zero checks keep the discount formula from dividing by zero when no monthly
                // price is stored.
                if (TextUtils.isEmpty(yearlyText) || TextUtils.isEmpty(monthlyText) || !internetAvailable || !loggedIn || yearlyPrice == 0 || monthlyPrice == 0) {
                    yearlyDiscount.setVisibility(View.GONE);
                } else {
                    // Savings of yearly against twelve monthly payments, truncated: yearly
                    // 60000000 and monthly 10000000 micros give 100 - 6000000000 / 120000000 = 50;
                    // a yearly price above twelve monthly prices gives a negative number.
                    int discount = (int) (100 - (yearlyPrice * 100) / (monthlyPrice * 12));
                    yearlyDiscount.setText(getString(R.string.gold_purchase_button_yearly_discount, discount) + getString(R.string.percent));
                    yearlyDiscount.setVisibility(View.VISIBLE);
                }
            } else {
                // hide base purchase, set discount percentage to none
                monthly.setVisibility(View.INVISIBLE);
                yearlyDiscount.setVisibility(View.GONE);
                yearlyPrice.setText(R.string.gold_get_premium_now_cta);
            }
        }

        // if deep link and just come from price update broadcast, start purchase flow
        if (fromPriceUpdateBroadcast && isDeepLink) {
            if (isYearPurchase) {
                checkForLoginAndPurchase(GoldManager.getInstance(getContext()).getSkuByPeriod(0));
            } else {
                checkForLoginAndPurchase(GoldManager.getInstance(getContext()).getSkuByPeriod(1));
            }
        }
    }

    /**
     * The login button opens the login activity from the app start configuration with CLEAR_TOP
     * and SINGLE_TOP and a "loginFromGold" flag; any failure is logged, and cancel only closes the
     * dialog.
     */
    private void showLoginDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
        dialog.setTitle(R.string.gold_log_in_dialog_title);
        dialog.setMessage(R.string.gold_log_in_dialog_content);
        dialog.setPositiveButton(R.string.login, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                AppStartConfiguration configuration = ApplicationStatus.getInstance().getConfiguration().getAppStartConfiguration();
                try {
                    Class loginActivity = configuration.getLoginActivityClass();

                    Intent intent = new Intent(getActivity(), loginActivity);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.putExtra("loginFromGold", true);
                    startActivity(intent);
                } catch (Exception e) {
                    Logger.e("Gold", "Could not launch activity for login", e);
                }
            }
        });
        dialog.setNegativeButton(R.string.cancel, null);
        dialog.show();
    }

    /**
     * Stores the dialog so hideVerificationDialog can dismiss it later.
     */
    private void showVerificationDialog() {
        if (!verificationDialogShown && active) {
            verificationDialogShown = true;
            progressDialog = GoldHelper.showVerifyingDialog(getActivity());
        }
    }

    private void hideVerificationDialog() {
        if (verificationDialogShown) {
            verificationDialogShown = false;
            DialogHelper.dismissDialogSafely(getActivity(), progressDialog);
        }
    }

    /**
     * After onCreate this resets the page count and records the trigger and previous screen right
     * away; before onCreate it only stores the screen so onCreate can apply it.
     */
    public void inlineGotVisible(String previousScreen) {
        if (created) {
            log("Gold", "fragment got visible -> set values");
            GoldTrackingManager.getInstance().getTrackingValues().pageCount.set(0);
            log("Gold", "pageCount = 0");
            GoldTrackingManager.getInstance().getTrackingValues().trigger.set(fromTrigger);
            CommonTrackingValues.premiumTrigger.set(fromTrigger);
            GoldTrackingManager.getInstance().getTrackingValues().previousScreen.set(previousScreen);
        } else {
            this.previousScreen = previousScreen;
        }
    }

    protected void log(String tag, String text) {
        if (showAnnoyingLog) {
            Logger.d(tag, text);
        }
    }

    /**
     * Queried once per instance; later calls return the cached answer.
     */
    protected boolean isPlayStoreAvailable() {
        if (isPlayStoreAvailable == null) {
            isPlayStoreAvailable = GoldHelper.isPlayStoreInstalled(getActivity());
        }
        return isPlayStoreAvailable;
    }

    /**
     * Passed to GoldHelper.showPurchaseSuccess after a successful verification.
     */
    public abstract boolean shouldShowMoreInPurchaseDialog();
}
