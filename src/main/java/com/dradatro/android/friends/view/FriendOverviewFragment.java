/*
 * Shows the user's friend list in a RecyclerView under a toolbar, with pull-to-refresh and a
 * tappable no-connection panel, and acts as the passive view for a FriendsListPresenter. User
 * actions go to the presenter: swipe, retry tap, connectivity change, row buttons and the search
 * menu item. The presenter calls back through the FriendOverviewView methods to fill the list,
 * toggle the spinner and offline panel, or open other screens. The presenter is built in
 * onViewCreated, refreshed on every resume and detached in onDestroy, and the contacts permission
 * prompt is driven by a flag kept in shared preferences.
 */
package com.dradatro.android.friends.view;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.dradatro.android.events.SinkRegistry;
import com.dradatro.android.friends.FriendsHelper;
import com.dradatro.android.friends.Resources2;
import com.dradatro.android.friends.presenter.FriendsListPresenter;
import com.dradatro.android.friends.presenter.items.ConnectServiceItem;
import com.dradatro.android.friends.presenter.items.FriendItem2;
import com.dradatro.android.friends.model.data.Friend;
import com.dradatro.android.friends.model.service.SyncUserIntentService;
import com.dradatro.android.friends.view.adapter.FriendSuggestionsAdapter;
import com.dradatro.android.friends.view.adapter.viewholder.FriendOfferViewHolder;

import java.util.List;

public class FriendOverviewFragment extends ConfigurableFragment implements Toolbar.OnMenuItemClickListener,
        View.OnClickListener, FriendOverviewView {

    private RecyclerView recyclerView;
    private Toolbar toolbar;
    private View noConnectionView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private View rootView;

    private FriendsListPresenter presenter;
    private FriendSuggestionsAdapter suggestionsAdapter;
    private LinearLayoutManager layoutManager;

    /**
     * Registered in onStart and unregistered in onStop, so connectivity broadcasts reach the
     * presenter only while the fragment is started; the presenter decides whether a retry is due.
     */
    private BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            presenter.retryIfConnected();
        }
    };

    /**
     * Routes button taps on list rows to the presenter; because it extends the no-op listener, any
     * callback not overridden here does nothing.
     */
    private FriendSuggestionsAdapter.AdapterListener suggestionsAdapterListener =
            new FriendSuggestionsAdapter.NoOpAdapterListener() {
                @Override
                public void onDeclineFriendClicked(Friend friend) {
                    presenter.cancelFriendRequest(friend);
                }
                public void onRemoveClicked(Friend friend) {
                    presenter.removeFriend(friend);
                }
                public void onMarkPendingClicked(Friend friend) {
                    presenter.markFriendAsPending(friend);

                }

                @Override
                public void onAcceptFriendClicked(Friend friend) {
                    presenter.acceptFriendRequest(friend);
                }

                @Override
                public void onConnectServiceClicked(ConnectServiceItem item) {
                    presenter.onListItemClicked(item);
                }
            };

    public FriendOverviewFragment() {
    }

    /**
     * A null bundle is swapped for an empty one so getArguments() is non-null later, which
     * openFriendSuggestions and openFindFriends rely on when they copy the arguments into their
     * intents.
     */
    public static FriendOverviewFragment newInstance(Bundle arguments) {
        if (arguments == null) {
            arguments = new Bundle();
        }
        FriendOverviewFragment friendsFragment = new FriendOverviewFragment();
        friendsFragment.setArguments(arguments);
        return friendsFragment;
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(com.dradatro.android.friends.Resources2.LayoutRes2.fragment_friend_overview, container, false);
        recyclerView = (RecyclerView) rootView.findViewById(com.dradatro.android.friends.Resources2.IdRes2.fragment_friend_overview_list);
        toolbar = (Toolbar) rootView.findViewById(com.dradatro.android.friends.Resources2.IdRes2.fragment_friend_overview_toolbar);

        noConnectionView = rootView.findViewById(com.dradatro.android.friends.Resources2.IdRes2.fragment_friend_overview_no_connection_info);
        // The presenter does not exist yet at this point; it is only read when the click fires,
        // after onViewCreated has created it. The same holds for the refresh listener below.
        noConnectionView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                presenter.refresh();
            }
        });

        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(com.dradatro.android.friends.Resources2.IdRes2.fragment_friend_overview_swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(getActivity(), Resources2.ColorRes2.accent));
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                presenter.refresh();
            }
        });
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each start also reports a screen view named friends, so returning to this screen counts
        // again.
        getActivity().registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        SinkRegistry.getInstance().getSink().reportScreenView(getActivity(), "friends");
    }

    @Override
    public void onViewCreated(final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        toolbar.setNavigationOnClickListener(this);
        toolbar.inflateMenu(Resources2.FragmentLayoutRes.fragment_friend_overview);
        toolbar.setOnMenuItemClickListener(this);

        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        // When the view is rebuilt while the fragment survives, the previous presenter still
        // exists; it is detached before being replaced so only one presenter drives this view.
        if (presenter != null) {
            presenter.detach();
        }
        presenter = new FriendsListPresenter(getActivity(), this, getConfiguration());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes on every resume; the one-time sync flag is cleared before the service starts,
        // so later resumes with the same configuration do not start it again.
        presenter.refresh();
        if (getConfiguration().syncFriendsWhenShown) {
            getConfiguration().syncFriendsWhenShown = false;
            startSyncService();
        }
    }

    /**
     * Starts SyncUserIntentService with the current configuration attached under the extra key
     * friendsConfig.
     */
    private void startSyncService() {
        Intent friendsMessageServiceIntent = new Intent(getActivity(), SyncUserIntentService.class);
        friendsMessageServiceIntent.putExtra("friendsConfig", getConfiguration());
        getActivity().startService(friendsMessageServiceIntent);
    }

    @Override
    public void onStop() {
        super.onStop();
        getActivity().unregisterReceiver(connectivityReceiver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detached in onDestroy, not onDestroyView; a presenter replaced on view recreation is
        // detached in onViewCreated.
        presenter.detach();
    }

    @Override
    public void showFriends(final List<FriendItem2> items) {
        // The adapter is built from the first list and reused afterwards. It is set on the
        // recycler only when the recycler has none, which also covers a rebuilt view whose new
        // recycler meets the surviving adapter.
        if (suggestionsAdapter == null) {
            suggestionsAdapter = new FriendSuggestionsAdapter(getActivity(), items, suggestionsAdapterListener);
        } else {
            suggestionsAdapter.replaceItems(items);
        }
        if (recyclerView.getAdapter() == null) {
            recyclerView.setAdapter(suggestionsAdapter);
        }

        // The scroll waits for the next layout pass because scrollToFriend needs the recycler's
        // measured height. The listener removes itself on its first call, so it runs once per
        // showFriends call; devices before Jelly Bean use the older method name.
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (recyclerView != null && recyclerView.getViewTreeObserver() != null) {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    } else {
                        recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                }
                if (recyclerView == null) {
                    return;
                }

                scrollToFriend(items);
                recyclerView.setLayoutManager(layoutManager);
            }
        });

    }

    @Override
    public void scrollToFriend(List<FriendItem2> items) {
        // Positions the friends header that FriendsHelper finds in the item list, using an offset
        // FriendsHelper derives from the recycler height. That height is 0 until layout has run,
        // which is why showFriends calls this from a layout listener.
        layoutManager.scrollToPositionWithOffset(FriendsHelper.indexOfFriendsHeader(items),
                FriendsHelper.calculateOffsetFromCenter(getActivity(), recyclerView.getHeight()));
    }

    @Override
    public void showLoading() {
        swipeRefreshLayout.setRefreshing(true);
    }

    @Override
    public void hideLoading() {
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void openFriendSuggestions(final boolean autoConnectFacebook) {
        // Copies this fragment's arguments into the intent and adds the autoConnectFacebook flag
        // on top.
        Intent friendsRecommendationsIntent = new Intent(getActivity(), FriendSuggestionsActivity.class);
        friendsRecommendationsIntent.putExtras(getArguments());
        friendsRecommendationsIntent.putExtra("autoConnectFacebook", autoConnectFacebook);
        getActivity().startActivity(friendsRecommendationsIntent);
    }

    @Override
    public void requestContactsPermission() {
        showContactsPermissionDialog(false);
    }

    @Override
    public void onSuggestionsDismissed() {
        // nothing to do
    }

    @Override
    public void openFindFriends() {
        Intent findFriendsIntent = new Intent(getActivity(), FindFriendsActivity.class);
        findFriendsIntent.putExtras(getArguments());
        getActivity().startActivity(findFriendsIntent);
    }

    @Override
    public void replaceFriend(FriendItem2 oldItem, List<FriendItem2> items) {
        // suggestionsAdapter is created in showFriends, so this and updateFriend must not run
        // before the first showFriends call.
        suggestionsAdapter.replaceItemRange(oldItem, items);
    }

    @Override
    public void updateFriend(FriendItem2 oldItem) {
        suggestionsAdapter.updateItem(oldItem);
    }

    @Override
    public void highlightFriend(FriendItem2 offerItem) {
        // The animation plays only if the item is in the adapter and its row is currently bound to
        // an offer view holder; a row that is off screen yields null and fails the instanceof
        // test.
        int index = suggestionsAdapter.indexOfItem(offerItem);
        if (index != -1 && recyclerView.findViewHolderForAdapterPosition(index) instanceof FriendOfferViewHolder) {
            ((FriendOfferViewHolder)recyclerView.findViewHolderForAdapterPosition(index)).playAcceptAnimation();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the toolbar's navigation icon registers this listener, so the tap acts as back.
        getActivity().onBackPressed();
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        if (menuItem.getItemId() == Resources2.IdRes2.fragment_friend_overview_search) {
            openFindFriends();
        }
        // Returns true for every item, so a click counts as handled even when it is not the search
        // item.
        return true;
    }

    @Override
    public void showNoConnection() {
        noConnectionView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideNoConnection() {
        noConnectionView.setVisibility(View.GONE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Refreshes only when the first result was granted and a fresh check confirms
        // READ_CONTACTS; requestCode is not compared, so any result delivered here follows this
        // path.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
            presenter.refresh();
        }
    }

    /**
     * Builds the contacts dialog, and its positive button depends on state. On the first request
     * the showJustificationFirst preference is still true, and OK requests READ_CONTACTS and
     * clears the flag. When showSettingsDialog is true, OK opens the app's system settings page;
     * otherwise OK just requests the permission. Both requests use request code 1.
     */
    private void showContactsPermissionDialog(boolean showSettingsDialog){

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(getResources().getString(com.dradatro.android.friends.Resources2.StringRes2.contacts_get_permission_title));
            builder.setMessage(getResources().getString(com.dradatro.android.friends.Resources2.StringRes2.contacts_get_permission_message));

            // The preference file and key share the name showJustificationFirst; a missing value
            // defaults to true, so a fresh install takes the first branch.
            final SharedPreferences settings = getActivity().getSharedPreferences("showJustificationFirst", Context.MODE_PRIVATE);
            Boolean showJustificationFirst = settings.getBoolean("showJustificationFirst", true);

            if (showJustificationFirst){
                builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        // Show Ok/Decline dialog without performing a permission check
                        ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.READ_CONTACTS}, 1);
                        SharedPreferences.Editor editor = settings.edit();
                        // saving the Key-Value pair for showing justification dialog
                        editor.putBoolean("showJustificationFirst", false);
                        // commit writes synchronously, so the cleared flag is already stored when
                        // the next call reads it.
                        editor.commit();
                    }
                });

            } else if (showSettingsDialog){
                builder.setPositiveButton(com.dradatro.android.friends.Resources2.StringRes2.dialog_permission_show_permission_overview, new DialogInterface.OnClickListener() {


                    public void onClick(DialogInterface dialog, int which) {


                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        // A package: URI for this app makes the settings screen open on its
                        // details page.
                        Uri uri = Uri.parse("package:" + getActivity().getApplication().getPackageName());
                        intent.setData(uri);
                        dialog.dismiss();
                        getActivity().startActivity(intent);
                    }
                });

            } else {
                builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        // Show Ok/Decline dialog without performing a permission check
                        ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.READ_CONTACTS}, 1);
                    }
                });
            }

        //This function checks for the first launch of the fragment, and if it is then show the justification dialog
        //Else when the permission is yet asked for but not granted and the `Don't ask  again` ticked then show the
        //permission settings dialog
        if (Boolean.valueOf(getActivity().getSharedPreferences("showJustificationFirst", Context.MODE_PRIVATE).getBoolean("showJustificationFirst", true)) &&
                !showSettingsDialog && !ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), android.Manifest.permission.READ_CONTACTS)) {
            builder.show();
        } else if (!showSettingsDialog && !ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), android.Manifest.permission.READ_CONTACTS)) {
            // If the user selects "Never Ask Again", show another dialog with a message and a button that
            // takes them to settings page
            showContactsPermissionDialog(true);

        } else {
            // Reached when showSettingsDialog is true or a rationale should be shown. The
            // recursive call passes true, so it always lands here and the recursion stops after
            // one level. Example: flag cleared, no rationale, first call with false recurses and
            // then shows the settings dialog.
            builder.show();
        }
    }
}
