/*
 * Keeps the premium benefit groups in a list whose order is the order of adding and inserting, and
 * finds a group by key or a benefit by sku with linear scans that return the first match or null.
 */
package com.dradatro.android.gold.products;

import java.util.ArrayList;
import java.util.List;

/**
 * The premium benefits, in groups, as read from the gold sections metadata.
 */
public class ProductCatalog {
    public final int version;
    public final List<ProductGroup> groups = new ArrayList<>();

    public ProductCatalog(int version) {
        this.version = version;
    }

    public void addGroup(ProductGroup group) {
        groups.add(group);
    }

    public void removeGroup(ProductGroup group) {
        groups.remove(group);
    }

    public void insertGroup(int index, ProductGroup group) {
        groups.add(index, group);
    }

    public ProductGroup findGroup(String key) {
        for (ProductGroup group : groups) {
            if (group.key.equals(key)) {
                return group;
            }
        }
        return null;
    }

    /**
     * Groups are searched in list order, so when two groups hold the same sku, the product of the
     * earlier group is returned.
     */
    public Product findProduct(String sku) {
        for (ProductGroup group : groups) {
            Product product = group.findProduct(sku);
            if (product != null) {
                return product;
            }
        }
        return null;
    }
}
