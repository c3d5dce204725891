/*
 * Shows a paged upsell screen: a ViewPager of feature pages supplied by GoProPagerAdapter, a line
 * indicator that fades in while the user swipes and out after a short idle delay, and two stacked
 * blurred backgrounds that crossfade as pages scroll. onCreateView reads the arguments built by
 * getArgs, creates the adapter, blurs a generic image plus one image per loaded feature, and picks
 * the starting page. onPageScrolled drives both the crossfade (through setLeftPageIndex) and the
 * indicator fade, while hideIndicatorHandler schedules the fade-out. The button opens a pro link
 * with analytics, and back presses can return to page 0.
 */
package com.dradatro.android.fragments.bolt;

import android.animation.ObjectAnimator;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dradatro.android.adapter.bolt.GoProPagerAdapter;
import com.dradatro.android.common.avatar.base.BaseFragment;
import com.dradatro.android.common.ui.drawer.BackPressListener;
import com.dradatro.android.common.ui.helpers.BlurHelper;
import com.dradatro.android.common.util.tracking.TrackingReporterProvider;
import com.dradatro.android.common.view.IndicatorLineView;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.util.DradatroAppLinkUtil;
import com.dradatro.android.util.SessionUtils;
import com.dradatro.android.util.upsell.PremiumFeature;

import java.util.ArrayList;

public class GoProFragment extends BaseFragment implements ViewPager.OnPageChangeListener, BackPressListener, GoProOverviewFragment.Callback {

    /**
     * Shrinks pages near the edges to between 0.95 and 1 of their size and fades them to between
     * 0.5 and 1 alpha; pages more than one width away are fully transparent.
     */
    public class ZoomOutPageTransformer implements ViewPager.PageTransformer {
        private static final float MIN_SCALE = 0.95f;
        private static final float MIN_ALPHA = 0.5f;

        @Override
        public void transformPage(View view, float position) {
            int pageWidth = view.getWidth();
            int pageHeight = view.getHeight();

            if (position < -1) { // [-Infinity,-1)
                // This page is way off-screen to the left.
                view.setAlpha(0);

            } else if (position <= 1) { // [-1,1]
                // Modify the default slide transition to shrink the page as well
                float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));
                // Example: position 0.02 gives scale 0.98; for a 500x1000 page, horzMargin is 5
                // and vertMargin is 10. Any offset of 0.05 or more is clamped to 0.95.
                float vertMargin = pageHeight * (1 - scaleFactor) / 2;
                float horzMargin = pageWidth * (1 - scaleFactor) / 2;
                // Pages to the left are pushed right and pages to the right are pushed left by
                // horzMargin minus half of vertMargin; in the example above, 5 - 10/2 cancels to
                // 0.
                if (position < 0) {
                    view.setTranslationX(horzMargin - vertMargin / 2);
                } else {
                    view.setTranslationX(-horzMargin + vertMargin / 2);
                }

                // Scale the page down (between MIN_SCALE and 1)
                view.setScaleX(scaleFactor);
                view.setScaleY(scaleFactor);

                // Fade the page relative to its size.
                view.setAlpha(MIN_ALPHA + (scaleFactor - MIN_SCALE) / (1 - MIN_SCALE) * (1 - MIN_ALPHA));
            } else { // (1,+Infinity]
                view.setAlpha(0);
            }
        }
    }

    /**
     * Bundle key used to carry leftPageIndex across view recreation.
     */
    private static final String STATE_LEFT_PAGE_INDEX = "leftPageIndex";

    @Bind(R.id.fragment_go_pro_bolt_bg_img_left)
    protected ImageView bgLeft;
    @Bind(R.id.fragment_go_pro_bolt_bg_img_right)
    protected ImageView bgRight;
    @Bind(R.id.fragment_go_pro_bolt_button)
    protected View goProButton;
    @Bind(R.id.fragment_go_pro_bolt_viewpager)
    protected ViewPager viewPager;
    @Bind(R.id.fragment_go_pro_bolt_viewpager_indicator)
    protected IndicatorLineView indicator;

    private ObjectAnimator indicatorAnimator;
    private GoProPagerAdapter goProAdapter;

    private View root;
    private String origin;
    /**
     * Index 0 holds the generic blurred image, and index i+1 holds the image for
     * loadGoProTypes()[i]. Pager position p shows backgrounds[p], so this order must match the
     * page order.
     */
    private ArrayList<Bitmap> backgrounds = new ArrayList<>();

    /**
     * True after the handler has faded the indicator out, so the next scroll fades it back in
     * instead of only cancelling a pending hide.
     */
    private boolean hideIndicator = false;

    private static final String ARG_SHOW_OVERVIEW = "showOverView";
    private static final String ARG_ORIGIN = "origin";
    private static final String ARG_OVERVIEW_ON_BACK_PRESSED = "overviewOnBackPressed";
    private static final String ARG_ITEM_TYPES = "itemTypes";
    private static final String ARG_SHOW_ITEM = "showItem";
    private static final String ARG_HAS_TABS_ON_TOP = "hasTabsOnTop";
    private static final String ARG_SINGLE_FRAGMENT = "singleFragment";
    private boolean showOverview;
    private boolean showOverviewOnBackPressed;
    private boolean singleFragment;

    /**
     * Stores each feature by its enum name; onCreateView maps the names back with Enum.valueOf. A
     * null showItem or an empty itemTypes leaves that key absent, which onCreateView treats as "no
     * start item" and "no features". Each element of itemTypes must be non-null because name() is
     * called on it.
     */
    public static Bundle getArgs(boolean showOverview,
                                 boolean showOverviewOnBackPressed,
                                 boolean hasTabsOnTop,
                                 boolean singleFragment,
                                 PremiumFeature showItem,
                                 String origin,
                                 PremiumFeature... itemTypes) {
        Bundle args = new Bundle();
        args.putBoolean(ARG_SHOW_OVERVIEW, showOverview);
        args.putString(ARG_ORIGIN, origin);
        args.putBoolean(ARG_OVERVIEW_ON_BACK_PRESSED, showOverviewOnBackPressed);
        args.putBoolean(ARG_HAS_TABS_ON_TOP, hasTabsOnTop);
        args.putBoolean(ARG_SINGLE_FRAGMENT, singleFragment);
        if (showItem != null) {
            args.putString(ARG_SHOW_ITEM, showItem.name());
        }
        if (itemTypes != null && itemTypes.length > 0) {
            String[] arr = new String[itemTypes.length];
            for (int i = 0; i < arr.length; i++) {
                arr[i] = itemTypes[i].name();
            }
            args.putStringArray(ARG_ITEM_TYPES, arr);
        }
        return args;
    }

    public static GoProFragment newInstance(boolean showOverview, boolean overviewOnBackPressed, boolean hasTabsOnTop, boolean singleFragment, PremiumFeature showItem, String origin, PremiumFeature... itemTypes) {
        GoProFragment f = new GoProFragment();
        f.setArguments(getArgs(showOverview, overviewOnBackPressed, hasTabsOnTop, singleFragment, showItem, origin, itemTypes));
        return f;
    }

    /**
     * Same as the full factory, with singleFragment set to false.
     */
    public static GoProFragment newInstance(boolean showOverview, boolean overviewOnBackPressed, boolean hasTabsOnTop, PremiumFeature showItem, String origin, PremiumFeature... itemTypes) {
        return newInstance(showOverview, overviewOnBackPressed, hasTabsOnTop, false, showItem, origin, itemTypes);
    }

    private final Handler hideIndicatorHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // indicatorAnimator is only created in onCreateView, before the first message is sent.
            // Pending messages are removed when the view is destroyed.
            indicatorAnimator.reverse();
            // Message 0 fades the indicator out by playing the 0-to-1 alpha animator in reverse.
            hideIndicator = true;
        }
    };
    private boolean hasTabsOnTop = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for onCreateOptionsMenu to be called at all, so the upsell item can be hidden.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // in this fragment we do not show the upsell menu item
        MenuItem upgradeItem = menu.findItem(R.id.menu_navigator_go_upsell);
        if (upgradeItem != null) {
            upgradeItem.setVisible(false);
        }
    }

    /**
     * @return the specific background image for the specified premium feature
     */
    public static int getBackgroundForFeature(PremiumFeature feature) {
        // Several features share an image, and any feature not listed falls back to the
        // colored-road image. A null feature throws, because switching on a null enum dereferences
        // it.
        switch (feature) {
            case voiceCoach:
                return R.drawable.img_emotion_running_music;
            case powersong:
                return R.drawable.img_emotion_running_city;
            case advancedStatistics:
                return R.drawable.img_emotion_sitting_girl;
            case intervalTraining:
                return R.drawable.img_emotion_running_closup_blue;
            case distanceDurationGoals:
                return R.drawable.img_emotion_running_closup_orange;
            case noAds:
                return R.drawable.img_emotion_happy;
            case routes:
                return R.drawable.img_emotion_wood;
            case autopause:
                return R.drawable.img_emotion_sitting_girl;
            case hrMeasurement:
                return R.drawable.img_emotion_running_red;
            case advancedSplitTable:
                return R.drawable.img_emotion_running_music;
            case historyFilter:
                return R.drawable.img_emotion_happy;
            case coloredTraces:
                return R.drawable.img_emotion_road_colored;
            case moreActivityValues:
                return R.drawable.img_emotion_running_closup_orange;
            case hydration:
                return R.drawable.img_emotion_drinking;
            case smartwatchConnect:
                return R.drawable.img_emotion_running_watch;
            case targetPaceWorkout:
                return R.drawable.img_emotion_running_city;
            case ghostRun:
                return R.drawable.img_emotion_running_closup_blue;
            case calorieWorkouts:
                return R.drawable.img_emotion_wood;
            case gradient:
                return R.drawable.img_emotion_grade;
            case cadence:
                return R.drawable.img_emotion_cadence;
            default:
                return R.drawable.img_emotion_road_colored;
        }
    }

    @OnClick(R.id.fragment_go_pro_bolt_button)
    public void onGoProClicked() {
        String url = DradatroAppLinkUtil.buildProLink(getActivity(), "gopro_main_fragment");
        // The event label joins origin with the adapter's analytics id for the page currently
        // shown.
        TrackingReporterProvider.getTrackingReporter2().reportEvent(getActivity(), "go_pro", "click", origin + "." +
                goProAdapter.getAnalyticsId(viewPager.getCurrentItem()), null);

        SessionUtils.openUrl(getActivity(), url);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so returning to this screen reports a new view and "show" event.
        TrackingReporterProvider.getTrackingReporter2().reportScreenView(getActivity(), "go_pro");
        TrackingReporterProvider.getTrackingReporter2().reportEvent(getActivity(), "go_pro", "show", origin, null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        root = inflater.inflate(R.layout.fragment_go_pro_bolt, container, false);
        ButterKnife.bind(this, root);

        Bundle args = getArguments();
        PremiumFeature[] premiumFeatures;
        if (args != null) {
            // Defaults used when a key is missing: overview shown, back returns to overview, no
            // tabs, not single-fragment.
            showOverview = args.getBoolean(ARG_SHOW_OVERVIEW, true);
            origin = args.getString(ARG_ORIGIN);
            showOverviewOnBackPressed = args.getBoolean(ARG_OVERVIEW_ON_BACK_PRESSED, true);
            hasTabsOnTop = args.getBoolean(ARG_HAS_TABS_ON_TOP, false);
            singleFragment = args.getBoolean(ARG_SINGLE_FRAGMENT, false);

            String[] stringArr = args.getStringArray(ARG_ITEM_TYPES);
            if (stringArr != null) {
                premiumFeatures = new PremiumFeature[stringArr.length];
                for (int i = 0; i < stringArr.length; i++) {
                    // Enum.valueOf throws on a name that is not a PremiumFeature constant, so only
                    // names written by getArgs should be stored under this key.
                    premiumFeatures[i] = Enum.valueOf(PremiumFeature.class, stringArr[i]);
                }
            } else {
                premiumFeatures = new PremiumFeature[0];
            }
        } else {
            // With no arguments, origin stays null, and hasTabsOnTop and singleFragment keep their
            // false initial values.
            showOverview = true;
            showOverviewOnBackPressed = true;
            premiumFeatures = new PremiumFeature[0];
        }

        goProAdapter = new GoProPagerAdapter(getChildFragmentManager(), R.id.fragment_go_pro_bolt_viewpager, showOverview, singleFragment, premiumFeatures);
        viewPager.setAdapter(goProAdapter);

        Resources resources = getResources();
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        Bitmap rawBitmap = BitmapFactory.decodeResource(resources, R.drawable.img_emotion_running_sunrise_small, options);
        // Cleared first so a recreated view does not append to the images from a previous one.
        backgrounds.clear();
        // Blurs the image with radius 6; the raw decoded bitmap is recycled right after, and only
        // the result of blur is stored.
        backgrounds.add(new BlurHelper(getActivity()).blur(rawBitmap, 6));
        rawBitmap.recycle();

        // Uses the adapter's own feature list, not the arguments, so background order follows the
        // actual pages after the generic first image.
        PremiumFeature[] loadGoProTypes = goProAdapter.loadGoProTypes();
        for (PremiumFeature type : loadGoProTypes) {
            rawBitmap = BitmapFactory.decodeResource(resources, getBackgroundForFeature(type), options);
            backgrounds.add(new BlurHelper(getActivity()).blur(rawBitmap, 6));
            rawBitmap.recycle();
        }

        // With a single page, the indicator is hidden and no start page is applied.
        if (goProAdapter.getCount() == 1) {
            indicator.setVisibility(View.GONE);
        } else {
            final int currentItem;

            if (args != null) {
                final String startItem = args.getString(ARG_SHOW_ITEM);

                if (startItem != null) {
                    PremiumFeature pt = Enum.valueOf(PremiumFeature.class, startItem);
                    // positionOf returns -1 for a feature the adapter does not show; for example,
                    // asking for a feature absent from itemTypes starts on page 0.
                    final int itemPosition = goProAdapter.positionOf(pt);

                    if (itemPosition == -1) {
                        currentItem = 0;
                    } else {
                        currentItem = itemPosition;
                    }
                } else {
                    currentItem = 0;
                }
            } else {
                currentItem = 0;
            }

            // Jumps without a scroll animation so the screen opens directly on the chosen page.
            viewPager.setCurrentItem(currentItem, false);
            indicator.setViewPager(viewPager);
        }

        // Keeps up to 20 pages on each side alive, so pages are not rebuilt while swiping through
        // the list.
        viewPager.setOffscreenPageLimit(20);
        viewPager.setPageTransformer(false, new ZoomOutPageTransformer());

        // Fades the indicator from 0 to 1 alpha over 350 ms; reverse() plays the same fade out.
        indicatorAnimator = ObjectAnimator.ofFloat(indicator, "alpha", 0.0f, 1.0f);
        indicatorAnimator.setInterpolator(new AccelerateInterpolator());
        indicatorAnimator.setDuration(350);

        // The first fade-out is scheduled 500 ms after the view is built; onDestroyView removes it
        // if still pending.
        hideIndicatorHandler.sendEmptyMessageDelayed(0, 500);

        // Only bgLeft is visible until a scroll starts the crossfade.
        bgRight.setAlpha(0f);

        indicator.setOnPageChangeListener(this);


        if (hasTabsOnTop) {
            RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) viewPager.getLayoutParams();
            // Pushes the pager down by the tab margin so it starts below tabs shown above this
            // fragment.
            rlp.topMargin = getResources().getDimensionPixelOffset(R.dimen.go_pro_margin_top_tab);
            viewPager.setLayoutParams(rlp);
        }
        return root;
    }

    @Override
    public void onDestroyView() {
        // Removes a pending hide so the handler cannot run against the animator of a destroyed
        // view.
        hideIndicatorHandler.removeMessages(0);
        ButterKnife.unbind(this);
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resetting the field to -1 defeats the equality check in setLeftPageIndex, so the images
        // are reapplied to the newly bound views. For example, a restored 2 becomes -1, then
        // setLeftPageIndex(2) sets images 2 and 3.
        final int leftPageIndex = this.leftPageIndex;
        this.leftPageIndex = -1;
        setLeftPageIndex(leftPageIndex);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt(STATE_LEFT_PAGE_INDEX, leftPageIndex);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            // Falls back to 0, the first background, when the key is missing; with no saved state
            // the value is also 0.
            leftPageIndex = savedInstanceState.getInt(STATE_LEFT_PAGE_INDEX, 0);
        } else {
            leftPageIndex = 0;
        }
    }

    /**
     * -1 means no background has been assigned to the current views yet.
     */
    private int leftPageIndex = -1;

    /**
     * Shows backgrounds[i] on the left and backgrounds[i+1] on the right, and does nothing if i is
     * unchanged. On the last image, bgRight keeps its previous bitmap. The index must lie within
     * backgrounds, or get throws.
     */
    private void setLeftPageIndex(final int leftPageIndex) {
        if (leftPageIndex != this.leftPageIndex) {
            bgLeft.setImageBitmap(backgrounds.get(leftPageIndex));

            if (backgrounds.size() > leftPageIndex + 1) {
                bgRight.setImageBitmap(backgrounds.get(leftPageIndex + 1));
            }

            this.leftPageIndex = leftPageIndex;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // While the user keeps scrolling, any pending hide is cancelled, so the indicator stays
        // visible until the pager goes idle.
        if (hideIndicator) {
            indicatorAnimator.start();
            hideIndicator = false;
        } else {
            hideIndicatorHandler.removeMessages(0);
        }

        // An offset of 0 means a page is settled exactly, so the backgrounds are not touched.
        if (positionOffset == 0f) {
            return;
        }

        setLeftPageIndex(position);

        // Example: position 1 at offset 0.3 shows backgrounds[1] at alpha 0.7 under backgrounds[2]
        // at 0.3. When there is no next image, the alphas are left unchanged.
        if (backgrounds.size() > position + 1) {
            bgRight.setAlpha(positionOffset);
            bgLeft.setAlpha(1.0f - positionOffset);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // reset the timer to hide the page transition indicator
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            // Each return to idle schedules the fade-out 500 ms later; a new scroll removes it
            // again in onPageScrolled.
            hideIndicatorHandler.sendEmptyMessageDelayed(0, 500);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // nothing to do
    }

    @Override
    public void onItemClicked(int position) {
        // Overview item i maps to pager page i+1, because page 0 is taken by the overview itself.
        viewPager.setCurrentItem(position + 1, true);
    }

    @Override
    public boolean onBackPressed() {
        // Consumes the back press only when both overview flags are set and the pager is away from
        // page 0. A false return leaves the press to the caller.
        if (showOverview && showOverviewOnBackPressed) {
            if (viewPager.getCurrentItem() != 0) {
                // we are currently in the upsell details fragment
                // return to "overview-position"
                viewPager.setCurrentItem(0, true);
                return true;
            }
        }
        return false;
    }
}
