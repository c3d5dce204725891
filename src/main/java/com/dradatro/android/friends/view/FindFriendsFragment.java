package com.dradatro.android.friends.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dradatro.android.friends.R;
import com.dradatro.android.friends.model.data.Friend;
import com.dradatro.android.friends.presenter.FriendsSearchPresenter;
import com.dradatro.android.friends.presenter.model.FriendItem;
import com.dradatro.android.friends.view.adapter.FriendSuggestionsAdapter;
import com.dradatro.android.common.util.tracking.TrackingProvider;

import java.util.ArrayList;
import java.util.List;

public class FindFriendsFragment extends ConfigurableFragment implements Toolbar.OnMenuItemClickListener, TextWatcher,
        View.OnClickListener, FindFriendsView {

    private Toolbar toolbar;
    private EditText searchInput;
    private TextView errorView;
    private RecyclerView resultList;
    private FriendSuggestionsAdapter resultsAdapter;
    private LinearLayoutManager layoutManager;
    private View rootView;
    private FriendsSearchPresenter presenter;
    private View progressView;
    private View searchBackground;
    private View toolbarContainer;

    private FriendSuggestionsAdapter.NoOpAdapterListener adapterListener = new FriendSuggestionsAdapter.NoOpAdapterListener() {
        @Override
        public void onAddFriend(Friend friend) {
            presenter.addFriendRequest(friend);
        }
    };

    /**
     * Loads the next page once the last item becomes visible; it may fire on every scroll event at
     * the end.
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            int lastItemPosition = layoutManager.findLastVisibleItemPosition();
            if (lastItemPosition == layoutManager.getItemCount() - 1) {
                presenter.loadNextPage();
            }
        }
    };

    public static FindFriendsFragment newInstance(Bundle arguments) {
        FindFriendsFragment findFriendsFragment = new FindFriendsFragment();
        if (arguments != null) {
            findFriendsFragment.setArguments(arguments);
        } else {
            // An empty Bundle keeps getArguments() non-null for ConfigurableFragment and the
            // animateSearch lookup.
            findFriendsFragment.setArguments(new Bundle());
        }
        return findFriendsFragment;
    }

    @Override
    public void onStart() {
        super.onStart();
        TrackingProvider.getInstance().getTracker().reportScreenView(getActivity(), "friends_search");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_find_friends, container, false);

        toolbar = (Toolbar) rootView.findViewById(R.id.fragment_find_friends_toolbar);
        searchInput = (EditText) rootView.findViewById(R.id.fragment_find_friends_input);
        errorView = (TextView) rootView.findViewById(R.id.fragment_find_friends_error);
        resultList = (RecyclerView) rootView.findViewById(R.id.fragment_find_friends_result_list);
        progressView = rootView.findViewById(R.id.fragment_find_friends_progress);
        searchBackground = rootView.findViewById(R.id.fragment_find_friends_search_background);
        toolbarContainer = rootView.findViewById(R.id.fragment_find_friends_toolbar_container);
        // Runs after onCreate, so getConfiguration() already holds the argument here.
        presenter = new FriendsSearchPresenter(this, getConfiguration());

        ((AppCompatActivity)getActivity()).setSupportActionBar(toolbar);
        ((AppCompatActivity)getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        layoutManager = new LinearLayoutManager(getActivity());
        // The scroll listener reads layoutManager, which is assigned before scrolling can start.
        resultList.addOnScrollListener(scrollListener);
        resultList.setLayoutManager(layoutManager);
        resultsAdapter = new FriendSuggestionsAdapter(getActivity(), new ArrayList<FriendItem>(), adapterListener);
        resultList.setAdapter(resultsAdapter);
        searchInput.addTextChangedListener(this);
        toolbar.setNavigationOnClickListener(this);
        toolbar.inflateMenu(R.menu.fragment_friend_find);
        toolbar.setOnMenuItemClickListener(this);

        // Defaults to false: no animation, just hide the background at once.
        if (getArguments().getBoolean("animateSearch", false)) {
            animateSearchOpen();
        } else {
            hideSearchBackground();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) { }

    @Override
    public void afterTextChanged(Editable s) {
        // Every edit, including setSearchText, sends the full query to the presenter.
        presenter.onQueryChanged(s.toString());
    }

    @Override
    public void onClick(View v) {
        // The toolbar navigation button acts like back.
        getActivity().onBackPressed();
    }

    @Override
    public void showNoResults(String query) {
        resultList.setVisibility(View.GONE);
        progressView.setVisibility(View.GONE);
        showErrorText(R.string.no_results);
    }

    @Override
    public void showResults(String query, List<FriendItem> results) {
        errorView.setVisibility(View.GONE);
        progressView.setVisibility(View.GONE);
        // Fades in only when the list was hidden, so paging in more results does not flash it.
        if (resultList.getVisibility() != View.VISIBLE) {
            resultList.setVisibility(View.VISIBLE);
            resultList.setAlpha(0);
            resultList.animate().alpha(1);
        }

        resultsAdapter.replaceItems(results);

    }

    @Override
    public void showNoConnection() {
        resultList.setVisibility(View.GONE);
        progressView.setVisibility(View.GONE);
        showErrorText(R.string.no_connection);
    }

    private void showErrorText(int stringResId) {
        errorView.setText(stringResId);
        errorView.setAlpha(0);
        errorView.setVisibility(View.VISIBLE);
        errorView.animate().alpha(1);
    }

    @Override
    public void setSearchText(String query) {
        searchInput.setText(query);
    }

    @Override
    public void setClearButtonVisible(boolean visible) {
        MenuItem clearItem = toolbar.getMenu().findItem(R.id.fragment_friend_find_clear);
        if (clearItem != null) {
            clearItem.setVisible(visible);
        }
    }

    @Override
    public void showLoading() {
        errorView.setVisibility(View.GONE);
        resultList.setVisibility(View.GONE);
        progressView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        progressView.setVisibility(View.GONE);
    }

    @Override
    public void openFriend(FriendItem friend) {
        resultsAdapter.updateItem(friend);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // The menu holds only the clear item, so every click clears the query.
        presenter.clearQuery();
        return true;
    }

    // grows the search background by 16dp, then hides it
    private void animateSearchOpen() {
        // Posted so the view is laid out and getWidth/getHeight are not zero.
        searchBackground.post(new Runnable() {
            @Override
            public void run() {
                float startSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());

                // Scale adds 16dp to the size; e.g. 400px wide at 2x density gives (400 + 32) /
                // 400 = 1.08.
                float endScaleX = (searchBackground.getWidth() + startSize) / searchBackground.getWidth();
                float endScaleY = (searchBackground.getHeight() + startSize) / searchBackground.getHeight();

                searchBackground.animate()
                        .scaleX(endScaleX)
                        .scaleY(endScaleY)
                        .setDuration(200)
                        .withEndAction(new Runnable() {
                            @Override
                            public void run() {
                                hideSearchBackground();
                            }
                        })
                        .start();
            }
        });
    }

    private void hideSearchBackground() {
        // The toolbar turns white once the background hides, whether or not it was animated.
        toolbarContainer.setBackgroundColor(getResources().getColor(android.R.color.white));
        searchBackground.setVisibility(View.GONE);
    }
}
