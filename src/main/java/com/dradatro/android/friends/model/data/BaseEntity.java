/*
 * Carries createdAt and updatedAt values that entity subclasses such as Friendship inherit.
 */
package com.dradatro.android.friends.model.data;

public class BaseEntity {

    public long createdAt;
    public long updatedAt;
}
