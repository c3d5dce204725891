/*
 * List adapter that flattens a product catalog into rows, with each group followed by its
 * products. Groups become non-clickable section rows (type 0) and products become benefit rows
 * (type 1). Section rows show an install or a launch button depending on the user's gold status
 * and the group's installed options, and clicking opens a store page or starts the option's app.
 * One benefit row can be highlighted once through setHighlightedPosition: its title shakes, then
 * text and icon fade from gold to grey. measureHeightUpTo turns a position into a pixel offset
 * using the fixed row heights.
 */
package com.dradatro.android.gold.adapter;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradatro.android.common.AppResources;
import com.dradatro.android.gold.products.Product;
import com.dradatro.android.gold.products.ProductCatalog;
import com.dradatro.android.gold.products.ProductGroup;
import com.dradatro.android.user.UserSettings2;
import com.dradatro.android.util.TypefaceCache;

public class GoldOverviewAdapter extends ArrayAdapter<Object> {

    private LayoutInflater inflater;
    private Context context;

    private final int sectionViewType = 2;
    private final int sectionHeight, benefitHeight;

    /**
     * Position to animate on its next bind, or -1 for none; highlightBenefit resets it, so each
     * request plays only once.
     */
    private int highlightedPosition = -1;

    public GoldOverviewAdapter(Context ctx, ProductCatalog data) {
        super(ctx, 0);
        this.context = ctx;
        this.inflater = LayoutInflater.from(ctx);
        populate(data);

        Resources res = ctx.getResources();

        sectionHeight = res.getDimensionPixelSize(AppResources.DimenRes2.gold_overview_section_height);
        benefitHeight = res.getDimensionPixelSize(AppResources.DimenRes2.gold_overview_benefit_height);
    }

    public void populate(ProductCatalog metadata) {
        // Replaces all rows, keeping the group-then-its-products order that getItemViewType and
        // measureHeightUpTo rely on.
        clear();

        for(ProductGroup section : metadata.groups) {
            add(section);
            for(Product item : section.products) {
                add(item);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Any item that is not a group counts as a benefit row; negative positions give -1.
        if(position < 0) return -1;
        else if(getItem(position) instanceof ProductGroup) return 0;
        else return 1;
    }

    @Override
    public int getViewTypeCount() {
        // Two recycled layouts, matching the types 0 and 1 returned for real positions.
        return 2;
    }

    @Override
    public View getView(int position, View resultView, ViewGroup parent) {
        int type = getItemViewType(position);
        // Only new views are inflated and tagged with a holder; the list recycles views by type,
        // so the tag casts below match.
        if(resultView == null) {
            switch (type) {
                case 0:
                    resultView = inflater.inflate(AppResources.LayoutIds.list_item_gold_section, parent, false);
                    // The holder's click listeners act on the group last bound to the view, which
                    // is set below on every call, whenever the view is recycled for another group.
                    resultView.setTag(new SectionViewHolder(resultView));
                    break;
                case 1:
                    resultView = inflater.inflate(AppResources.LayoutIds.list_item_gold_benefit, parent, false);
                    resultView.setTag(new BenefitViewHolder(resultView));
                    break;
            }
        }
        switch (type) {
            case 0:
                ProductGroup section = (ProductGroup) getItem(position);
                SectionViewHolder holder = (SectionViewHolder) resultView.getTag();
                holder.group = section;
                // The first row has no divider; INVISIBLE keeps the divider's space in the layout.
                holder.divider.setVisibility(position > 0 ? View.VISIBLE : View.INVISIBLE);
                holder.appIcon.setImageResource(section.priority);
                holder.appName.setText(section.title);

                boolean goldUser = UserSettings2.getInstance().isGoldUser.get();
                // Launch needs a gold user, an installed option and a group that is not enabled.
                // Install needs options with none installed, whatever the gold status. Because one
                // requires an installed option and the other forbids it, the two buttons never
                // show together.
                boolean showLaunch = goldUser && section.hasOptions && section.hasInstalledOption() && !section.enabled;
                boolean showInstall = section.hasOptions && !section.hasInstalledOption();

                holder.installButton.setVisibility(showInstall ? View.VISIBLE : View.GONE);
                holder.launchButton.setVisibility(showLaunch ? View.VISIBLE : View.GONE);
                break;
            case 1:
                Product benefit = (Product) getItem(position);
                BenefitViewHolder holder1 = (BenefitViewHolder) resultView.getTag();
                // A recycled view may still be running another row's animation, so every other
                // position ends it and restores the resting colours.
                if (position == highlightedPosition) {
                    highlightBenefit(resultView);
                } else {
                    endHighlightingIfRunning(resultView);
                }
                holder1.icon.setImageResource(benefit.titleResId);
                holder1.title.setText(benefit.price);
                break;
        }
        return resultView;
    }

    @Override
    public boolean isEnabled(int position) {
        // Section rows can't be clicked or selected.
        return !(getItem(position) instanceof ProductGroup);
    }

    public void setHighlightedPosition(int position) {
        highlightedPosition = position;
    }

    public void highlightBenefit(View resultView) {
        final BenefitViewHolder holder = (BenefitViewHolder) resultView.getTag();

        Integer colorFrom = context.getResources().getColor(AppResources.ColorRes2.accent_gold);
        Integer colorTo = context.getResources().getColor(AppResources.ColorRes2.grey_dark);

        Integer iconColorFrom = context.getResources().getColor(AppResources.ColorRes2.accent_gold);
        Integer iconColorTo = context.getResources().getColor(AppResources.ColorRes2.background_gradient_dark_grey);

        // The highlight starts in gold at once; the animators then fade to the same resting
        // colours that endHighlightingIfRunning sets.
        holder.title.setTextColor(colorFrom);
        holder.info.setColorFilter(iconColorFrom);

        final ValueAnimator textAnim = ValueAnimator.ofObject(new ArgbEvaluator(), colorFrom, colorTo);
        textAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                holder.title.setTextColor((Integer) animation.getAnimatedValue());
            }
        });

        final ValueAnimator iconAnim = ValueAnimator.ofObject(new ArgbEvaluator(), iconColorFrom, iconColorTo);
        iconAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                holder.info.setColorFilter((Integer) animation.getAnimatedValue());
            }
        });

        holder.highlightAnimator = new AnimatorSet();
        holder.highlightAnimator.playTogether(textAnim, iconAnim);
        holder.highlightAnimator.setDuration(1000);
        holder.highlightAnimator.setStartDelay(2000);

        // The shake moves the title from 0 to 10dp and back. It plays twice (repeatCount 1) at
        // 480ms each after an 800ms delay, so it ends about 1760ms after the call.
        float extraPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources().getDisplayMetrics());
        holder.shakeAnimator = ObjectAnimator.ofFloat(holder.title, "translationX", 0, extraPx, 0);
        holder.shakeAnimator.setRepeatCount(1);
        holder.shakeAnimator.setDuration(480);
        holder.shakeAnimator.setStartDelay(800);

        // When the shake ends, the colour set starts; after its 2000ms delay and 1000ms fade, the
        // row is grey again about 4760ms after the call.
        holder.shakeAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                //nothing
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The null check lets endHighlightingIfRunning stop the fade from starting by
                // clearing this field first.
                if(holder.highlightAnimator != null) {
                    holder.highlightAnimator.start();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                //nothing
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                //nothing
            }
        });

        holder.shakeAnimator.start();

        // Marks the request as used, so a later bind of this position ends the highlight instead
        // of replaying it.
        highlightedPosition = -1;
    }

    public void endHighlightingIfRunning(View resultView) {
        BenefitViewHolder holder = (BenefitViewHolder) resultView.getTag();
        // The colour set is ended and cleared before the shake is ended, because ending the shake
        // fires its end listener, which would otherwise start the fade again.
        if(holder.highlightAnimator != null) {
            holder.highlightAnimator.end();
            holder.highlightAnimator = null;
        }
        if(holder.shakeAnimator != null) {
            holder.shakeAnimator.end();
        }
        // Resets the colours even when no animator existed, since a reused view may still show
        // gold from an earlier highlight.
        holder.title.setTextColor(context.getResources().getColor(AppResources.ColorRes2.grey_dark));
        holder.info.setColorFilter(context.getResources().getColor(AppResources.ColorRes2.background_gradient_dark_grey));
    }

    /**
     * Pixel height of all rows before position. For a group with three products followed by
     * another group, measureHeightUpTo(4) is sectionHeight + 3*benefitHeight; position 0 gives 0.
     */
    public int measureHeightUpTo(int position) {
        int sections = 0, benefits = 0;
        for(int i = 0; i < position; i++) {
            if(getItemViewType(i) == 0) sections++;
            else benefits++;
        }
        return sections*sectionHeight + benefits*benefitHeight;
    }

    /**
     * Caches a section row's sub-views; its click listeners read group when clicked, not when the
     * holder is created.
     */
    private class SectionViewHolder {
        ImageView appIcon;
        TextView appName;

        View installButton, launchButton, divider;
        ProductGroup group;

        private SectionViewHolder(View resultView) {
            appIcon = (ImageView) resultView.findViewById(AppResources.ViewIds.list_item_gold_section_app_icon);
            appName = (TextView) resultView.findViewById(AppResources.ViewIds.list_item_gold_section_app_name);
            installButton = resultView.findViewById(AppResources.ViewIds.list_item_gold_section_btn_install_app);
            launchButton = resultView.findViewById(AppResources.ViewIds.list_item_gold_section_btn_launch_app);
            divider = resultView.findViewById(AppResources.ViewIds.list_item_gold_section_divider);
            installButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String sku = group.getDefaultOptionSku();
                    if(sku != null) {
                        // Uses the sku as the package id in a market details URI; a group with no
                        // default option does nothing.
                        Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("market://details?id=" + sku));
                        context.startActivity(intent);
                    }
                }
            });
            launchButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Launches the app of the installed option, treating its sku as a package
                    // name.
                    String sku = group.getAvailableOptionSku();
                    if(sku != null) {
                        // This returns null when the package has no launchable activity, and then
                        // nothing is started.
                        Intent intent = context.getPackageManager().getLaunchIntentForPackage(sku);
                        if(intent != null) {
                            context.startActivity(intent);
                        }
                    }
                }
            });
        }
    }

    /**
     * Keeps the row's animators so that a later bind can end them when the view is reused for
     * another position.
     */
    private class BenefitViewHolder {
        ImageView icon, info;
        TextView title;
        private ObjectAnimator shakeAnimator;
        AnimatorSet highlightAnimator;

        public BenefitViewHolder(View resultView) {
            icon = (ImageView) resultView.findViewById(AppResources.ViewIds.list_item_gold_benefit_icon);
            info = (ImageView) resultView.findViewById(AppResources.ViewIds.list_item_gold_benefit_info);
            title = (TextView) resultView.findViewById(AppResources.ViewIds.list_item_gold_benefit_title);
            title.setTypeface(TypefaceCache.getTypeface(getContext(), "fonts/Roboto-Medium.ttf"));
        }
    }
}
