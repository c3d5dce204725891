package com.dradatro.android.fragments.bolt;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import at.dradatro.server.comm.resources.data.products.trainingplans.PurchaseTrainingPlanResponse;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.dradatro.android.DradatroConfiguration;
import com.dradatro.android.activities.StartActivity;
import com.dradatro.android.activities.TrainingPlanPurchaseSheetActivity;
import com.dradatro.android.billing.BillingHelper;
import com.dradatro.android.billing.BillingPreferences;
import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.fragment.BaseFragment;
import com.dradatro.android.common.fragment.TitleListener;
import com.dradatro.android.common.ui.layout.DialogUtil;
import com.dradatro.android.common.ui.layout.PopupDialog;
import com.dradatro.android.common.util.DradatroBaseApplication;
import com.dradatro.android.common.util.tracking.ApptimizeTracker;
import com.dradatro.android.common.util.tracking.TrackingReporterProvider;
import com.dradatro.android.contentProvider.trainingPlan.TrainingPlanManager;
import com.dradatro.android.data.TrainingPlan;
import com.dradatro.android.gold.helpers.GoldHelper;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.service.SyncService;
import com.dradatro.android.service.TrainingPlanPurchaseService;
import com.dradatro.android.service.TrainingPlanDetailsSyncItem;
import com.dradatro.android.user.UserSettings2;
import com.dradatro.android.util.UpsellConfig;
import com.dradatro.android.util.download.WebserviceRequests;
import com.dradatro.android.webservice.Webservice;
import com.dradatro.android.webservice.callback.WebserviceCallback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Purchase screen for one training plan: the user picks one of four upcoming Mondays as the start
 * date, then either unlocks the plan for free or goes through the purchase sheet and billing.
 */
public class TrainingPlanShopPurchaseFragment extends BaseFragment<TrainingPlanShopPurchaseFragment.Callbacks>
{

    public static final String BUNDLE_TRAINING_PLAN_PURCHASE = "trainingPlanPurchase";
    /**
     * Computed once when the class loads, so the four Mondays stay fixed for the life of the
     * process and do not move forward at midnight.
     */
    private final static ArrayList<Date> mondayDateList = generateDateArray(4);
    private static final int REQUEST_CODE_PURCHASE = 234;
    private static final String TAG = TrainingPlanShopPurchaseFragment.class.getName();
    private static final String KEY_TRAINING_PLAN_START_DATE = "date";
    @Bind(R.id.fragment_training_plan_shop_purchase_name)
    TextView nameText;
    @Bind(R.id.fragment_training_plan_shop_purchase_sessions)
    TextView sessionsText;
    @Bind(R.id.fragment_training_plan_shop_purchase_price_1)
    TextView priceText1;
    @Bind(R.id.fragment_training_plan_shop_purchase_price_2)
    TextView priceText2;
    @Bind(R.id.fragment_training_plan_shop_purchase_start_day_text_1)
    TextView dateText1;
    @Bind(R.id.fragment_training_plan_shop_purchase_start_day_text_2)
    TextView dateText2;
    @Bind(R.id.fragment_training_plan_shop_purchase_start_day_text_3)
    TextView dateText3;
    @Bind(R.id.fragment_training_plan_shop_purchase_start_day_text_4)
    TextView dateText4;
    @Bind(R.id.fragment_training_plan_shop_purchase_icon)
    ImageView icon;
    private List<Integer> refIds;
    private long purchaseStartTime;
    private BillingHelper billingHelper;
    private boolean movedToDetails;
    private boolean currentPurchaseVerified;
    private TrainingPlan trainingPlan;
    private ProgressDialog progress;

    private final BroadcastReceiver billingPricesReadyReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            updatePriceText(context);
        }
    };

    /**
     * The receiver that listens for updates of the training plan data.
     */
    private final BroadcastReceiver trainingplanSyncBroadcastReceiver = new BroadcastReceiver()
    {
        /**
         * @see android.content.BroadcastReceiver#onReceive(android.content.Context, android.content.Intent)
         */
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // no dayIds in the beginning
            if (refIds == null)
            {
                return;
            }
            // Day ids after the sync; removing the ids known before the purchase leaves only the
            // days the purchase added.
            List<Integer> newDayIds = TrainingPlanManager.getInstance(
                    getActivity()).getDayIds(trainingPlan.trainingPlanId);
            if (newDayIds == null)
            {
                return;
            }
            newDayIds.removeAll(refIds);

            // All three conditions are needed: new days exist, the purchase broadcast reported
            // success, and no earlier broadcast already moved to details. movedToDetails makes
            // sure the callback fires only once.
            if (newDayIds.size() > 0 && currentPurchaseVerified && !movedToDetails)
            {
                // new days, show detail screen
                movedToDetails = true;
                getCallbacks().onPurchaseVerifiedAndSynced(newDayIds.get(0));
            }
        }
    };

    /**
     * The receiver to get notified when purchase is verified.
     */
    private final BroadcastReceiver purchaseVerifiedReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // Only broadcasts for this plan's SKU are acted on; broadcasts for other SKUs only
            // hide the progress dialog.
            String currentSku = UpsellConfig.TrainingPlanResources
                    .getTrainingPlanResource(getActivity().getApplicationContext(), trainingPlan.getInAppPurchaseKey());

            // Success needs status true and quotaReached false; missing extras default to false,
            // so a broadcast without status counts as not verified.
            if (currentSku.equalsIgnoreCase(intent.getStringExtra("trainingPlanSku"))
                    && intent.getBooleanExtra("status", false) && !intent.getBooleanExtra("quotaReached", false))
            {
                currentPurchaseVerified = true;
            }
            else if (currentSku.equalsIgnoreCase(intent.getStringExtra("trainingPlanSku"))
                    && !intent.getBooleanExtra("status", false) && intent.getBooleanExtra("quotaReached", false))
            {
                PopupDialog popupDialog = new PopupDialog(getActivity());
                popupDialog.setupDefault(getString(R.string.gold_error_purchase_failed_title),
                        getString(R.string.training_plan_max_amount_reached_dialog_description), getString(R.string.ok), null, 0, new PopupDialog.PositiveClickListener()
                        {
                            @Override
                            public void onClicked(PopupDialog callbackDialog)
                            {
                                callbackDialog.dismiss();
                            }
                        }, null);
                popupDialog.show();
            }
            // Runs for every received broadcast, whatever its outcome.
            hideProgress();
        }
    };

    /**
     * Generate a list of the upcoming mondays, starting with today if today is a monday.
     *
     * @param amountOfMondays The amount of mondays to generate.
     * @return The created date array list.
     */
    private final static ArrayList<Date> generateDateArray(int amountOfMondays)
    {
        ArrayList<Date> dateList = new ArrayList<Date>();
        Calendar selected = Calendar.getInstance();

        // get the first monday
        long timeInMillis = selected.getTimeInMillis();
        int currentDay = selected.get(Calendar.DAY_OF_WEEK);

        // Steps forward one day at a time until Monday, so a Monday start date is kept as is.
        // Example: from a Thursday (5), the loop passes 6, 7, then wraps to Sunday (1), then
        // Monday (2), adding four days.
        while (currentDay != Calendar.MONDAY)
        {
            // Adds fixed 24-hour steps instead of calendar days, so on a daylight-saving change
            // the result can be off by an hour. The time of day is kept from "now".
            timeInMillis += 1000 * 60 * 60 * 24;
            currentDay++;
            if (currentDay == Calendar.SATURDAY + 1)
            {
                // currentDay out of Calendar.Days range: set to Sunday
                currentDay = Calendar.SUNDAY;
            }
        }

        // add the mondays
        for (int i = 0; i < amountOfMondays; i++)
        {
            Date date = new Date(timeInMillis);
            dateList.add(date);
            // Weekly step: 7 × 86,400,000 ms = 604,800,000 ms, which still fits in an int.
            timeInMillis += 1000 * 60 * 60 * 24 * 7;
        }

        return dateList;
    }

    /**
     * Create a new instance of this fragment.
     *
     * @return The new created fragment.
     */
    public static TrainingPlanShopPurchaseFragment newInstance(TrainingPlan trainingPlan)
    {
        TrainingPlanShopPurchaseFragment fragment = new TrainingPlanShopPurchaseFragment();

        // set extras
        Bundle extras = new Bundle();
        extras.putSerializable(BUNDLE_TRAINING_PLAN_PURCHASE, trainingPlan);
        fragment.setArguments(extras);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // init billing helper
        String[] productIds = UpsellConfig.TrainingPlanResources.getTrainingPlanResources(getActivity());
        String projectKey = ApplicationStatus.getInstance().getProjectConfiguration().getLicensingKey();
        // A helper is created per fragment instance and released in onDestroy.
        this.billingHelper = new BillingHelper(productIds, projectKey, true);
        this.billingHelper.initialize(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_training_plan_shop_purchase, container, false);
        ButterKnife.bind(this, view);

        this.trainingPlan = (TrainingPlan) getArguments().getSerializable(BUNDLE_TRAINING_PLAN_PURCHASE);

        // get current ids (for finding out when the purchased plan is synced)
        this.refIds = TrainingPlanManager.getInstance(getActivity()).getDayIds(this.trainingPlan.trainingPlanId);

        this.nameText.setText(this.trainingPlan.name);

        // sumTrainingDays / SumTrainingWeeks is evaluated before Math.floor, so if both are ints
        // this is integer division and floor has no effect. Example: 30 / 8 gives 3. A week count
        // of zero would throw for ints.
        int trainingDaysPerWeek = (int) Math.floor(this.trainingPlan.sumTrainingDays / this.trainingPlan.SumTrainingWeeks);
        this.sessionsText.setText(
                this.trainingPlan.SumTrainingWeeks + " " + getString(R.string.weeks) + " | " + trainingDaysPerWeek + " "
                        + getString(R.string.trainings_per_week));

        // fill dates
        SimpleDateFormat dateFormat = new SimpleDateFormat("EEEE, dd MMMM yyyy");
        // These four indexes depend on generateDateArray(4); asking for fewer Mondays would throw
        // here.
        this.dateText1.setText(dateFormat.format(this.mondayDateList.get(0)));
        this.dateText2.setText(dateFormat.format(this.mondayDateList.get(1)));
        this.dateText3.setText(dateFormat.format(this.mondayDateList.get(2)));
        this.dateText4.setText(dateFormat.format(this.mondayDateList.get(3)));

        Glide.with(this).load(this.trainingPlan.getResizedImagerUrl(
                TrainingPlan.TrainingPlanImageSize.IMAGE_SIZE_60PX)).into(icon);

        return view;
    }

    @Override
    public void onDestroyView()
    {
        ButterKnife.unbind(this);
        super.onDestroyView();
    }

    /**
     * Updates the price texts depending on whether the plan is free for gold or docomo members.
     *
     * @param context The context to use.
     */
    private void updatePriceText(Context context)
    {
        // Price broadcasts can arrive after onDestroyView has unbound the views, so null views
        // mean there is nothing to update.
        if (priceText1 == null || priceText2 == null)
        {
            return;
        }
        boolean isFreeTrainingplanMode = ((DradatroConfiguration) ApplicationStatus.getInstance().getProjectConfiguration()).isFreeTrainingplanFeatureUnlocked();
        String priceString1;
        String priceString2 = "";
        String purchaseKey = UpsellConfig.TrainingPlanResources.getTrainingPlanResource(context, trainingPlan.inAppPurchaseKey);
        String prices =
                BillingPreferences.getInstance(context).getPrice(purchaseKey) != null ? BillingPreferences.getInstance(context).getPrice(
                        purchaseKey) : "";

        // Gold SKUs and free-plan mode show the store price struck through, with a "free for
        // members" line under it.
        if (isFreeTrainingplanMode || purchaseKey.contains("_gold"))
        {
            priceText2.setVisibility(View.VISIBLE);
            setTextStrikeThrough(priceText1, true);
            priceString1 = prices;

            // Docomo-connected users see the docomo wording; everyone else sees the gold wording.
            if (UserSettings2.getInstance().docomoConnected.get())
            {
                priceString2 = getString(R.string.free_for_docomo_members);
            }
            else
            {
                priceString2 = getString(R.string.free_for_gold_members);
            }
        }
        else
        {
            priceText2.setVisibility(View.GONE);
            setTextStrikeThrough(priceText1, false);
            priceString1 = getString(R.string.price) + ": " + prices;
        }

        priceText1.setText(priceString1);
        priceText2.setText(priceString2);
    }

    /**
     * Set strike through for text view.
     *
     * @param textView      The text view to apply strike through.
     * @param strikeThrough Set to true if text view should be strike through.
     */
    private void setTextStrikeThrough(TextView textView, boolean strikeThrough)
    {
        if (textView == null)
        {
            return;
        }
        if (strikeThrough)
        {
            textView.setPaintFlags(textView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }
        else
        {
            textView.setPaintFlags(textView.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
        }
    }

    @Override
    protected int getTitleResId()
    {
        return R.string.training_plan_shop_purchase_fragment;
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // track the screen name
        TrackingReporterProvider.getTrackingReporter2().reportScreenView(getActivity(), "trainingplan_shop_purchase");

        // register purchase receiver
        IntentFilter purchaseFilter = new IntentFilter();
        // The receivers are only registered between onStart and onStop, so broadcasts sent while
        // the fragment is stopped are lost.
        purchaseFilter.addAction("actionVerifiedFromDradatro");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(purchaseVerifiedReceiver, purchaseFilter);

        // register receiver for training plan data updates
        IntentFilter trainingplanFilter = new IntentFilter();
        trainingplanFilter.addAction("trainingPlanOnDataReady");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(trainingplanSyncBroadcastReceiver, trainingplanFilter);

        // register receiver for billing prices
        IntentFilter pricesFilter = new IntentFilter("billing-prices");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(billingPricesReadyReceiver, pricesFilter);
    }

    @Override
    public void onStop()
    {
        super.onStop();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(purchaseVerifiedReceiver);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(trainingplanSyncBroadcastReceiver);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(billingPricesReadyReceiver);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        if (billingHelper != null)
        {
            this.billingHelper.dispose();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_PURCHASE)
        {
            // 113 means the sheet confirmed a purchase and returned the start date; 112 opens gold
            // instead. data is dereferenced without a null check.
            if (resultCode == 113 && data.getExtras().containsKey(
                    KEY_TRAINING_PLAN_START_DATE))
            {
                // purchase now
                String purchaseKey = UpsellConfig.TrainingPlanResources.getTrainingPlanResource(getActivity().getApplicationContext(), trainingPlan.getInAppPurchaseKey());
                StringBuilder purchasePayload = new StringBuilder();
                // Payload format "planId,startMillis"; the start defaults to -1 if the extra is
                // missing.
                purchasePayload.append(String.valueOf(this.trainingPlan.trainingPlanId));
                purchasePayload.append(",");
                purchasePayload.append(String.valueOf(data.getLongExtra(KEY_TRAINING_PLAN_START_DATE, -1)));
                // The progress dialog is shown only if billing actually launched; otherwise it
                // would never be dismissed.
                if (!billingHelper.purchase(getActivity(), purchaseKey, purchasePayload.toString()))
                {
                    Log.e(TAG, "Could not launch billing");
                }
                else
                {
                    showProgress();
                }
            }
            else if (resultCode == 112)
            {
                GoldHelper.openGoldWithArgs(getActivity(), "trainingplan_shop_purchase", "training_plan_purchase_sheet", "premium_dradatro_freetrainingplans");
            }
        }
        else
        {
            // send result to billing helper
            if (billingHelper != null)
            {
                // Any other request code is passed to the billing helper, which handles the result
                // of the billing flow.
                billingHelper.handleActivityResult(getActivity(), requestCode, resultCode, data);
            }
            else
            {
                hideProgress();
            }

            // A cancelled result with request code 112 hides the progress dialog.
            if (requestCode == 112 && resultCode == Activity.RESULT_CANCELED)
            {
                onPurchaseCanceled();
            }
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        enableElevation();
    }

    @Override
    public void onPause()
    {
        super.onPause();
        disableElevation();
    }

    @OnClick({R.id.fragment_training_plan_shop_purchase_start_day_text_1, R.id.fragment_training_plan_shop_purchase_start_day_text_2, R.id.fragment_training_plan_shop_purchase_start_day_text_3, R.id.fragment_training_plan_shop_purchase_start_day_text_4})
    protected void onClickPurchaseDay(TextView textView)
    {
        // Any other id falls through to the first Monday.
        switch (textView.getId()) {
            case R.id.fragment_training_plan_shop_purchase_start_day_text_2:
                purchase(this.mondayDateList.get(1));
                break;
            case R.id.fragment_training_plan_shop_purchase_start_day_text_3:
                purchase(this.mondayDateList.get(2));
                break;
            case R.id.fragment_training_plan_shop_purchase_start_day_text_4:
                purchase(this.mondayDateList.get(3));
                break;
            default:
                purchase(this.mondayDateList.get(0));
                break;
        }
    }

    private void purchase(Date date)
    {
        boolean isFreeTrainingplanMode = ((DradatroConfiguration) ApplicationStatus.getInstance().getProjectConfiguration()).isFreeTrainingplanFeatureUnlocked();
        if (isFreeTrainingplanMode)
        {
            unlockFreeTrainingPlan(date);
        }
        else
        {
            boolean loggedIn = UserSettings2.getInstance().isLoggedIn();
            // A purchase already in progress blocks new ones. Being logged in is required only for
            // paid purchases; free mode skips both checks.
            if (TrainingPlanPurchaseService.isPurchaseInProgress())
            {
                Toast.makeText(getActivity(), R.string.tp_purchase_in_progress, Toast.LENGTH_LONG).show();
            }
            else if (loggedIn)
            {
                // show purchase sheet
                Intent intent = new Intent(getActivity(), TrainingPlanPurchaseSheetActivity.class);
                intent.putExtra(KEY_TRAINING_PLAN_START_DATE, date.getTime());
                intent.putExtra(BUNDLE_TRAINING_PLAN_PURCHASE, this.trainingPlan);
                // Started from the activity, so the activity has to forward the result to this
                // fragment's onActivityResult.
                getActivity().startActivityForResult(intent, REQUEST_CODE_PURCHASE);
            }
            else
            {
                showLoginDialog();
            }
        }
    }

    private void showLoginDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setTitle(R.string.login_to_buy_training_plans_header)
                .setMessage(R.string.login_to_buy_training_plans_body)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.login, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        Intent intent = new Intent(getActivity(), StartActivity.class);
                        intent.putExtra("startMainActivityAfterLoginProcess", false);
                        intent.putExtra("allowTryApp", false);
                        startActivity(intent);
                    }
                })
                .setCancelable(false);
        DialogUtil.showDialog(getActivity(), builder.create());
    }

    public void onPurchaseCanceled()
    {
        hideProgress();
    }

    private void unlockFreeTrainingPlan(Date date)
    {
        showProgress();

        // Free mode sends a purchase request straight to the server, with no store billing.
        Webservice.purchaseTrainingPlanWithFlag(
                false, WebserviceRequests.createPurchaseTrainingPlanRequest(
                        null, new Date(System.currentTimeMillis()),
                        this.trainingPlan.trainingPlanId, date),
                new WebserviceCallback()
                {

                    @Override
                    public void onSuccess(int responseCode, Object result)
                    {
                        boolean purchaseVerificationSuccess;
                        boolean purchaseQuotaReached;

                        if (result != null && result instanceof PurchaseTrainingPlanResponse)
                        {
                            // Status 0 means verified and 3 means the quota was reached; any other
                            // code is reported through onError.
                            purchaseVerificationSuccess = (((PurchaseTrainingPlanResponse) result).getStatus() == 0)
                                    ? true
                                    : false;
                            purchaseQuotaReached = (((PurchaseTrainingPlanResponse) result).getStatus() == 3) ? true : false;

                            // start sync, after that, show the training plan
                            DradatroBaseApplication application = DradatroBaseApplication.getInstance();
                            if (purchaseVerificationSuccess)
                            {
                                // The sync eventually sends "trainingPlanOnDataReady", which moves
                                // the user to details once the new days appear.
                                SyncService.start(application, TrainingPlanDetailsSyncItem.class);
                            }
                            else
                            {
                                if (!purchaseQuotaReached)
                                {
                                    onError(((PurchaseTrainingPlanResponse) result).getStatus(), new Exception(
                                            "Server verification response code failed: "
                                                    + ((PurchaseTrainingPlanResponse) result).getStatus()

                                    ), null);
                                }
                            }

                            // Tracked on every response with a parseable body, including failed or
                            // quota-limited ones.
                            trackFreeTrainingPlanBought(application);

                            // get purchase key
                            String purchaseKey = UpsellConfig.TrainingPlanResources.getTrainingPlanResource(
                                    application, trainingPlan.inAppPurchaseKey);

                            // now broadcast the verification result
                            Intent verifiedIntent = new Intent();
                            verifiedIntent.setAction("actionVerifiedFromDradatro");
                            verifiedIntent.putExtra("status", purchaseVerificationSuccess);
                            verifiedIntent.putExtra("trainingPlanSku", purchaseKey);
                            verifiedIntent.putExtra("quotaReached", purchaseQuotaReached);
                            // Reuses the same broadcast as the paid flow, so the receiver above
                            // handles both.
                            LocalBroadcastManager.getInstance(application).sendBroadcast(verifiedIntent);
                        }
                        else
                        {
                            // A missing or wrong-typed result is treated as an HTTP failure.
                            onError(responseCode, new Exception("Server http status failed"), null);
                        }
                    }

                    @Override
                    public void onError(int responseCode, Exception e, String s)
                    {
                        Log.e(TAG, "Billing::purchaseTrainingPlan result: onError!", e);
                        hideProgress();
                    }
                });
    }

    private void trackFreeTrainingPlanBought(Context context)
    {
        String purchaseKey = UpsellConfig.TrainingPlanResources.resolveTrainingPlanResource(
                context, trainingPlan.inAppPurchaseKey, false);
        // Builds an identifier such as "<package>.free" plus the key with dots replaced by
        // underscores. It is reported at price 0.0 USD.
        String googlePlayItemIdentifier = context.getPackageName().concat(".free" + purchaseKey.replace(".", "_"));

        // track the free purchase
        TrackingReporterProvider.getTrackingReporter2().reportPurchase(
                getActivity(), "USD", 0.0, googlePlayItemIdentifier, "");
        if (ApplicationStatus.getInstance().getProjectConfiguration().isApptimizeEnabled())
        {
            ApptimizeTracker.getInstance().trackEvent("training_plan_purchased");
        }
    }

    private void showProgress()
    {
        Activity activity = getActivity();

        // A dialog cannot be shown on a missing or finishing activity.
        if (activity == null || activity.isFinishing())
        {
            return;
        }

        // Replaces any earlier reference without dismissing it, so only the latest dialog can be
        // hidden later.
        progress = new ProgressDialog(getActivity());
        progress.setCancelable(false);
        progress.setMessage(getString(R.string.verifying_purchase_dialog_message));

        DialogUtil.showDialog(activity, progress);
    }

    private void hideProgress()
    {
        DialogUtil.dismissDialog(progress);
    }

    public interface Callbacks extends TitleListener
    {
        void onPurchaseVerifiedAndSynced(int dayId);
    }
}
