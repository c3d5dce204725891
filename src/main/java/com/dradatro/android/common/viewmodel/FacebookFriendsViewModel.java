package com.dradatro.android.common.viewmodel;

import android.app.Activity;

import minezo.binding.collections.ArrayListObservable;
import minezo.binding.observables.BooleanObservable;
import minezo.binding.observables.StringObservable;

/**
 * The user's Facebook friends to invite, bound to the friends list screen.
 */
public class FacebookFriendsViewModel {

    /**
     * A friend in the list, checked when the user wants to invite them. Sorted by name; its text
     * form is the friend's id, as the invite request lists recipients by id.
     */
    public static class FriendViewModel implements Comparable<FriendViewModel> {

        public final String id;
        public final StringObservable name;
        public final BooleanObservable checked = new BooleanObservable(false);
        public final int deviceCount;
        private final String firstName;
        private final String lastName;

        public FriendViewModel(String id, String firstName, String lastName, int deviceCount) {
            this.id = id;
            this.firstName = firstName == null ? "" : firstName;
            this.lastName = lastName == null ? "" : lastName;
            this.deviceCount = deviceCount;
            this.name = new StringObservable((this.firstName + " " + this.lastName).trim());
        }

        @Override
        public int compareTo(FriendViewModel another) {
            int result = firstName.compareToIgnoreCase(another.firstName);
            return result != 0 ? result : lastName.compareToIgnoreCase(another.lastName);
        }

        @Override
        public String toString() {
            return id;
        }
    }

    public final ArrayListObservable<FriendViewModel> contacts = new ArrayListObservable<FriendViewModel>(FriendViewModel.class);

    private final Activity activity;

    public FacebookFriendsViewModel(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }
}
