/*
 * Shows friend suggestions in a RecyclerView beneath a header that collapses as the list scrolls,
 * with a progress view and a no-connection snackbar. A FriendsRecommendationsPresenter is built
 * from the configuration and the friendList parcelable list in the arguments. It pushes results
 * back through the public methods, and add and reload taps in the list reach it through the
 * adapter listener. The adapter is attached only after the header's first layout, once its height
 * is known and applied as top padding.
 */
package com.dradatro.android.friends.view;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.dradatro.android.events.SinkRegistry;
import com.dradatro.android.friends.Resources2;
import com.dradatro.android.friends.presenter.FriendsRecommendationsPresenter;
import com.dradatro.android.friends.presenter.items.FriendItem2;
import com.dradatro.android.friends.model.data.Friend;
import com.dradatro.android.friends.view.adapter.FriendSuggestionsAdapter;

import java.util.ArrayList;
import java.util.List;

public class FriendSuggestionsFragment extends ConfigurableFragment {
    private View rootView;
    private View progressView;
    private RecyclerView recyclerView;
    private View headerView;
    private FriendsRecommendationsPresenter presenter;
    private FriendSuggestionsAdapter suggestionsAdapter;
    private LinearLayoutManager layoutManager;
    private View titleBar;
    private View shadowView;

    public FriendSuggestionsFragment() {
    }

    /**
     * An empty bundle carries no friendList entry, so the presenter is then given null for it.
     */
    public static FriendSuggestionsFragment newInstance(Bundle arguments) {
        if (arguments == null) {
            arguments = new Bundle();
        }
        FriendSuggestionsFragment friendsFragment = new FriendSuggestionsFragment();
        friendsFragment.setArguments(arguments);
        return friendsFragment;
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(Resources2.LayoutRes2.fragment_dialog_friend_suggestions, container, false);
        progressView = rootView.findViewById(Resources2.IdRes2.fragment_friend_suggestions_progress);
        headerView = rootView.findViewById(Resources2.IdRes2.fragment_dialog_suggestion_header);
        titleBar = rootView.findViewById(Resources2.IdRes2.fragment_dialog_suggestion_header_titlebar);
        recyclerView = (RecyclerView) rootView.findViewById(Resources2.IdRes2.fragment_friend_suggestions_list);
        shadowView = rootView.findViewById(Resources2.IdRes2.fragment_dialog_suggestion_shadow);
        return rootView;
    }

    @Override
    public void onViewCreated(final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        suggestionsAdapter = new FriendSuggestionsAdapter(getActivity(), new ArrayList<FriendItem2>(), suggestionsAdapterListener);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Slides the header up with the scroll, capped at the header height minus the
                // title bar height so the title bar stays visible. Example: header 300px, title
                // bar 100px; scrolled 150 gives -150, scrolled 500 gives -200.
                int offset = -Math.min(headerView.getHeight() - titleBar.getHeight(), recyclerView.computeVerticalScrollOffset());
                headerView.setY(offset);
                shadowView.setY(titleBar.getHeight());

                // From Lollipop on, elevation draws the shadow, so the shadow view is hidden and
                // elevation is raised only once the header is fully collapsed. Older versions show
                // or hide the shadow view instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    shadowView.setVisibility(View.GONE);
                    if (offset <= -(headerView.getHeight() - titleBar.getHeight())) {
                        headerView.setElevation(getResources().getDimension(Resources2.DimenRes2.friends_elevation_toolbar));
                    } else {
                        headerView.setElevation(0);
                    }
                } else {
                    // Looks up by id the same view that the shadowView field already holds.
                    View shadowContainer = rootView.findViewById(Resources2.IdRes2.fragment_dialog_suggestion_shadow);
                    if (offset <= -(headerView.getHeight() - titleBar.getHeight())) {
                        shadowContainer.setVisibility(View.VISIBLE);
                    } else {
                        shadowContainer.setVisibility(View.GONE);
                    }
                }
            }
        });

        // Waits for a layout pass so headerView.getHeight() is measured, then pads the list top by
        // that height so the first rows start below the header, and only then attaches the
        // adapter.
        headerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (recyclerView != null && recyclerView.getViewTreeObserver() != null) {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    } else {
                        recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                }
                recyclerView.setPadding(0, headerView.getHeight(), 0, 0);
                recyclerView.setAdapter(suggestionsAdapter);
            }
        });

        ArrayList friends = getArguments().getParcelableArrayList("friendList");
        // The presenter is created last, after the adapter and the scroll and layout listeners
        // exist, and receives this fragment to call back into.
        presenter = new FriendsRecommendationsPresenter(this, getConfiguration(), friends);
        SinkRegistry.getInstance().getSink().reportScreenView(getActivity(), "friend_suggestion_dialog");
    }

    /**
     * Only add and reload reach the presenter: reload reruns the presenter's onResume, and close
     * does nothing.
     */
    private FriendSuggestionsAdapter.AdapterListener suggestionsAdapterListener = new FriendSuggestionsAdapter.NoOpAdapterListener() {
        @Override
        public void onAddFriendClicked(Friend friend) {
            presenter.addFriendRequest(friend);
        }
        public void onReloadClicked() {
            presenter.onResume();
        }
        public void onCloseClicked() {
        }
    };


    public void hideProgress() {
        // Fades the progress view out, then removes it from layout once the animation ends.
        progressView.animate().alpha(0f).withEndAction(new Runnable() {
            @Override
            public void run() {
                progressView.setVisibility(View.GONE);
            }
        });
    }

    public void showSuggestions(List<FriendItem2> items) {
        suggestionsAdapter.replaceItems(items);
    }

    public void addSuggestion(FriendItem2 newItem) {
        suggestionsAdapter.updateItem(newItem);
    }

    public void showNoConnectionMessage() {
        String snackBarMessage = getString(Resources2.StringRes2.no_connection);
        Snackbar.make(rootView, snackBarMessage, Snackbar.LENGTH_LONG).show();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The presenter is detached together with the view, whereas the overview fragment detaches
        // in onDestroy.
        presenter.detachView();
    }
}
