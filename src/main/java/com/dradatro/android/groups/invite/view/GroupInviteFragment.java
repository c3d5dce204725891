/*
 * Implements the invite view as a search field over an infinitely scrolling user list and wires it
 * to an InvitePresenter. PresenterLoaderCallbacks calls createPresenter and later
 * onPresenterReady; the presenter is stored and attached only then, so the field stays null
 * between view creation and that callback. The presenter drives loading, list and caption state
 * through the View methods, which forward to the binding and the adapter. Search text goes to the
 * presenter on every change, and the presenter is detached when the view hierarchy is destroyed.
 */
package com.dradatro.android.groups.invite.view;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dradatro.android.groups.R;
import com.dradatro.android.groups.paging.InfiniteScrollHelper;
import com.dradatro.android.groups.data.data.Group;
import com.dradatro.android.groups.data.data.UserForInvite;
import com.dradatro.android.groups.databinding.FragmentGroupInviteBinding;
import com.dradatro.android.groups.invite.InviteContract;
import com.dradatro.android.groups.invite.model.InviteRepository;
import com.dradatro.android.groups.invite.presenter.InvitePresenter;
import com.dradatro.android.mvp.presenter2.PresenterLoaderCallbacks;

import java.util.List;

public class GroupInviteFragment extends Fragment implements InviteContract.View, PresenterLoaderCallbacks.PresenterCallbacks {

    private FragmentGroupInviteBinding binding;

    private InviteUserAdapter adapter;
    InvitePresenter presenter;

    /**
     * Search changes are dropped until a presenter is attached.
     */
    private TextWatcher searchWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if(presenter != null) {
                presenter.onSearchTextChanged(s.toString());
            }
        }
    };

    @Override
    public Object createPresenter() {
        return buildPresenter();
    }

    @Override
    public void onPresenterReady(Object presenter) {
        attachPresenter((InvitePresenter) presenter);
    }

    public static Fragment newInstance(Group group) {
        Bundle args = new Bundle();
        args.putParcelable("group", group);

        GroupInviteFragment fragment = new GroupInviteFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = (FragmentGroupInviteBinding) DataBindingUtil.inflate(inflater, R.layout.fragment_group_invite, container, false);

        binding.userList.setHasFixedSize(false);
        binding.userList.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Reaching the end of the list asks the presenter for the next page.
        InfiniteScrollHelper.addLoadMoreListener(binding.userList, new InfiniteScrollHelper.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                presenter.loadMoreUsers();
            }
        });

        // The adapter is created here but is set on the list only in showList, when the first page
        // arrives.
        adapter = new InviteUserAdapter(null);

        binding.searchField.addTextChangedListener(searchWatcher);

        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Uses the activity and its loader manager rather than the fragment's own.
        new PresenterLoaderCallbacks<>(getActivity(), this).startLoader(getActivity().getSupportLoaderManager());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (presenter != null) {
            // Detaches only if a presenter was attached, since the view can be destroyed before
            // onPresenterReady has run.
            presenter.onViewDetached();
        }
    }

    public InvitePresenter buildPresenter() {
        // Reads the same key that newInstance writes.
        Group group = getArguments().getParcelable("group");
        InviteRepository repository = new InviteRepository(getContext());

        // The repository acts as the presenter's data source.
        return new InvitePresenter(group, repository, rx.android.schedulers.AndroidSchedulers.mainThread());
    }

    public void attachPresenter(InvitePresenter presenter) {
        this.presenter = presenter;
        presenter.onViewAttached(this);
    }

    @Override
    public void showList(List<UserForInvite> users) {
        // The list gets its adapter only together with the first page; until then it has none.
        binding.userList.setAdapter(adapter);
        adapter.setUsers(users);
    }

    @Override
    public void showMoreUsers(List<UserForInvite> users) {
        adapter.addUsers(users);
    }

    @Override
    public void showLoading() {
        // Spinner and list are shown in turn: one is visible while the other is gone, and
        // hideLoading swaps them back.
        binding.progressBar.setVisibility(View.VISIBLE);
        binding.userList.setVisibility(View.GONE);
    }

    @Override
    public void showError() {

    }

    @Override
    public void hideLoading() {
        binding.progressBar.setVisibility(View.GONE);
        binding.userList.setVisibility(View.VISIBLE);
    }

    @Override
    public void showEmptyListState() {
    }

    @Override
    public void showConfirmation() {
    }

    @Override
    public void showFriendsCaption() {
        adapter.showCaption();
    }

    @Override
    public void hideFriendsCaption() {
        adapter.hideCaption();
    }
}
