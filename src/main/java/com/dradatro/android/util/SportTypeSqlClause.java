package com.dradatro.android.util;

import java.util.Collection;

/**
 * The session selection's sport type filter.
 */
public final class SportTypeSqlClause {

    private SportTypeSqlClause() {
    }

    /**
     * " AND sportType IN (1,3)" for the given sport types; "" for none (no filter). The ids are
     * numbers, written into the clause as such.
     */
    public static String buildSportTypeClause(Collection<Integer> sportTypes) {
        if (sportTypes == null || sportTypes.isEmpty()) {
            return "";
        }
        StringBuilder clause = new StringBuilder(" AND sportType IN (");
        boolean first = true;
        for (Integer sportType : sportTypes) {
            if (sportType == null) {
                continue;
            }
            if (!first) {
                clause.append(',');
            }
            clause.append(sportType.intValue());
            first = false;
        }
        if (first) {
            return "";
        }
        return clause.append(')').toString();
    }
}
