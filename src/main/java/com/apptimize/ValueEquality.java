/*
 * Compares values structurally. Numbers match when their double values differ by less than a fixed
 * absolute tolerance. Maps are compared recursively over the union of their keys, and lists by
 * size and then element by element. Everything else falls back to equals. mapsEqual is a one-level
 * variant that requires identical key sets and does not recurse.
 */
package com.apptimize;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ValueEquality {

    /**
     * The tolerance is absolute, not relative: 1 and 1.00005 compare equal, while 1 and 1.0002 do
     * not, and Integer 3 equals Double 3.0.
     */
    private static double tolerance = 0.0001;

    public static boolean deepEquals(Object objA, Object objB) {
        boolean stop = DebugFlags.stopAfterFirst;
        // The identity check comes first, so the same NaN object or two nulls return true before
        // any numeric comparison.
        if (objA == objB) return true;
        if (objA == null || objB == null) return false;

        if (objA instanceof Number && objB instanceof Number) {
            return numbersEqual((Number) objA, (Number) objB);

        } else if (objA instanceof Map && objB instanceof Map) {
            Map mapA = (Map) objA;
            Map mapB = (Map) objB;

            // Because keys are unioned, a key missing on one side is looked up as null. So {a:
            // null} equals {}: both get("a") calls return null, and the identity check passes.
            final Set unionKeys = new HashSet();
            unionKeys.addAll(mapA.keySet());
            unionKeys.addAll(mapB.keySet());
            for (Object key : unionKeys) {
                if (!deepEquals(mapA.get(key), mapB.get(key))) { return false; }
                // When DebugFlags.stopAfterFirst is set, only the first key is compared before
                // returning true; the list loop does the same.
                if (stop) break;
            }
            return true;

        } else if (objA instanceof List && objB instanceof List) {
            List listA = (List) objA;
            List listB = (List) objB;

            // Lists of different sizes differ even if one is a prefix of the other, e.g. [1] vs
            // [1, 2].
            if (listA.size() != listB.size()) return false;
            for (int i = 0; i < listA.size(); i++) {
                if (!deepEquals(listA.get(i), listB.get(i))) return false;
                if (stop) break;
            }
            return true;

        } else {
            // Mixed kinds, such as a Number against a String or a Map against a List, land here
            // and rely on the first object's equals.
            return objA.equals(objB);
        }
    }

    public static boolean mapsEqual(Map<String,Object> objA, Map<String,Object> objB) {
        boolean stop = DebugFlags.stopAfterFirst;
        // Unlike deepEquals, key sets must match exactly, so {a: null} against {} is false here.
        if (!objA.keySet().equals(objB.keySet())) return false;
        for (String k : objA.keySet()) {
            Object a = objA.get(k);
            Object b = objB.get(k);
            // A null matches only another null at the same key.
            if (a == null || b == null) {
                if (a != b) { return false; }
                continue;
            }
            if (a instanceof Number && b instanceof Number) {
                if (!numbersEqual((Number) a, (Number) b)) { return false; }
            } else {
                // Nested maps and lists are compared with plain equals here, so numbers inside
                // them get no tolerance.
                if (!a.equals(b)) { return false; }
            }
            if (stop) break;
        }
        return true;
    }

    public static boolean numbersEqual(Number a, Number b) {
        // NaN on either side makes the difference NaN, and the test is false.
        return Math.abs(a.doubleValue() - b.doubleValue()) < tolerance;
    }

    public static boolean objectsEqual(Object a, Object b) {
        return a == b || (a != null && a.equals(b));
    }

}
