package com.dradatro.android.util.functional;

/**
 * Only the sign of the result matters to callers; a value of zero or below means elementA does not
 * win.
 */
public interface ElementComparator<T>
{
    /**
     * this function should return an integer greater than 0 if elementA is "larger" than
     * elementB.
     * @param elementA the first element
     * @param elementB the element to compare against
     * @return an integer greater than 0 if elementA is larger than elementB
     */
    int compare(T elementA,T elementB);
}
