/*
 * Lets JavaScript read a user's friend list and request, accept or delete friendships. Reads go
 * through FriendsContentManager on the io scheduler and resolve on the main thread with an array
 * of plain friendship maps. Writes go through the Retrofit CommunicationInterface built from the
 * configuration, and on success start SyncUserIntentService before resolving. The module registers
 * on the default EventBus in initialize and unregisters when the catalyst instance is destroyed,
 * relaying each FriendsLoadedEvent to JavaScript in between.
 */
package com.dradatro.android.content.react.modules;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.dradatro.android.content.react.ReactNativeManager;
import com.dradatro.android.content.react.events.ContentEvent;
import com.dradatro.android.friends.FriendsConfiguration;
import com.dradatro.android.friends.model.FriendsContentManager;
import com.dradatro.android.friends.model.communication.CommunicationInterface;
import com.dradatro.android.friends.model.communication.FriendCommunication;
import com.dradatro.android.friends.model.communication.RequestBuilder;
import com.dradatro.android.friends.model.data.Friend;
import com.dradatro.android.friends.model.data.sync.SingleUserResponse;
import com.dradatro.android.friends.model.data.sync.UserRequest;
import com.dradatro.android.friends.model.events.FriendsLoadedEvent;
import com.dradatro.android.friends.model.service.SyncUserIntentService;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import rx.Subscription;
import rx.schedulers.Schedulers;

public class FriendsModule extends ReactContextBaseJavaModule {

    private static final String TAG = "FriendsModule";
    private static final String ERROR_CODE_INVALID_FRIEND_ID = "100";
    private static final String ERROR_CODE_INVALID_FRIENDSHIP_ID = "200";

    /**
     * Built once in the constructor from the same configuration that startSync hands to the sync
     * service.
     */
    private final CommunicationInterface friendsService;

    private FriendsConfiguration friendsConfiguration;
    /**
     * Holds only the latest getFriends subscription; a newer call overwrites it, so teardown can
     * cancel only the most recent load.
     */
    private Subscription getFriendsSubscription;

    public FriendsModule(ReactApplicationContext reactContext, FriendsConfiguration friendsConfiguration) {
        super(reactContext);
        this.friendsConfiguration = friendsConfiguration;
        this.friendsService = new FriendCommunication(reactContext, friendsConfiguration).getCommunicationInterface();
    }

    @Override
    public void initialize() {
        // Paired with unregister in onCatalystInstanceDestroy; without it onEvent would never be
        // called.
        EventBus.getDefault().register(this);
    }

    @Override
    public String getName() {
        return TAG;
    }

    @Override
    public void onCatalystInstanceDestroy() {
        EventBus.getDefault().unregister(this);

        // Cancels a friends load still in flight so its result is not delivered after teardown.
        if (getFriendsSubscription != null && !getFriendsSubscription.isUnsubscribed()) {
            getFriendsSubscription.unsubscribe();
        }
    }

    @Subscribe
    public void onEvent(FriendsLoadedEvent event) {
        // Forwards the event as FriendsLoaded with no payload; the loaded friends are not
        // included.
        ReactNativeManager.getInstance().sendEvent(ContentEvent.FriendsLoaded);

    }

    @ReactMethod
    public void getFriends(String userId, Promise promise) {
        Context context = getReactApplicationContext();
        // load on the io thread, deliver the converted list on the main thread
        getFriendsSubscription = rx.Observable.fromCallable(() -> loadFriends(context, userId, promise))
                .map(this::friendsListToWritableArray)
                .subscribeOn(Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(promise::resolve);
    }

    /**
     * A load failure rejects the promise and returns the empty list, which the chain in getFriends
     * still converts and passes to resolve. The catch covers every Exception, so the declared one
     * never leaves this method.
     */
    static List loadFriends(Context reactContext, String userId, Promise promise) throws Exception {
        List friends = new ArrayList();
        try {
            friends = FriendsContentManager.getInstance(reactContext).loadFriends(userId, 0, true);
        } catch (Exception e) {
            promise.reject(e);
        }
        return friends;
    }

    @ReactMethod
    public void requestFriendship(String creatorId, String friendId, Promise promise) {
        // A null or empty friendId rejects with code 100 before any network call; creatorId is not
        // checked.
        if (TextUtils.isEmpty(friendId)) {
            promise.reject(ERROR_CODE_INVALID_FRIEND_ID, "requestFriendship error: friendId is invalid!");
            return;
        }

        Friend friend = new Friend(creatorId, friendId, null, null, null, null);
        UserRequest request = RequestBuilder.getRequestFriendshipRequest(friend);
        // Retrofit calls back success or failure; a failure rejects with the RetrofitError.
        friendsService.requestFriendship(creatorId, request, new Callback<SingleUserResponse>() {
            @Override
            public void success(SingleUserResponse singleUserResponse, Response response) {
                handleRequestSuccess(singleUserResponse, response);
            }

            // Starts the sync first, then resolves with {friendshipId} taken from the response
            // data.
            public void handleRequestSuccess(SingleUserResponse singleUserResponse, Response response) {
                // start sync
                startSync();

                WritableMap out = Arguments.createMap();
                out.putString("friendshipId", singleUserResponse.getData().getId());
                promise.resolve(out);
            }

            @Override
            public void failure(RetrofitError error) {
                promise.reject(error);
            }
        });
    }

    @ReactMethod
    public void acceptFriendship(String creatorId, String friendshipId, Promise promise) {
        // A null or empty friendshipId rejects with code 200; deleteFriendship uses the same
        // check.
        if (TextUtils.isEmpty(friendshipId)) {
            promise.reject(ERROR_CODE_INVALID_FRIENDSHIP_ID, "acceptFriendship error: friendshipId is invalid!");
            return;
        }

        Friend friend = new Friend(creatorId, null, null, null, null, friendshipId);
        UserRequest acceptFriendshipRequest = RequestBuilder.getAcceptFriendshipRequest(friend);
        // On success the sync is started and the promise resolves with null.
        friendsService.acceptFriendship(creatorId, friendshipId, acceptFriendshipRequest, new Callback<SingleUserResponse>() {
            @Override
            public void success(SingleUserResponse singleUserResponse, Response response) {
                handleRequestSuccess(singleUserResponse, response);
            }

            public void handleRequestSuccess(SingleUserResponse singleUserResponse, Response response) {
                // start sync
                startSync();

                promise.resolve(null);
            }

            @Override
            public void failure(RetrofitError error) {
                promise.reject(error);
            }
        });
    }

    @ReactMethod
    public void deleteFriendship(String creatorId, String friendshipId, Promise promise) {
        if (TextUtils.isEmpty(friendshipId)) {
            promise.reject(ERROR_CODE_INVALID_FRIENDSHIP_ID, "deleteFriendship error: friendshipId is invalid!");
            return;
        }

        // Unlike request and accept, no request body is built; the ids travel only as call
        // arguments.
        friendsService.deleteFriendship(creatorId, friendshipId, new Callback<SingleUserResponse>() {
            @Override
            public void success(SingleUserResponse singleUserResponse, Response response) {
                handleRequestSuccess(singleUserResponse, response);
            }

            public void handleRequestSuccess(SingleUserResponse singleUserResponse, Response response) {
                // start sync
                startSync();

                promise.resolve(null);
            }

            @Override
            public void failure(RetrofitError error) {
                promise.reject(error);
            }
        });
    }

    /**
     * Also callable from JavaScript. It passes the configuration as an extra, so the service syncs
     * with the same settings this module uses.
     */
    @ReactMethod
    public void startSync() {
        Intent sync = new Intent(getReactApplicationContext(), SyncUserIntentService.class);
        sync.putExtra("friendsConfig", friendsConfiguration);
        getReactApplicationContext().startService(sync);
    }

    /**
     * Maps each friend's friendship fields into one row, with timestamps sent as doubles; an empty
     * list gives an empty array. Every friend must carry a non-null friendship.
     */
    final WritableArray friendsListToWritableArray(List<Friend> friends) {
        WritableArray warr = Arguments.createArray();

        for (Friend friend : friends) {
            WritableMap row = Arguments.createMap();

            row.putString("friendshipId", friend.friendship.id);
            row.putString("friendId", friend.friendship.friendId);
            row.putInt("status", friend.friendship.status);
            row.putDouble("updatedAt", friend.friendship.updatedAt);
            row.putDouble("createdAt", friend.friendship.createdAt);
            row.putBoolean("initiator", friend.friendship.initiator);

            warr.pushMap(row);
        }

        return warr;
    }
}
