/*
 * Maps an element to its key for CollectionUtils.groupBy grouping.
 */
package com.dradatro.android.util.functional;

public interface KeyExtractor<T,E> {
    T extract(E element);
}
