/*
 * Shows every product of the catalog, flattened across its groups in order, as pages of a
 * ViewPager with a line indicator, starting at the requested benefit. The sticky ProductCatalog
 * event, subscribed between attach and detach, fills or refreshes the adapter once both the
 * catalog and the pager exist. One page-change listener animates the group title when the region
 * changes, saves the last page as the previous screen and tracks each newly selected page. The
 * indicator fades out half a second after the pager settles and fades back in on the next scroll,
 * driven by a Handler message and the pendingFade flag.
 */
package com.dradatro.android.gold.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.TextView;

import com.dradatro.android.common.AppResources;
import com.dradatro.android.common.view.IndicatorLineView;
import com.dradatro.android.gold.GoldManager;
import com.dradatro.android.gold.adapter.SkuPagerAdapter;
import com.dradatro.android.gold.helpers.GoldHelper;
import com.dradatro.android.gold.helpers.PremiumConversionTracker;
import com.dradatro.android.gold.products.Product;
import com.dradatro.android.gold.products.ProductCatalog;
import com.dradatro.android.gold.products.ProductGroup;
import com.dradatro.android.logging.Logger;
import com.dradatro.android.util.TypefaceCache;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BenefitListFragment extends Fragment {
    private ViewPager pager;
    private IndicatorLineView indicator;
    private SkuPagerAdapter pagerAdapter;

    private TextView titleView;
    private TextView nextTitleView;
    private ObjectAnimator fadeAnimator;
    /**
     * True once the indicator has faded out, so the next scroll callback fades it back in instead
     * of cancelling a fade-out.
     */
    private boolean pendingFade = false;
    /**
     * Carries message 0, the delayed fade-out; it is created in onViewCreated, so the page
     * listener can only run after that.
     */
    private Handler handler;

    private ProductCatalog benefitCatalog;
    private boolean showMore, showIcon, useSmallInline;
    private String benefitName;

    public static BenefitListFragment newInstance(Bundle args) {
        BenefitListFragment fragment = new BenefitListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.benefitName = getArguments().getString("benefit");
        this.showMore = getArguments().getBoolean("showMore");
        this.showIcon = getArguments().getBoolean("showIcon");
        this.useSmallInline = getArguments().getBoolean("useSmallInline");
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Registration happens before the view exists, so a sticky catalog may arrive early;
        // updateBenefits then returns, and onViewCreated calls it again.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();

        EventBus.getDefault().unregister(this);

        //track detail
        com.dradatro.android.gold.state.GoldManager.getInstance().incrementPageCount();
        // If the catalog never arrived, pagerAdapter is still null here and there is no detail to
        // record.
        if (pagerAdapter == null)
            return;
        // Saves the page shown at exit as the previous screen.
        Product currentItem = pagerAdapter.getItemAt(pager.getCurrentItem());
        com.dradatro.android.gold.state.GoldManager.getInstance().getScreenState().previousScreen.set(GoldHelper.getDetailTrackingName(currentItem));
        Logger.debug("Gold", "Previous screen = "+GoldHelper.getDetailTrackingName(currentItem)+" (set from Detail-List [end])");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(AppResources.LayoutIds.fragment_gold_benefit_list, container, false);

        pager = (ViewPager) rootView.findViewById(AppResources.ViewIds.fragment_gold_benefit_list_viewpager);
        indicator = (IndicatorLineView) rootView.findViewById(AppResources.ViewIds.fragment_gold_benefit_list_viewpager_indicator);
        titleView = (TextView) rootView.findViewById(AppResources.ViewIds.fragment_gold_benefit_list_title0);
        nextTitleView = (TextView) rootView.findViewById(AppResources.ViewIds.fragment_gold_benefit_list_title1);
        // Both title views use the same typeface because they swap roles during the title
        // transition.
        Typeface typeface = TypefaceCache.getTypeface(getActivity(), "fonts/Roboto-Medium.ttf");
        titleView.setTypeface(typeface);
        nextTitleView.setTypeface(typeface);

        indicator.setViewPager(pager);
        // The page listener is handed to the indicator, not set directly on the pager.
        indicator.setOnPageChangeListener(pageChangeListener);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Covers a catalog that was delivered before the pager existed.
        updateBenefits();

        // Runs alpha 0 to 1; reverse() plays the fade-out and start() the fade-in.
        fadeAnimator = ObjectAnimator.ofFloat(indicator, "alpha", 0f, 1f);
        fadeAnimator.setInterpolator(new AccelerateInterpolator());
        fadeAnimator.setDuration(350);

        // Any message triggers the fade-out, but only message 0 is ever sent.
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                fadeAnimator.reverse();
                BenefitListFragment.this.pendingFade = true;
                return true;
            }
        });
        // The first fade-out is scheduled 500 ms after the view appears.
        handler.sendEmptyMessageDelayed(0, 500);
    }

    @Override
    public void onDestroyView() {
        // Drops a pending fade-out so the animator does not run after the view is gone.
        handler.removeMessages(0);

        super.onDestroyView();
    }

    @SuppressWarnings("unused")
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ProductCatalog benefitCatalog) {
        this.benefitCatalog = benefitCatalog;

        updateBenefits();
    }

    private void updateBenefits() {
        // Either the catalog or the view may come first, so this runs from both paths and waits
        // for both.
        if (benefitCatalog == null || pager == null)
            return;

        List<Product> allItems = new ArrayList<>();
        for (ProductGroup g : benefitCatalog.groups) {
            allItems.addAll(g.products);
        }

        if (pagerAdapter == null) {
            int index = 0;
            if (benefitName != null) {
                // An unknown sku falls back to page 0.
                index = findBenefitIndex(allItems, getArguments().getString("benefit"));
            }

            pagerAdapter = new SkuPagerAdapter(getChildFragmentManager(), allItems, getActivity(), showMore, showIcon, useSmallInline);
            pager.setAdapter(pagerAdapter);
            pager.setCurrentItem(index);

            // Called directly so the title and tracking run for the first page; a repeat of the
            // same position from the pager is ignored by the listener.
            pageChangeListener.onPageSelected(index);
        } else {
            // A later catalog update keeps the adapter, swaps its items and returns to the first
            // page.
            pagerAdapter.setItems(allItems);
            if (pager.getAdapter() != pagerAdapter)
                pager.setAdapter(pagerAdapter);
            // If the listener already holds position 0, the call below returns early and does no
            // title update or tracking.
            pager.setCurrentItem(0);
            pageChangeListener.onPageSelected(0);
        }
    }

    /**
     * Linear search by sku; a null or unmatched sku returns 0 rather than -1.
     */
    private int findBenefitIndex(List<Product> items, String sku) {
        for (int i = 0; i < items.size(); ++i) {
            if (items.get(i).sku.equals(sku)) {
                return i;
            }
        }
        return 0;
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        // -1 means no page has been selected yet; a null region means no title has been shown yet.
        private int selectedPosition = -1;
        private String selectedRegion = null;

        @Override
        public void onPageSelected(int newPosition) {
            // Ignores repeats, such as the direct call from updateBenefits followed by the pager's
            // own callback.
            if (newPosition == selectedPosition) {
                return;
            }

            //detail tracking; save last tracked detail as previous screen
            if (selectedPosition != -1) {
                // The page being left becomes the previous screen before the new page is tracked.
                Product product = pagerAdapter.getItemAt(selectedPosition);
                com.dradatro.android.gold.state.GoldManager.getInstance().getScreenState().previousScreen.set(GoldHelper.getDetailTrackingName(product));
                Logger.debug("Gold", "Previous screen = "+GoldHelper.getDetailTrackingName(product)+" (set from Detail-List [page])");
            }

            //track new detail
            Product product = pagerAdapter.getItemAt(newPosition);
            // The title only changes when the region changes; paging between products of one
            // region leaves it as it is.
            if (!product.region.equals(selectedRegion)) {
                ProductGroup group = GoldManager.getInstance(getActivity()).getPlanDetails(product.region);
                // For the first region the title is set without animation.
                if (selectedRegion == null) {
                    nextTitleView.setVisibility(View.INVISIBLE);
                    titleView.setText(group.title);
                } else {
                    // Paging forward, for example from 2 to 3 with a 40 px title, gives a distance
                    // of 20: the old title slides up 20 px and fades out while the new one rises
                    // from 20 px below. Paging backward reverses the direction.
                    boolean animUp = selectedPosition < newPosition;
                    int animDistance = titleView.getHeight() / 2;
                    if (!animUp)
                        animDistance = -animDistance;


                    titleView.animate()
                            .alpha(0)
                            .translationY(-animDistance);

                    nextTitleView.setVisibility(View.VISIBLE);
                    nextTitleView.setText(group.title);
                    nextTitleView.setAlpha(0f);
                    nextTitleView.setTranslationY(animDistance);

                    nextTitleView.animate()
                            .alpha(1)
                            .translationY(0)
                            .setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    super.onAnimationEnd(animation);

                                    // The front view takes the new text and is reset, so the next
                                    // change starts from the same layout.
                                    nextTitleView.setVisibility(View.INVISIBLE);
                                    titleView.setText(nextTitleView.getText());
                                    titleView.setAlpha(1);
                                    titleView.setTranslationY(0);
                                }
                            });
                }
                selectedRegion = product.region;
            }

            selectedPosition = newPosition;

            PremiumConversionTracker.getInstance(getActivity()).trackPage(getActivity(), GoldHelper.getDetailTrackingName(product));

            // The page count is raised for each newly selected page, as well as once at detach.
            com.dradatro.android.gold.state.GoldManager.getInstance().incrementPageCount();
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // While scrolling, a faded indicator fades back in; otherwise any pending fade-out is
            // cancelled so the indicator stays visible.
            if (pendingFade) {
                fadeAnimator.start();
                pendingFade = false;
            } else {
                handler.removeMessages(0);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // Restarts the 500 ms fade-out countdown each time the pager settles.
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                handler.sendEmptyMessageDelayed(0, 500);
            }
        }
    };

}
