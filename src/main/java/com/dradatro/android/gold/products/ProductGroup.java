package com.dradatro.android.gold.products;

import android.content.Context;
import android.content.pm.PackageManager;

import com.dradatro.android.gold.helpers.GoldHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * A group of premium benefits that belongs to one app, with the app packages (options) that
 * provide it.
 */
public class ProductGroup implements Comparable<ProductGroup> {

    /** One app package of a group. */
    public static class Option {
        public final String sku;
        public final int launchPriority;
        public final boolean linkToStore;

        public Option(String sku, int launchPriority, boolean linkToStore) {
            this.sku = sku;
            this.launchPriority = launchPriority;
            this.linkToStore = linkToStore;
        }
    }

    public final String key;
    public final String title;
    public final int sortOrder;
    /** Icon of the group's app (drawable id, 0 when there is none). */
    public final int priority;
    public final List<Option> options = new ArrayList<>();
    public final List<Product> products = new ArrayList<>();
    /** True for the group of this app. */
    public boolean enabled;
    public boolean hasOptions;
    private final Context context;

    public ProductGroup(String key, String title, int sortOrder, Context context) {
        this.key = key;
        this.title = title;
        this.sortOrder = sortOrder;
        this.context = context.getApplicationContext();
        this.priority = Product.drawableId(context, GoldHelper.getPremiumIconName(key));
    }

    public void updateHasOptions() {
        hasOptions = !options.isEmpty();
    }

    private boolean isInstalled(String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public boolean hasInstalledOption() {
        return getAvailableOptionSku() != null;
    }

    /** The installed package with the best (lowest) launch priority, or null. */
    public String getAvailableOptionSku() {
        Option best = null;
        for (Option option : options) {
            if (isInstalled(option.sku) && (best == null || option.launchPriority < best.launchPriority)) {
                best = option;
            }
        }
        return best == null ? null : best.sku;
    }

    /** The package to offer in the store: the best one that links to the store, or null. */
    public String getDefaultOptionSku() {
        Option best = null;
        for (Option option : options) {
            if (option.linkToStore && (best == null || option.launchPriority < best.launchPriority)) {
                best = option;
            }
        }
        return best == null ? null : best.sku;
    }

    public Product findProduct(String sku) {
        for (Product product : products) {
            if (product.sku.equals(sku)) {
                return product;
            }
        }
        return null;
    }

    @Override
    public int compareTo(ProductGroup other) {
        return sortOrder < other.sortOrder ? -1 : (sortOrder == other.sortOrder ? 0 : 1);
    }
}
