/*
 * Checks FriendsContentManager against the application's store. replaceFriends writes the first
 * list and deletes the second, countFriends and countIncomingRequests count per owning user, and
 * loadFriends lists one owner's friends by friendship status. tearDown clears all friends, so the
 * shared instance starts empty for the next test.
 */
package com.dradatro.android.friends.model;

import static org.junit.Assert.assertEquals;

import com.dradatro.android.friends.model.data.Friend;
import com.dradatro.android.friends.model.data.Friendship;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The friendships the friends screens show are the ones the sync stored. */
@RunWith(RobolectricTestRunner.class)
public class FriendsContentManagerTest {

    /**
     * Owner id; every friend below belongs to this user.
     */
    private static final String ME = "me";

    /**
     * Instance for the test application, shared by both tests.
     */
    private final FriendsContentManager store = FriendsContentManager.getInstance(RuntimeEnvironment.getApplication());

    @After
    public void tearDown() {
        store.clearFriends();
    }

    @Test
    public void storedFriendsAndIncomingRequestsAreCountedAndListed() {
        // The six-argument form yields an accepted friendship, as the count of 2 below shows.
        Friend bob = new Friend(ME, "u1", "bob", "Rider", null, "f1");
        Friend alice = new Friend(ME, "u2", "Alice", "Climber", null, "f2");
        // With the boolean form the friendship is pending; false is counted as incoming and true
        // is not.
        Friend incoming = new Friend(ME, "u3", "Carl", "Downhill", null, false, "f3");
        Friend outgoing = new Friend(ME, "u4", "Dana", "Enduro", null, true, "f4");
        // Empty second list, so nothing is deleted.
        store.replaceFriends(Arrays.asList(bob, alice, incoming, outgoing), Collections.<Friend>emptyList());

        assertEquals(2, store.countFriends(ME));
        // a request the user sent is not waiting for the user
        assertEquals(1, store.countIncomingRequests(ME));
        // Counts are per owner, so another id sees none.
        assertEquals(0, store.countFriends("someone else"));

        // accepted friends by name, ignoring case
        assertEquals(Arrays.asList("Alice", "bob"), firstNames(store.loadFriends(ME, Friendship.STATUS_ACCEPTED, true)));
        // Pending with false lists only the request waiting for the owner, not the one the owner
        // sent.
        assertEquals(Collections.singletonList("Carl"), firstNames(store.loadFriends(ME, Friendship.STATUS_PENDING, false)));
    }

    @Test
    public void aSyncReplacesChangedFriendsAndDeletesRemovedOnes() {
        Friend bob = new Friend(ME, "u1", "bob", "Rider", null, "f1");
        Friend alice = new Friend(ME, "u2", "Alice", "Climber", null, "f2");
        store.replaceFriends(Arrays.asList(bob, alice), Collections.<Friend>emptyList());

        // Same user and friendship ids as the earlier entry, so it replaces that entry.
        Friend renamed = new Friend(ME, "u2", "Alicia", "Climber", null, "f2");
        // The friend in the second list is deleted in the same call.
        store.replaceFriends(Collections.singletonList(renamed), Collections.singletonList(bob));

        assertEquals(1, store.countFriends(ME));
        assertEquals(Collections.singletonList("Alicia"), firstNames(store.loadFriends(ME, Friendship.STATUS_ACCEPTED, true)));
    }

    /**
     * Maps each friend to its first name, keeping the list's order.
     */
    private static List<String> firstNames(List<Friend> friends) {
        List<String> names = new ArrayList<>();
        for (Friend friend : friends) {
            names.add(friend.user.firstName);
        }
        return names;
    }
}
