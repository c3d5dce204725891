/*
 * Accepts an id only when it is non-null, non-empty and not the string -1.
 */
package com.dradatro.android.leaderboard.model;

public class IdValidator {

    private String id;

    public IdValidator(String id) {
        this.id = id;
    }

    public boolean isValid() {
        return id != null && id.length() > 0 && !"-1".equals(id);
    }
}
