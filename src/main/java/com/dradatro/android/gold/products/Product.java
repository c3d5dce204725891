package com.dradatro.android.gold.products;

import android.content.Context;

import com.dradatro.android.gold.helpers.GoldHelper;

import java.util.List;

/**
 * One premium benefit of a product group, as read from the gold sections metadata. Its texts and
 * pictures are looked up by the benefit key; a missing picture gives the id 0.
 */
public class Product implements Comparable<Product> {
    /** Benefit key, also the key the benefit screens look it up by. */
    public final String key;
    public final String sku;
    /** Key of the group the benefit belongs to. */
    public final String region;
    public final int sortOrder;
    /** Lower-case country codes the benefit is offered in, or null for everywhere. */
    public final List<String> features;
    /** Small icon of the benefit (drawable id). */
    public final int titleResId;
    /** Large picture of the benefit (drawable id). */
    public final int descriptionResId;
    /** Title text. */
    public final String price;
    /** Description text. */
    public final String description;

    public Product(String key, String region, int sortOrder, List<String> validRegions, Context context) {
        this.key = key;
        this.sku = key;
        this.region = region;
        this.sortOrder = sortOrder;
        this.features = validRegions;
        this.titleResId = drawableId(context, GoldHelper.getPremiumIconName(key));
        this.descriptionResId = drawableId(context, GoldHelper.getPremiumImageResourceName(key, "image"));
        this.price = GoldHelper.getTitleString(key, context);
        this.description = GoldHelper.getDescriptionString(key, context);
    }

    static int drawableId(Context context, String name) {
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    @Override
    public int compareTo(Product other) {
        return sortOrder < other.sortOrder ? -1 : (sortOrder == other.sortOrder ? 0 : 1);
    }
}
