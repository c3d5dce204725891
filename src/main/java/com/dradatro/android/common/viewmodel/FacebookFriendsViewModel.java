package com.dradatro.android.common.viewmodel;

public class FacebookFriendsViewModel {
    public static class FriendViewModel {
    }
}
