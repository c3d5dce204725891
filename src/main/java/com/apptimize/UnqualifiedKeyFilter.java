/*
 * Marks an entry as unqualified when Category.DEFAULT returns null for its key.
 */
package com.apptimize;

import java.util.Map;

final class UnqualifiedKeyFilter implements EntryFilter {

    @Override
    public boolean isUnqualified(Map.Entry<String, Object> entry) {
        return Category.DEFAULT.getUnqualifiedKey(entry.getKey()) == null;
    }
}
