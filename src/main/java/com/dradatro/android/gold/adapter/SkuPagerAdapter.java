/*
 * Pager adapter with one GoldAbilityFragment page per product. Each page is built from its
 * product's fields plus the highlighted, selectable and compact flags, which all pages share.
 */
package com.dradatro.android.gold.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.dradatro.android.gold.fragment.GoldAbilityFragment;
import com.dradatro.android.gold.products.Product;

import java.util.List;

public class SkuPagerAdapter extends FragmentPagerAdapter {

    private List<Product> items;
    private boolean highlighted, selectable, compact;

    public SkuPagerAdapter(FragmentManager fm, List<Product> items, Context context, boolean highlighted, boolean selectable, boolean compact) {
        super(fm);
        this.items = items;
        this.highlighted = highlighted;
        this.selectable = selectable;
        this.compact = compact;
    }

    @Override
    public Fragment getItem(int position) {
        Product item = items.get(position);
        return GoldAbilityFragment.newInstance(item.descriptionResId, item.titleResId, item.price, item.description, highlighted, null, null, selectable, compact);
    }

    public Product getItemAt(int position) { return items.get(position); }

    @Override
    public long getItemId(int position) {
        // FragmentPagerAdapter tags each page's fragment with this id and reuses any fragment
        // already found under that tag, so a page is tied to its sku rather than to its position.
        return items.get(position).sku.hashCode();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * Swaps the list and refreshes the pager; a page whose sku already has a fragment in the
     * FragmentManager gets that fragment back instead of a new one from getItem.
     */
    public void setItems(List<Product> items) {
        this.items = items;
        notifyDataSetChanged();
    }
}
