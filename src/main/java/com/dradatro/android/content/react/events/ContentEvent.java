/*
 * Lists the events sent to the JavaScript side; each constant carries the string name it reports.
 */
package com.dradatro.android.content.react.events;

public enum ContentEvent {
    ResetModule("resetModule"),
    ReloadData("reloadData"),
    ReloadDataSilently("reloadDataSilently"),
    FriendsLoaded("friendsLoaded"),
    AvatarChanged("avatarChanged");

    private final String eventName;

    ContentEvent(String eventName) {
        this.eventName = eventName;
    }

    /**
     * Returns the lower-camel event name given to the constant, not the constant's own name.
     */
    @Override
    public String toString() {
        return eventName;
    }
}
