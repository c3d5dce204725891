/*
 * Rebuilds the shared friends view model from the activity's fetched Facebook contacts, with one
 * FriendViewModel per contact, then sorts it. FriendsResponseListener posts it with runOnUiThread
 * after a successful fetch.
 */
package com.dradatro.android.common.ui.activities;

import com.dradatro.android.common.facebook.FacebookContact;
import com.dradatro.android.common.viewmodel.FacebookFriendsViewModel;
import com.dradatro.android.common.viewmodel.ViewModel;

import java.util.Collections;
import java.util.Iterator;

class ContactsLoadedRunnable implements Runnable {
    final FacebookFriendsActivity activity;

    ContactsLoadedRunnable(FacebookFriendsActivity facebookfriendsactivity) {
        activity = facebookfriendsactivity;
    }

    @Override
    public void run() {
        // Clearing first means a repeated load replaces the list and does not add duplicates.
        ViewModel.getInstance().getFacebookFriendsViewModel().contacts.clear();
        Object contact;
        FacebookFriendsViewModel.FriendViewModel friendviewmodel;
        for(Iterator iterator = activity.friends.iterator(); iterator.hasNext(); ViewModel.getInstance().getFacebookFriendsViewModel().contacts.add(friendviewmodel)) {
            contact = (FacebookContact)iterator.next();
            // The device count is 0 when the contact has no devices list.
            int deviceCount = 0;
            if(((FacebookContact) (contact)).devices != null)
                deviceCount = ((FacebookContact) (contact)).devices.size();
            friendviewmodel = new FacebookFriendsViewModel.FriendViewModel(((FacebookContact) (contact)).getId(), ((FacebookContact) (contact)).getFirstName(), ((FacebookContact) (contact)).getLastName(), deviceCount);
        }

        // The order comes from the natural ordering of FriendViewModel.
        Collections.sort(ViewModel.getInstance().getFacebookFriendsViewModel().contacts);
    }
}
