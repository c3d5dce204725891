/*
 * Binds a cursor of recorded sessions into a sticky-header list. Each row shows distance or
 * calories, date, duration and status icons, and each header sums the sessions and distance of its
 * year, month or week with a content-provider query. Unless the no-ads feature is unlocked, the
 * constructor starts loading native ads. Each loaded ad becomes a view cached in adViews by slot
 * index; rows bound later pick up that view, and visible rows get it attached when it arrives. The
 * calendar field is shared scratch state, so every method that reads it sets its time first.
 */
package com.dradatro.android.adapter.bolt;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ResourceCursorAdapter;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.Bind;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.dradatro.android.DradatroConfiguration;
import com.dradatro.android.activities.bolt.SessionDetailActivity;
import com.dradatro.android.adloader.AdLoader2;
import com.dradatro.android.adnetwork.collection.NativeAdProvider;
import com.dradatro.android.ads.provider.FacebookNativeAdProvider;
import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.cache.SportTypes;
import com.dradatro.android.common.contentProvider.CursorHelper;
import com.dradatro.android.contentProvider.DradatroContentProvider;
import com.dradatro.android.data.WorkoutType;
import com.dradatro.android.fragments.bolt.HistoryFragment;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.util.AdTargetedRequest;
import com.dradatro.android.util.UpsellConfig;
import com.dradatro.android.util.WorkoutUiHelper;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import se.emilsjolander.stickylistheaders.WrapperView;

public class HistoryListAdapter extends ResourceCursorAdapter implements StickyListHeadersAdapter {

    /**
     * Null when the no-ads feature was unlocked at construction; replaced by a new slot-path
     * request when a Facebook load fails.
     */
    private AdTargetedRequest adLoader;

    /**
     * Views shown above the first row only; items whose removed flag is set are skipped the next
     * time row 0 is bound.
     */
    private final List<HeaderItem> headerItems;

    private final Context context;

    /**
     * Shared by getHeaderId, bindView, getHeaderView and bindHeaderView, each of which sets the
     * time before reading fields; getHeaderView hands queryGroupStats a clone rather than this
     * instance.
     */
    private final Calendar calendar;

    private final SimpleDateFormat monthFormat;

    private final SimpleDateFormat monthYearFormat;

    private final SimpleDateFormat yearFormat;

    private final DateFormat dateFormat;

    private final SimpleDateFormat dayFormat;

    /**
     * Fixed when the adapter is built: sessions ending after this instant get the recent-time
     * format in bindView, older ones a weekday plus short date.
     */
    private final long cutoffMillis;

    private final LayoutInflater inflater;

    /**
     * Captured once at construction; month and week headers of this year omit the year, others
     * include it.
     */
    private final int currentYear;

    private TimeGrouping grouping;

    private final int headerLayoutRes;

    /**
     * Passed to the header selection builder; starts empty and is replaced only by setSessionIds.
     */
    private List<Integer> sessionIds;

    private final String adPlacementId;
    /**
     * Ten entries, one per ad slot, matching the length of adViews and the cap of 10 in
     * getAdSlotIndex.
     */
    private final String[] adSlotPaths = {"YOUR_AD_UNIT_ID_NATIVE_SLOT_01", "YOUR_AD_UNIT_ID_NATIVE_SLOT_02", "YOUR_AD_UNIT_ID_NATIVE_SLOT_03", "YOUR_AD_UNIT_ID_NATIVE_SLOT_04", "YOUR_AD_UNIT_ID_NATIVE_SLOT_05", "YOUR_AD_UNIT_ID_NATIVE_SLOT_06", "YOUR_AD_UNIT_ID_NATIVE_SLOT_07", "YOUR_AD_UNIT_ID_NATIVE_SLOT_08", "YOUR_AD_UNIT_ID_NATIVE_SLOT_09", "YOUR_AD_UNIT_ID_NATIVE_SLOT_10"};
    private StickyListHeadersListView listView;
    /**
     * Indexed by slot index 0 to 9; an entry stays null until that slot's ad has loaded and been
     * turned into a view.
     */
    private View[] adViews = new View[10];
    /**
     * Receives results from whichever request adLoader currently holds, including the fallback
     * request created on a Facebook error.
     */
    private AdLoader2.Listener adListener = new AdLoader2.Listener() {
        @Override
        public void onAdLoaded(int i) {
            if (!((DradatroConfiguration) ApplicationStatus.getInstance().getProjectConfiguration()).isNoAdsFeatureUnlocked()) {
                ListView list;
                View child;
                ItemViewHolder itemViewHolder;
                // Returns before the ad view is built or cached, so an ad that arrives while the
                // list is detached is never shown.
                if (!(listView != null && ViewCompat.isAttachedToWindow(listView))) {
                    return;
                }
                // The callback argument is the slot index, used both to fetch the ad and to store
                // its view.
                Object nativeAd = adLoader.getAd(i);
                if (nativeAd instanceof NativeAd) {
                    NativeAd nativeAdView = (NativeAd) nativeAd;
                    // Only app-install and content ads get a view; any other NativeAd subtype
                    // leaves the slot unchanged.
                    if (nativeAdView instanceof NativeAppInstallAd) {
                        Log.d("HistroyListAdapter", "Ad loaded apInstallAd");
                        adViews[i] = createInstallAdView(nativeAdView);
                    } else if (nativeAdView instanceof NativeContentAd) {
                        Log.d("HistroyListAdapter", "Ad loaded ContentAd");
                        adViews[i] = createContentAdView(nativeAdView);
                    }
                } else if (nativeAd instanceof com.facebook.ads.NativeAd) {
                    Log.d("HistroyListAdapter", "Facebook Ad loaded");
                    adViews[i] = createFacebookAdView((com.facebook.ads.NativeAd) nativeAd);
                }
                // Scans only the rows currently on screen; the first one bound to this slot with
                // an empty ad container gets the view with a fade-in, and rows bound later take it
                // from adViews in bindView.
                list = listView.getWrappedList();
                int childCount = list.getChildCount();
                for (int j = 0; j < childCount; j++) {
                    child = list.getChildAt(j);
                    itemViewHolder = getItemViewHolder(child);
                    if (itemViewHolder != null && itemViewHolder.adSlotIndex == i && itemViewHolder.adContainer.getChildCount() == 0) {
                        attachAdView(itemViewHolder, adViews[i], true);
                        break;
                    }
                }
            }
        }

        @Override
        public void onAdLoadingError(NativeAdProvider nativeAdProvider, int errorCode) {
            if (nativeAdProvider instanceof FacebookNativeAdProvider) {
                Log.e("HistroyListAdapter", "Facebook native ad loading failed, trying google ads. ErrorCode: " + errorCode);
                if (!((DradatroConfiguration)ApplicationStatus.getInstance().getProjectConfiguration()).isNoAdsFeatureUnlocked()){
                    // Builds the same slot-path spec the constructor uses when Facebook ads are
                    // off, and the new request replaces adLoader so later getAd calls read from
                    // it.
                    AdTargetedRequest.SlotSpec slotSpec = new AdTargetedRequest.SlotSpec(1, adSlotPaths);
                    adLoader = new AdTargetedRequest(context, slotSpec, adListener);
                    adLoader.loadAds();
                }
            }
        }
    };

    /**
     * Opens the session detail screen for the tapped row, passing flags read from the cursor row
     * at that position.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            view.setSelected(true);
            // The tag is the cursor position that bindView stored on listItemContainer, not a
            // session id.
            int pos = (Integer) view.getTag();
            int sessionId = getSessionId(pos);
            // -1 means the cursor is gone or can no longer reach that position, so nothing opens.
            if (sessionId == -1) {
                return;
            }
            Intent intent = new Intent(context, SessionDetailActivity.class);
            intent.putExtra("sessionId", sessionId);
            intent.putExtra("isManualSession", isManualSession(pos));
            intent.putExtra("isHeartRateAvailable", isHeartRateAvailable(pos));
            intent.putExtra("hasDistanceForGraphs", hasDistanceForGraphs(pos));
            intent.putExtra("isCadenceAvailable", isCadenceAvailable(pos));
            intent.putExtra("isGradientAvailable", isGradientZonesAvailable(pos));
            context.startActivity(intent);
        }
    };

    /**
     * Children of the wrapped list are WrapperViews around the item view that bindView tagged with
     * its holder; anything else, or an untagged item, yields null.
     */
    private ItemViewHolder getItemViewHolder(View view) {
        if (view == null) {
            return null;
        }
        View contentView = null;
        if (view instanceof WrapperView) {
            contentView = ((WrapperView) view).getItem();
        }
        if (contentView == null) {
            return null;
        }
        Object tag = contentView.getTag();
        if (tag instanceof ItemViewHolder) {
            return (ItemViewHolder) tag;
        }
        return null;
    }

    @NonNull
    private NativeAppInstallAdView createInstallAdView(NativeAd nativeAd) {
        NativeAppInstallAd nativeAppInstallAd = (NativeAppInstallAd) nativeAd;
        // Inflated with listView as parent for layout parameters but not attached; attachAdView
        // adds it to a row's container.
        NativeAppInstallAdView nativeAppInstallAdView = (NativeAppInstallAdView) inflater.inflate(R.layout.list_item_native_ad_install, listView, false);
        nativeAppInstallAdView.setHeadlineView(nativeAppInstallAdView.findViewById(R.id.list_item_native_ad_install_ad_app_name));
        nativeAppInstallAdView.setIconView(nativeAppInstallAdView.findViewById(R.id.list_item_native_ad_install_ad_app_icon));
        nativeAppInstallAdView.setStarRatingView(nativeAppInstallAdView.findViewById(R.id.list_item_native_ad_install_ad_app_rating));
        nativeAppInstallAdView.setCallToActionView(nativeAppInstallAdView.findViewById(R.id.list_item_native_ad_install_app_install_button));
        ((TextView) nativeAppInstallAdView.getHeadlineView()).setText(nativeAppInstallAd.getHeadline());
        // Without an icon the image view is hidden, so the layout closes up rather than showing an
        // empty image.
        if (nativeAppInstallAd.getIcon() != null) {
            Glide.with(context).load(nativeAppInstallAd.getIcon().getUri()).into((ImageView) nativeAppInstallAdView.getIconView());
        } else {
            nativeAppInstallAdView.getIconView().setVisibility(View.GONE);
        }
        if (nativeAppInstallAd.getStarRating() != null && nativeAppInstallAd.getStarRating().doubleValue() >= 4.0d) {
            ((RatingBar) nativeAppInstallAdView.getStarRatingView()).setRating(nativeAppInstallAd.getStarRating().floatValue());
        } else {
            nativeAppInstallAdView.getStarRatingView().setVisibility(View.GONE);
        }
        ((Button) nativeAppInstallAdView.getCallToActionView()).setText(nativeAppInstallAd.getCallToAction());
        nativeAppInstallAdView.setNativeAd(nativeAd);
        return nativeAppInstallAdView;
    }

    @NonNull
    private NativeContentAdView createContentAdView(NativeAd nativeAd) {
        NativeContentAd nativeContentAd = (NativeContentAd) nativeAd;
        // Same pattern as the install view with headline, logo, body and call to action; a missing
        // logo hides its image view.
        NativeContentAdView nativeContentAdView = (NativeContentAdView) inflater.inflate(R.layout.list_item_native_ad_content, listView, false);
        nativeContentAdView.setHeadlineView(nativeContentAdView.findViewById(R.id.list_item_native_ad_content_ad_title));
        nativeContentAdView.setLogoView(nativeContentAdView.findViewById(R.id.list_item_native_ad_content_icon));
        nativeContentAdView.setBodyView(nativeContentAdView.findViewById(R.id.list_item_native_ad_content_body));
        nativeContentAdView.setCallToActionView(nativeContentAdView.findViewById(R.id.list_item_native_ad_content_cta));
        ((TextView) nativeContentAdView.getHeadlineView()).setText(nativeContentAd.getHeadline());
        if (nativeContentAd.getLogo() != null) {
            Glide.with(context).load(nativeContentAd.getLogo().getUri()).into((ImageView) nativeContentAdView.getLogoView());
        } else {
            nativeContentAdView.getLogoView().setVisibility(View.GONE);
        }
        ((TextView) nativeContentAdView.getBodyView()).setText(nativeContentAd.getBody());
        ((TextView) nativeContentAdView.getCallToActionView()).setText(nativeContentAd.getCallToAction());
        nativeContentAdView.setNativeAd(nativeAd);
        return nativeContentAdView;
    }

    @NonNull
    private View createFacebookAdView(com.facebook.ads.NativeAd facebookNativeAd) {
        List<View> clickableViews = new ArrayList<>();
        View facebookNativeAdView = inflater.inflate(R.layout.list_item_native_ad_content, listView, false);

        TextView title = (TextView) facebookNativeAdView.findViewById(R.id.list_item_native_ad_content_ad_title);
        title.setText(facebookNativeAd.getAdTitle());

        TextView body = (TextView) facebookNativeAdView.findViewById(R.id.list_item_native_ad_content_body);
        body.setText(facebookNativeAd.getAdBody());

        Button button = (Button) facebookNativeAdView.findViewById(R.id.list_item_native_ad_content_cta_colored);
        button.setVisibility(View.VISIBLE);
        facebookNativeAdView.findViewById(R.id.list_item_native_ad_content_cta).setVisibility(View.GONE);
        button.setText(facebookNativeAd.getAdCallToAction());
        clickableViews.add(button);

        ImageView icon = (ImageView) facebookNativeAdView.findViewById(R.id.list_item_native_ad_content_icon);
        Glide.with(context).load(facebookNativeAd.getAdIcon().getUrl()).into(icon);

        FrameLayout adChoiceContainer = (FrameLayout) facebookNativeAdView.findViewById(R.id.list_item_native_ad_content_adchoices);
        com.facebook.ads.AdChoicesView adChoicesView = new com.facebook.ads.AdChoicesView(context, facebookNativeAd, true);
        adChoiceContainer.addView(adChoicesView);
        adChoiceContainer.setVisibility(View.VISIBLE);

        // The view and its clickable list are registered with the ad after all assets are filled
        // in.
        facebookNativeAd.registerViewForInteraction(facebookNativeAdView, clickableViews);

        return facebookNativeAdView;
    }

    public HistoryListAdapter(Context context, StickyListHeadersListView listView, int headerLayoutRes, Cursor cursor, TimeGrouping grouping, List<HeaderItem> headerItems) {
        // The false argument turns off auto-requery, so the cursor is not reloaded by this adapter
        // when its data changes.
        super(context, R.layout.list_item_history, cursor, false);
        this.adPlacementId = "YOUR_FACEBOOK_PLACEMENT_ID";
        this.sessionIds = new ArrayList<>();

        this.listView = listView;
        this.context = context;
        this.headerLayoutRes = headerLayoutRes;
        this.grouping = grouping;
        this.headerItems = headerItems;
        this.inflater = LayoutInflater.from(context);
        this.currentYear = Calendar.getInstance().get(Calendar.YEAR);
        // create calendar in the system's default time-zone
        this.calendar = Calendar.getInstance();

        // midnight two days ago as millis (clears hour, minute, second and millisecond)
        Calendar twoDaysCal = Calendar.getInstance();
        // Example: built mid-afternoon, the cutoff becomes midnight at the start of the day two
        // days earlier, with hour, minute, second and millisecond zeroed.
        twoDaysCal.add(Calendar.DAY_OF_YEAR, -2);
        twoDaysCal.set(Calendar.HOUR_OF_DAY, 0);
        twoDaysCal.clear(Calendar.HOUR);
        twoDaysCal.clear(Calendar.MINUTE);
        twoDaysCal.clear(Calendar.SECOND);
        twoDaysCal.clear(Calendar.MILLISECOND);
        this.cutoffMillis = twoDaysCal.getTimeInMillis();

        // formats for time grouping (month, year...)
        this.monthFormat = new SimpleDateFormat("MMMM");
        this.monthYearFormat = new SimpleDateFormat("MMM yyyy");
        // Two-digit year used as the suffix of week titles from other years.
        this.yearFormat = new SimpleDateFormat("yy");


        // formats for history list item
        this.dateFormat = SimpleDateFormat.getDateInstance(DateFormat.SHORT);
        this.dayFormat = new SimpleDateFormat("EEE");

        if (!((DradatroConfiguration) ApplicationStatus.getInstance().getProjectConfiguration()).isNoAdsFeatureUnlocked()) {
            AdTargetedRequest.SlotSpec slotSpec;
            // The remote flag picks a spec built from the Facebook placement id or one built from
            // the slot paths; both feed the same listener.
            if (UpsellConfig.ApptimizeVars.facebookNativeAds.value()) {
                slotSpec = new AdTargetedRequest.SlotSpec(2, 10, adPlacementId);

            } else {
                slotSpec = new AdTargetedRequest.SlotSpec(1, adSlotPaths);
            }
            adLoader = new AdTargetedRequest(context, slotSpec, adListener);
            adLoader.loadAds();
        }
    }

    // an ad slot every fifth item starting at position 2, at most 10 slots
    private int getAdSlotIndex(int cursorPosition) {
        // Example: position 2 gives slot 0, 7 gives 1, 47 gives 9; 52 would be slot 10 and returns
        // -1, as do 0, 1 and 3.
        int index = (cursorPosition - 2);
        if (index >= 0 && index % 5 == 0) {
            index = index / 5;
            if (index < 10) {
                return index;
            }
        }
        return -1;
    }

    /**
     * Places a cached ad view into a row's container, detaching it first from any previous row
     * because a view can have only one parent.
     */
    private void attachAdView(@NonNull ItemViewHolder itemViewHolder, @NonNull View adView, boolean fadeIn) {
        if (adView.getParent() instanceof ViewGroup) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        // Cancels a running fade and resets alpha so a recycled row does not stay half
        // transparent.
        itemViewHolder.adContainer.animate().cancel();
        itemViewHolder.adContainer.setAlpha(1.0f);
        itemViewHolder.adContainer.removeAllViews();
        itemViewHolder.adContainer.addView(adView);
        if (fadeIn) {
            itemViewHolder.adContainer.setAlpha(0.0f);
            itemViewHolder.adContainer.animate().alpha(1.0f);
        }
    }

    @Override
    public long getHeaderId(int position) {
        Cursor cursor = getCursor();
        if (cursor == null || !cursor.moveToPosition(position)) {
            return 0;
        }
        long startTime = cursor.getLong(cursor.getColumnIndex("startTime"));
        this.calendar.setTimeInMillis(startTime);
        switch (grouping) {
            case Overall:
                return 0;
            case Year:
                return this.calendar.get(Calendar.YEAR);
            case Month:
                return (calendar.get(Calendar.YEAR) * 100) + calendar.get(Calendar.MONTH);
            case Week:
                return (calendar.get(Calendar.YEAR) * 100) + calendar.get(Calendar.WEEK_OF_YEAR);
            default:
                return 0;
        }
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        if (cursor != null && !cursor.isClosed()) {
            // The holder is created on the first bind of a view and kept on its tag, where
            // getItemViewHolder finds it.
            if (view.getTag() == null) {
                view.setTag(new ItemViewHolder(view));
            }

            ItemViewHolder viewHolder = (ItemViewHolder) view.getTag();
            int cursorPosition = cursor.getPosition();

            // Only the first row hosts header items; getItemViewType gives position 0 its own view
            // type, so this view is not recycled for other positions.
            if (cursorPosition == 0) {
                if (viewHolder.headerContainer != null) {
                    // Cleared before re-adding so rebinding does not stack duplicate header views.
                    viewHolder.headerContainer.removeAllViews();

                    for (HeaderItem headerItem : headerItems) {
                        if (!headerItem.removed) {
                            viewHolder.headerContainer.addView(headerItem.getView());
                        }
                    }
                }
            }

            // The slot index is stored on the holder so onAdLoaded can find this row; rows without
            // a cached ad have their container emptied to drop an ad left by a previous position.
            viewHolder.adSlotIndex = getAdSlotIndex(cursorPosition);
            if (viewHolder.adSlotIndex >= 0 && adViews[viewHolder.adSlotIndex] != null) {
                attachAdView(viewHolder, adViews[viewHolder.adSlotIndex], false);
            } else {
                viewHolder.adContainer.removeAllViews();
            }

            // The position tag is what itemClickListener reads to look up the session.
            viewHolder.listItemContainer.setTag(cursorPosition);
            viewHolder.listItemContainer.setOnClickListener(itemClickListener);

            int sportType = cursor.getInt(cursor.getColumnIndex("sportType"));
            int calories = cursor.getInt(cursor.getColumnIndex("calories"));
            long distance = cursor.getLong(cursor.getColumnIndex("distance"));
            long runtime = cursor.getLong(cursor.getColumnIndex("runtime"));

            // Excluded sport types show calories; all others show distance, with 2 passed to the
            // formatter.
            if (SportTypes.isExcluded(sportType)) {
                viewHolder.txtValue.setText(WorkoutUiHelper.formatCalories(calories, true, context));
            } else {
                viewHolder.txtValue.setText(WorkoutUiHelper.formatDistance(distance, 2, context));
            }

            long startTime = cursor.getLong(cursor.getColumnIndex("startTime"));
            // Example: a session starting one hour before the cutoff and running two hours ends
            // after it, so it gets the recent format; Math.min keeps an end time later than now
            // from being shown.
            long endTime = startTime + runtime;
            if (endTime > cutoffMillis) {
                viewHolder.txtDatetime.setText(WorkoutUiHelper.formatRecentDateTime(context, Math.min(endTime, System.currentTimeMillis())));
            } else {
                this.calendar.setTimeInMillis(startTime);
                Date date = this.calendar.getTime();
                // Older sessions show the start, not the end, as weekday abbreviation, comma,
                // short date.
                viewHolder.txtDatetime.setText(this.dayFormat.format(date) + ", " + this.dateFormat.format(date));
            }

            viewHolder.txtDuration.setText(WorkoutUiHelper.formatDuration(runtime));
            viewHolder.imgSportType.setImageResource(WorkoutUiHelper.getSportTypeIcon(sportType, context));

            int weatherId = cursor.getInt(cursor.getColumnIndex("weatherId"));
            // A weather id of 0 means none, so the icon is hidden.
            if (weatherId != 0) {
                viewHolder.imgWeather.setImageResource(WorkoutUiHelper.getWeatherIcon(weatherId));
                viewHolder.imgWeather.setVisibility(View.VISIBLE);
            } else {
                viewHolder.imgWeather.setVisibility(View.GONE);
            }

            WorkoutType.Type workoutType = WorkoutType.Type.getType(cursor.getInt(cursor.getColumnIndex("workoutType")));
            WorkoutType.SubType workoutSubType = WorkoutType.SubType.getSubType(cursor.getInt(cursor.getColumnIndex("workoutSubType")));

            boolean workoutTypeHasIcon = true;
            int drawableId = WorkoutUiHelper.getWorkoutTypeIcon(workoutType, workoutSubType);
            // Basic workouts and types with no drawable (id 0 or less) hide the workout icon.
            if (workoutType == WorkoutType.Type.BasicWorkout || drawableId <= 0) {
                workoutTypeHasIcon = false;
            }
            if (workoutTypeHasIcon) {
                viewHolder.imgWorkoutType.setImageResource(drawableId);
                viewHolder.imgWorkoutType.setVisibility(View.VISIBLE);
            } else {
                viewHolder.imgWorkoutType.setVisibility(View.GONE);
            }

            int routeId = cursor.getInt(cursor.getColumnIndex("routeId"));
            // Only presence is shown: any non-zero route id or photo count makes the icon visible.
            if (routeId != 0) {
                viewHolder.imgRoute.setVisibility(View.VISIBLE);
            } else {
                viewHolder.imgRoute.setVisibility(View.GONE);
            }

            int countGeoTaggedPhotos = cursor.getInt(cursor.getColumnIndex("numberOfGeoTaggedPhotos"));
            if (countGeoTaggedPhotos != 0) {
                viewHolder.imgGeotag.setVisibility(View.VISIBLE);
            } else {
                viewHolder.imgGeotag.setVisibility(View.GONE);
            }

            // Only a stored value of exactly 1 counts as a Google Fit session.
            boolean isGoogleFitSession = cursor.getInt(cursor.getColumnIndex("isGoogleFitSession")) == 1;
            if (isGoogleFitSession) {
                viewHolder.imgGoogleFit.setVisibility(View.VISIBLE);
            } else {
                viewHolder.imgGoogleFit.setVisibility(View.GONE);
            }
        } else return;
    }

    /**
     * View lookups bound by ButterKnife from the row layout; adSlotIndex is rewritten on every
     * bind and is -1 for rows that host no ad.
     */
    public static class ItemViewHolder {
        @Bind(value = {R.id.list_item_history_ad_containter})
        public FrameLayout adContainer;

        @Bind(value = {R.id.list_item_history_header_container})
        public LinearLayout headerContainer;

        @Bind(value = {R.id.list_item_history_value})
        public TextView txtValue;

        @Bind(value = {R.id.list_item_history_duration})
        public TextView txtDuration;

        @Bind(value = {R.id.list_item_history_sport_type})
        public ImageView imgSportType;

        @Bind(value = {R.id.list_item_history_datetime})
        public TextView txtDatetime;

        @Bind(value = {R.id.list_item_history_workout_type})
        public ImageView imgWorkoutType;

        @Bind(value = {R.id.list_item_history_weather})
        public ImageView imgWeather;

        @Bind(value = {R.id.list_item_history_route})
        public ImageView imgRoute;

        @Bind(value = {R.id.list_item_history_geotag})
        public ImageView imgGeotag;

        @Bind(value = {R.id.list_item_history_google_fit})
        public ImageView imgGoogleFit;

        @Bind(value = {R.id.list_item_history_item_container})
        public FrameLayout listItemContainer;

        public int adSlotIndex;

        public ItemViewHolder(View itemView) {
            butterknife.ButterKnife.bind(this, itemView);
        }
    }

    /**
     * A view placed above the first row; setting removed hides it the next time position 0 is
     * bound.
     */
    public static abstract class HeaderItem {

        protected boolean removed;

        public abstract View getView();
    }

    /**
     * Header view lookups bound by ButterKnife from the layout given as headerLayoutRes.
     */
    public static class HeaderViewHolder {
        @Bind(value = {R.id.list_item_history_header_month})
        public TextView txtMonth;

        @Bind(value = {R.id.list_item_history_header_year})
        public TextView txtYear;

        @Bind(value = {R.id.list_item_history_header_activity_count})
        public TextView txtActivityCount;

        @Bind(value = {R.id.list_item_history_header_distance})
        public TextView txtDistance;

        public HeaderViewHolder(View view) {
            butterknife.ButterKnife.bind(this, view);
        }
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup viewGroups) {
        HeaderViewHolder holder;
        if (convertView == null) {
            // Inflated without a parent; the holder is stored on the tag so recycled headers skip
            // the lookups.
            convertView = inflater.inflate(headerLayoutRes, null);
            holder = new HeaderViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }
        Cursor cursor = getCursor();
        if (cursor != null && cursor.moveToPosition(position)) {
            long startTime = cursor.getLong(cursor.getColumnIndex("startTime"));
            this.calendar.setTimeInMillis(startTime);
            long[] data = queryGroupStats(grouping, (Calendar) this.calendar.clone());
            // The count is narrowed to int; the distance stays long.
            bindHeaderView(holder, (int) data[0], data[1], startTime);
        }
        return convertView;
    }

    /**
     * Public so it can be driven with any values; it resets the shared calendar from millis before
     * building the title.
     */
    public void bindHeaderView(HeaderViewHolder holder, int sessionCount, long distance, long millis) {
        this.calendar.setTimeInMillis(millis);

        // A zero count leaves the count blank; otherwise 1 takes the singular string and 3 the
        // plural, joined after the number.
        if (sessionCount == 0) {
            holder.txtActivityCount.setText("");
        } else {
            holder.txtActivityCount.setText(sessionCount + " " + context.getString(sessionCount == 1 ? R.string.activity_singular : R.string.activity_plural));
        }

        holder.txtDistance.setText(WorkoutUiHelper.formatDistance(distance, context));

        switch (grouping) {
            case Overall:
                holder.txtMonth.setVisibility(View.GONE);
                holder.txtYear.setVisibility(View.VISIBLE);
                holder.txtYear.setText(context.getString(R.string.overall));
                return;
            case Year:
                holder.txtMonth.setVisibility(View.GONE);
                holder.txtYear.setVisibility(View.VISIBLE);
                holder.txtYear.setText(String.valueOf(calendar.get(Calendar.YEAR)));
                return;
            case Month:
                holder.txtMonth.setVisibility(View.VISIBLE);
                holder.txtYear.setVisibility(View.GONE);
                // A month of the current year shows only its full name; any other year shows the
                // short month name with its four-digit year.
                if (this.calendar.get(Calendar.YEAR) == currentYear) {
                    holder.txtMonth.setText(monthFormat.format(calendar.getTime()));
                    return;
                } else {
                    holder.txtMonth.setText(monthYearFormat.format(calendar.getTime()));
                    return;
                }
            case Week:
                holder.txtMonth.setVisibility(View.VISIBLE);
                holder.txtYear.setVisibility(View.GONE);
                String weekTitle = context.getString(R.string.week) + " " + this.calendar.get(Calendar.WEEK_OF_YEAR);

                // Weeks from other years get the two-digit year in parentheses after the week
                // number.
                if (this.calendar.get(Calendar.YEAR) != currentYear) {
                    weekTitle += " ("
                            + yearFormat.format(this.calendar.getTime())
                            + ")";
                }
                holder.txtMonth.setText(weekTitle);
                return;
            default:
                return;
        }
    }

    /**
     * Returns session count and summed distance for the group built from the grouping, the given
     * time and sessionIds; both stay 0 when the query returns no cursor or no row.
     */
    private long[] queryGroupStats(TimeGrouping timeGrouping, Calendar time) {
        long[] rValue = new long[2];
        Cursor cursor;
        Pair<String, String[]> selection = HistoryFragment.getSelectionAndArgs(timeGrouping, time, sessionIds);
        Cursor query = context.getContentResolver().query(DradatroContentProvider.SESSIONS_URI,
                new String[]{"COUNT(*), SUM(distance)"}, selection.first,
                selection.second, null);
        cursor = query;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                rValue[0] = (long) cursor.getInt(0);
                rValue[1] = (long) cursor.getInt(1);
            }
            // The cursor is closed through the helper once both values are read.
            CursorHelper.closeCursor(cursor);
        }
        return rValue;
    }

    /**
     * notifyDataSetChanged makes the list recompute header ids and header views under the new
     * grouping.
     */
    public void setGrouping(TimeGrouping grouping) {
        this.grouping = grouping;
        notifyDataSetChanged();
    }

    private int getSessionId(int cursorPosition) {
        Cursor cursor = getCursor();
        if (cursor == null || !cursor.moveToPosition(cursorPosition)) {
            return -1;
        }
        return cursor.getInt(cursor.getColumnIndex("_id"));
    }

    /**
     * Example: a stored distance of 99 gives false and 100 gives true.
     */
    private boolean hasDistanceForGraphs(int cursorPosition) {
        Cursor cursor = getCursor();
        if (cursor == null || !cursor.moveToPosition(cursorPosition)) {
            return false;
        }
        long distance = cursor.getLong(cursor.getColumnIndex("distance"));
        return distance >= 100;
    }

    private boolean isManualSession(int cursorPosition) {
        Cursor cursor = getCursor();
        if (cursor == null || !cursor.moveToPosition(cursorPosition)) {
            return false;
        }
        WorkoutType.Type workoutType = WorkoutType.Type.getType(cursor.getInt(cursor.getColumnIndex("workoutType")));
        long distance = cursor.getLong(cursor.getColumnIndex("distance"));
        // A session counts as manual if its type is ManualEntry or its distance is exactly 0,
        // whatever the type.
        return workoutType == WorkoutType.Type.ManualEntry || distance == 0;
    }

    private boolean isHeartRateAvailable(int cursorPosition) {
        Cursor cursor = getCursor();
        if (cursor == null || !cursor.moveToPosition(cursorPosition)) {
            return false;
        }
        int hasHeartrate = cursor.getInt(cursor.getColumnIndex("hasHeartrate"));
        return hasHeartrate > 0;
    }

    private boolean isCadenceAvailable(int cursorPosition) {
        Cursor cursor = getCursor();
        if (cursor == null || !cursor.moveToPosition(cursorPosition)) {
            return false;
        }
        int hasCadence = cursor.getInt(cursor.getColumnIndex("hasCadence"));
        return hasCadence > 0;
    }

    private boolean isGradientZonesAvailable(int pos) {
        Cursor cursor = getCursor();
        if (cursor == null || !cursor.moveToPosition(pos)) {
            return false;
        }
        int isGradientZonesAvailable = cursor.getInt(cursor.getColumnIndex("isGradientZonesAvailable"));
        return isGradientZonesAvailable > 0;
    }

    /**
     * Does not notify the list; the new ids apply to header queries made afterwards.
     */
    public void setSessionIds(List<Integer> sessionIds) {
        this.sessionIds = sessionIds;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? 0 : 1;
    }

    @Override
    public int getViewTypeCount() {
        // Must match the number of distinct values getItemViewType returns.
        return 2;
    }

    /**
     * Groupings with stable integer values, mapped back by fromValue.
     */
    public enum TimeGrouping {
        Overall(0),
        Year(1),
        Month(2),
        Week(3);

        private int value;

        private TimeGrouping(int value) {
            this.value = value;
        }

        /**
         * Any unknown value, for example 7, falls back to Overall instead of failing.
         */
        public static TimeGrouping fromValue(int value) {
            for (TimeGrouping timeGrouping : values()) {
                if (timeGrouping.getValue() == value) {
                    return timeGrouping;
                }
            }
            return Overall;
        }

        public int getValue() {
            return this.value;
        }
    }
}
