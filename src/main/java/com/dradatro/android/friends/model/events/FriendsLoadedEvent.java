/*
 * Event carrying a load status plus friend and open-request counts.
 */
package com.dradatro.android.friends.model.events;

public class FriendsLoadedEvent {
    public int status;
    public int friendsCount;
    public int openRequestsCount;
}
