/*
 * Builds the upsell screen on top of the gold base fragment. It fills the full-screen container
 * with a blurred background and, when feature names are supplied, a child overview fragment.
 * Callers build the argument bundle with getTypeArguments and the variant helpers, then pass it to
 * newInstance. onCreateView reads the origin, variant and feature list from those arguments.
 * leftPageIndex moves through onSaveInstanceState, onViewStateRestored and onResume, so the
 * background bitmap is reapplied each time the screen resumes. onStart reports the screen view and
 * a show event tagged with the origin.
 */
package com.dradatro.android.fragments.bolt;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dradatro.android.common.ui.drawer.BackPressListener;
import com.dradatro.android.common.ui.helpers.BlurHelper;
import com.dradatro.android.common.util.tracking.TrackingReporterProvider;
import com.dradatro.android.gold.fragment.BaseGoldFragment;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.util.upsell.PremiumFeature;

import java.io.Serializable;
import java.util.ArrayList;

public class GoPremiumFragment extends BaseGoldFragment implements BackPressListener, GoProOverviewFragment.Callback {
    /**
     * The value under this key becomes the label of the show event sent in onStart; it is null
     * when absent.
     */
    public static final String ARG_ORIGIN = "origin";
    private static final String STATE_LEFT_PAGE_INDEX = "leftPageIndex";
    private static final String ARG_GO_PREMIUM_TYPE = "goPremiumType";
    private static final String ARG_ITEM_TYPES = "itemTypes";

    /**
     * Selectors accepted by getCurrentVariantBundle; any other value falls back to variant 1.
     */
    public static final int VARIANT1 = 10;
    public static final int VARIANT2 = 11;

    public static GoPremiumFragment newInstance() {
        GoPremiumFragment fragment = new GoPremiumFragment();
        // An empty bundle rather than none, so onCreateView still takes the arguments branch and
        // falls back to the default variant.
        fragment.setArguments(new Bundle());
        return fragment;
    }

    public static GoPremiumFragment newInstance(Bundle arguments) {
        if (arguments == null) {
            arguments = new Bundle();
        }
        GoPremiumFragment fragment = new GoPremiumFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Stores enum names as strings. onCreateView converts them back with Enum.valueOf, which
     * throws for a name that PremiumFeature lacks. An empty call stores an empty array, which
     * still creates an overview with no features.
     */
    public static Bundle getTypeArguments(PremiumFeature... itemTypes) {
        Bundle arguments = new Bundle();

        String[] values = new String[itemTypes.length];
        for (int i = 0; i < values.length; i++) {
            values[i] = itemTypes[i].name();
        }
        arguments.putStringArray(ARG_ITEM_TYPES, values);
        return arguments;
    }

    public static Bundle getCurrentVariantBundle(int currentVariant) {
        Bundle bundle;
        switch (currentVariant) {
            case VARIANT1:
                bundle = getVariant1();
                break;
            case VARIANT2:
                bundle = getVariant2();
                break;
            default:
                bundle = getVariant1();
                break;
        }
        return bundle;
    }


    /**
     * White fill with the blurred backgrounds shown. This matches the default used when no variant
     * is in the arguments.
     */
    private static Bundle getVariant1() {
        Bundle arguments = new Bundle();
        arguments.putSerializable(ARG_GO_PREMIUM_TYPE, new GoPremiumVariant(R.string.pro_feature_invest_yourself_go_premium, R.color.white, false));
        return arguments;
    }

    /**
     * Primary-colour fill with both background images hidden.
     */
    private static Bundle getVariant2() {
        Bundle arguments = new Bundle();
        arguments.putSerializable(ARG_GO_PREMIUM_TYPE, new GoPremiumVariant(R.string.pro_feature_invest_yourself_go_premium, R.color.primary, true));
        return arguments;
    }

    /**
     * Serializable so it can be stored in and read back from the argument bundle. titleResource
     * and fillColorResource are passed on to the overview fragment. isBackGroundBlank hides both
     * background images.
     */
    public static class GoPremiumVariant implements Serializable {
        public int titleResource;
        public int fillColorResource;
        public boolean isBackGroundBlank;

        public GoPremiumVariant(int titleResource, int fillColorResource, boolean isBackGroundBlank) {
            this.titleResource = titleResource;
            this.fillColorResource = fillColorResource;
            this.isBackGroundBlank = isBackGroundBlank;
        }
    }

    private String origin;

    private GoPremiumVariant currentVariant;

    /**
     * Kept on the instance, so the blurred bitmaps are decoded only once even when the view is
     * recreated.
     */
    private ArrayList<Bitmap> backgrounds = new ArrayList<>();
    /**
     * -1 means no background has been applied yet; setLeftPageIndex compares against it.
     */
    private int leftPageIndex = -1;

    @Bind(R.id.fragment_go_premium_bg_img_left)
    protected ImageView bgLeft;

    @Bind(R.id.fragment_go_premium_bg_img_right)
    protected ImageView bgRight;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        MenuItem item = menu.findItem(R.id.menu_navigator_go_upsell);
        if (item != null) {
            item.setVisible(false);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        TrackingReporterProvider.getInstance().reportScreenView(getActivity(), "go_pro");
        TrackingReporterProvider.getInstance().reportEvent(getActivity(), "go_pro", "show", origin, null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must run first: the lookups below go through root, which this class reads but never
        // assigns.
        super.onCreateView(inflater, container, savedInstanceState);

        FrameLayout fullScreenContainer = (FrameLayout) root.findViewById(R.id.fragment_gold_content_fullscreen);
        fullScreenContainer.setVisibility(View.VISIBLE);

        View purchaseButtons = root.findViewById(R.id.view_included_gold_purchase_buttons);
        // Raises the bottom padding of the purchase buttons to the action bar height and keeps the
        // other three sides as they were.
        purchaseButtons.setPadding(purchaseButtons.getPaddingLeft(), purchaseButtons.getPaddingTop(), purchaseButtons.getPaddingRight(), getResources().getDimensionPixelOffset(R.dimen.abc_action_bar_default_height));

        // The two-argument inflate attaches the layout to the container and returns the container,
        // so the binder searches the whole container for the background ids.
        ButterKnife.bind(this, inflater.inflate(R.layout.fragment_go_premium, fullScreenContainer));

        Bundle arguments = getArguments();
        if (arguments != null) {
            origin = arguments.getString(ARG_ORIGIN);
            // Without a stored variant, this uses the same values as variant 1.
            if (arguments.containsKey(ARG_GO_PREMIUM_TYPE)) {
                this.currentVariant = (GoPremiumVariant) arguments.getSerializable(ARG_GO_PREMIUM_TYPE);
            } else {
                this.currentVariant = new GoPremiumVariant(R.string.pro_feature_invest_yourself_go_premium, R.color.white, false);
            }

            String[] itemTypeIds = arguments.getStringArray(ARG_ITEM_TYPES);
            // The overview child is added only when feature names were supplied. The title and
            // fill colour come from the chosen variant.
            if (itemTypeIds != null) {
                PremiumFeature[] types = new PremiumFeature[itemTypeIds.length];
                for (int i = 0; i < itemTypeIds.length; i++) {
                    types[i] = Enum.valueOf(PremiumFeature.class, itemTypeIds[i]);
                }
                getChildFragmentManager().beginTransaction()
                        .replace(R.id.fragment_go_premium_container, GoProOverviewFragment.newInstance(currentVariant.titleResource, currentVariant.fillColorResource, types))
                        .commit();
            }
        }

        // Decodes the image at full size (sample size 1) and stores a blurred copy. The decoded
        // source is then recycled, because only the blurred result is kept.
        if (backgrounds.isEmpty()) {
            Resources resources = getResources();
            BitmapFactory.Options mRunTypeImageOptions = new BitmapFactory.Options();
            mRunTypeImageOptions.inSampleSize = 1;
            Bitmap blend = BitmapFactory.decodeResource(resources, R.drawable.img_emotion_running_sunrise_small, mRunTypeImageOptions);
            backgrounds.add(new BlurHelper(getActivity()).blur(blend, 6));
            blend.recycle();
        }

        if (currentVariant.isBackGroundBlank) {
            bgRight.setVisibility(View.GONE);
            bgLeft.setVisibility(View.GONE);
        }

        // The right image starts fully transparent, so only the left one is visible at first.
        bgRight.setAlpha(0.0f);
        return root;
    }

    @Override
    public void onDestroyView() {
        ButterKnife.unbind(this);
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resets the field to -1 before the call so the equality guard in setLeftPageIndex does
        // not skip it. Example: onViewStateRestored sets 0, the field becomes -1, and the call
        // then applies bitmap 0 to the left image.
        int leftPageIndex = this.leftPageIndex;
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
            // A restored value wins; a fresh view starts at page 0.
            leftPageIndex = savedInstanceState.getInt(STATE_LEFT_PAGE_INDEX, 0);
        } else {
            leftPageIndex = 0;
        }
    }

    /**
     * Shows bitmap i on the left and bitmap i+1 on the right when one exists. With the single
     * blurred bitmap and index 0, the check is 1 > 1, so the right image keeps no bitmap. Returns
     * early when the index is unchanged.
     */
    private void setLeftPageIndex(int leftPageIndex) {
        if (leftPageIndex == this.leftPageIndex) {
            return;
        }
        bgLeft.setImageBitmap(backgrounds.get(leftPageIndex));
        if (backgrounds.size() > leftPageIndex + 1) {
            bgRight.setImageBitmap(backgrounds.get(leftPageIndex + 1));
        }
        this.leftPageIndex = leftPageIndex;
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onItemClicked(int position) {

    }

    @Override
    public boolean shouldShowMoreInPurchaseDialog() {
        return false;
    }
}
