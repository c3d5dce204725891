package com.dradatro.android.util.functional;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.TreeMap;

public class CollectionUtils {

    /**
     * Keys must be Comparable or non-null for the TreeMap; groups come out in key order and keep
     * list order inside each group.
     */
    public static <T, E> TreeMap<T, List<E>> groupBy(List<E> list, KeyExtractor<T, E> extractor) {
        final TreeMap<T, List<E>> result = new TreeMap<T, List<E>>();
        for (E element : list) {
            final T key = extractor.extract(element);
            // The first element seen for a key creates that key's list, so no group is ever empty.
            if (!result.containsKey(key)) {
                result.put(key, new ArrayList<E>());
            }
            result.get(key).add(element);
        }
        return result;
    }

    public static <T> void forEach(Collection<T> collection, ElementAction<T> action) {
        for (T element : collection) {
            action.accept(element);
        }
    }

    /**
     * @param collection the collection in which the largest element is searched
     * @param comparator decides which of two elements is larger
     * @param <T> the element type
     * @return the largest element, or null if the collection is empty
     */
    public static <T> T max(Collection<T> collection, ElementComparator<T> comparator) {
        T max = null;
        for (T t : collection) {
            // A null element is treated as "no max yet", so the next element replaces it.
            if (max == null) {
                max = t;
            } else {
                // Only a strictly larger element wins, so on ties the earliest element is kept.
                if (comparator.compare(t, max) > 0) {
                    max = t;
                }
            }
        }
        // Null for an empty collection, or when every element is null.
        return max;
    }
}
