/*
 * Per-element action; CollectionUtils.forEach calls accept once per element.
 */
package com.dradatro.android.util.functional;

public interface ElementAction<T> {
    void accept(T element);
}
