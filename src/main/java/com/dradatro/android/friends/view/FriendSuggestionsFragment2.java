/*
 * Hosts a list of friend suggestions and connects a RecyclerView and its adapter to a
 * FriendSuggestionsPresenter, which drives the screen through the public show, hide, update and
 * close methods. Views are looked up in onCreateView. The adapter, layout manager and presenter
 * are built in onViewCreated, so none of the public view methods can be used before that callback.
 * Taps inside list rows travel from the row holders through the adapter to adapterListener, which
 * hands them to the presenter. The back and search buttons are handled here directly. The
 * presenter is released in onDestroyView, matching its creation once per view.
 */
package com.dradatro.android.friends.view;

import android.content.Intent;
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

import com.dradatro.android.friends.FriendsHelper;
import com.dradatro.android.friends.Resources2;
import com.dradatro.android.friends.presenter.FriendSuggestionsPresenter;
import com.dradatro.android.friends.presenter.items.FriendItem2;
import com.dradatro.android.friends.model.data.Friend;
import com.dradatro.android.friends.view.adapter.FriendSuggestionsAdapter;

import java.util.ArrayList;
import java.util.List;

public class FriendSuggestionsFragment2 extends ConfigurableFragment implements View.OnClickListener {

    private FriendSuggestionsPresenter presenter;

    private View rootView;
    private View progressView;
    private RecyclerView recyclerView;

    private FriendSuggestionsAdapter adapter;
    private LinearLayoutManager layoutManager;

    /**
     * A null extras bundle is swapped for an empty one, so onViewCreated and openSearch, which
     * read getArguments(), get a bundle when the fragment is built through this factory.
     */
    public static FriendSuggestionsFragment2 newInstance(Bundle extras) {
        Bundle arguments = extras == null ? new Bundle() : extras;

        FriendSuggestionsFragment2 fragment = new FriendSuggestionsFragment2();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(Resources2.LayoutRes2.fragment_friend_suggestions, container, false);

        rootView.findViewById(Resources2.IdRes2.fragment_friend_suggestions_back).setOnClickListener(this);
        rootView.findViewById(Resources2.IdRes2.fragment_friend_suggestions_search).setOnClickListener(this);

        progressView = rootView.findViewById(Resources2.IdRes2.fragment_friend_suggestions_progress);
        recyclerView = (RecyclerView) rootView.findViewById(Resources2.IdRes2.fragment_friend_suggestions_list);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        // The adapter starts with an empty list, and showFriends later fills this same list
        // through replaceItems.
        adapter = new FriendSuggestionsAdapter(getActivity(), new ArrayList<FriendItem2>(), adapterListener);
        recyclerView.setAdapter(adapter);

        // A missing key reads as false.
        boolean autoConnectFacebook = getArguments().getBoolean("autoConnectFacebook", false);
        // A new presenter is created for each view, and onDestroyView releases it. adapterListener
        // reaches it only through this field, at the moment a row is tapped.
        presenter = new FriendSuggestionsPresenter(this, getConfiguration(), autoConnectFacebook);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == Resources2.IdRes2.fragment_friend_suggestions_back) {
            getActivity().onBackPressed();
        } else if (id == Resources2.IdRes2.fragment_friend_suggestions_search) {
            openSearch();
        }
    }

    /**
     * This listener is built when the fragment is constructed, before presenter exists. That works
     * because each override reads presenter only when a row is tapped, which happens after
     * onViewCreated has set it. Callbacks not overridden here, such as connect, accept and
     * decline, fall through to the no-op base class and are ignored.
     */
    private FriendSuggestionsAdapter.AdapterListener adapterListener = new FriendSuggestionsAdapter.NoOpAdapterListener() {
        @Override
        public void onFindFriendsClicked() {
            presenter.findFriends();
        }

        @Override
        public void onAddAllClicked() {
            presenter.addAllFriends();
        }

        @Override
        public void onAddFriendClicked(Friend friend) {
            presenter.addFriend(friend);
        }
    };

    /**
     * Setting alpha to 0 first makes every call fade in from invisible. Passing null to
     * withEndAction gives this fade-in no end action, unlike hideProgress, whose fade ends by
     * setting the view GONE.
     */
    public void showProgress() {
        progressView.setVisibility(View.VISIBLE);
        progressView.setAlpha(0f);
        progressView.animate().alpha(1f).withEndAction(null);
    }

    /**
     * The view keeps its space while fading and is set GONE only once alpha reaches 0, so the fade
     * is visible before the space collapses.
     */
    public void hideProgress() {
        progressView.animate().alpha(0f).withEndAction(new Runnable() {
            @Override
            public void run() {
                progressView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * The contents are replaced first, then the code waits for the next layout pass, because the
     * scroll offset is computed from the list's height, which is only measured by layout.
     */
    public void showFriends(final List<FriendItem2> friends) {
        adapter.replaceItems(friends);

        // The listener removes itself on its first call, so the scroll happens once per
        // showFriends and later layout passes do not move the list back.
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                if (recyclerView != null && recyclerView.getViewTreeObserver() != null) {
                    // Before Jelly Bean only the older removeGlobalOnLayoutListener name exists;
                    // from API 16 on the newer name is used.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    } else {
                        recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                }

                if (recyclerView == null) {
                    return;
                }

                // show header in the middle, if possible
                int position = FriendsHelper.indexOfFriendsHeader(friends);
                // The position and offset come from FriendsHelper, using the list's current
                // height. scrollToPositionWithOffset places that item's start edge offset pixels
                // from the list's start edge.
                int offset = FriendsHelper.calculateOffsetFromCenter(getActivity(), recyclerView.getHeight());
                layoutManager.scrollToPositionWithOffset(position, offset);

                // re-apply the layout manager after scrolling
                recyclerView.setLayoutManager(layoutManager);
            }
        });
    }

    public void updateFriend(FriendItem2 item) {
        adapter.updateItem(item);
    }

    /**
     * The fragment's arguments are copied into a new Bundle before animateSearch is set, so the
     * flag goes only to the started activity and this fragment's getArguments() stays unchanged.
     */
    public void openSearch() {
        Intent intent = new Intent(getActivity(), FindFriendsActivity.class);

        Bundle extras = new Bundle(getArguments());
        extras.putBoolean("animateSearch", true);

        intent.putExtras(extras);
        getActivity().startActivity(intent);
    }

    /**
     * The Snackbar is anchored to rootView, so it finds its parent from this fragment's layout.
     */
    public void showNoConnectionError() {
        String error = getString(Resources2.StringRes2.no_connection);
        Snackbar.make(rootView, error, Snackbar.LENGTH_LONG).show();
    }

    /**
     * This finishes the hosting activity, not just this fragment.
     */
    public void close() {
        getActivity().finish();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This pairs with the presenter built in onViewCreated, so a recreated view gets a fresh
        // presenter and the old one is released with its view.
        presenter.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first grant result is read; an empty array means the request was cancelled
        // and is not forwarded.
        if (grantResults.length > 0) {
            presenter.onPermissionResult(grantResults[0]);
        }
    }
}
