/*
 * Shows a group's members in a RecyclerView and passes user actions to a MemberListPresenter. The
 * presenter is obtained asynchronously: onViewCreated starts a loader through
 * PresenterLoaderCallbacks, which calls createPresenter to build one and onPresenterReady to hand
 * it over, and only then is this fragment attached as its view. The presenter calls back into
 * displayMembers, displayMoreMembers and displayInviteScreen, while scrolling near the end of the
 * list asks it for the next page.
 */
package com.dradatro.android.groups.memberlist.view;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.dradatro.android.friends.model.data.User;
import com.dradatro.android.groups.GroupsResources;
import com.dradatro.android.groups.data.data.Group;
import com.dradatro.android.groups.databinding.FragmentGroupMemberListBinding;
import com.dradatro.android.groups.detail.view.GroupMembersAdapter;
import com.dradatro.android.groups.invite.view.GroupInviteActivity;
import com.dradatro.android.groups.memberlist.MemberListContract;
import com.dradatro.android.groups.memberlist.presenter.MemberListPresenter;
import com.dradatro.android.groups.memberlist.repository.MemberListRepositoryImpl;
import com.dradatro.android.groups.paging.InfiniteScrollHelper;
import com.dradatro.android.mvp.presenter2.PresenterLoaderCallbacks;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;

public class MemberListFragment extends Fragment implements MemberListContract.View, PresenterLoaderCallbacks.PresenterCallbacks<MemberListPresenter> {

    /**
     * Package-private so LoadMoreMembersListener can reach it; null until onPresenterReady runs.
     */
    MemberListPresenter presenter;
    private FragmentGroupMemberListBinding binding;
    private GroupMembersAdapter adapter;

    @Override
    public MemberListPresenter createPresenter() {
        return createMemberListPresenter();
    }

    @Override
    public void onPresenterReady(MemberListPresenter prezenter) {
        setPresenter(prezenter);
    }

    /**
     * The group is stored under the "group" key that createMemberListPresenter reads back.
     */
    public static Fragment newInstance(Group group) {
        Bundle arguments = new Bundle();
        arguments.putParcelable("group", group);

        MemberListFragment fragment = new MemberListFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call, onCreateOptionsMenu is not invoked and the invite item never appears.
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, GroupsResources.LayoutResources.fragment_group_member_list, container, false);

        // The adapter is set on the list only in displayMembers, once the first page has arrived.
        adapter = new GroupMembersAdapter(false, null);
        binding.memberList.setHasFixedSize(true);
        binding.memberList.setLayoutManager(new LinearLayoutManager(getActivity()));

        // Each load-more event goes to the presenter, which defers it itself if the first page is
        // not yet displayed.
        InfiniteScrollHelper.addLoadMoreListener(binding.memberList, new InfiniteScrollHelper.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                presenter.loadMoreMembers();
            }
        });

        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        new PresenterLoaderCallbacks<>(getActivity(), this)
                .startLoader(getActivity().getSupportLoaderManager());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The presenter arrives asynchronously, so the view can be destroyed before one was ever
        // attached.
        if (presenter != null) {
            presenter.onViewDetached();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == GroupsResources.IdResources.groups_menu_memberlist_invite) {
            // The presenter responds by calling displayInviteScreen with its group.
            presenter.openInviteScreen();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(GroupsResources.MenuResources.groups_menu_memberlist, menu);
    }

    public MemberListPresenter createMemberListPresenter() {
        // The presenter constructor rejects a null group and starts the first load immediately.
        Group group = getArguments().getParcelable("group");
        MemberListRepositoryImpl repository = new MemberListRepositoryImpl(getActivity());
        return new MemberListPresenter(group, repository, AndroidSchedulers.mainThread());
    }

    public void setPresenter(MemberListPresenter presenter) {
        this.presenter = presenter;
        // Attaching this fragment lets the presenter deliver results to it.
        this.presenter.onViewAttached(this);
    }

    @Override
    public void displayMembers(List<User> members) {
        // Replaces the adapter's contents with the first page, then sets the adapter on the list.
        adapter.setMembers(members, false);
        binding.memberList.setAdapter(adapter);
    }

    @Override
    public void displayMoreMembers(List<User> members) {
        // An empty next page leaves the adapter untouched.
        if (!members.isEmpty()) {
            adapter.addMembers(members);
        }
    }

    @Override
    public void displayInviteScreen(Group group) {
        startActivity(GroupInviteActivity.createIntent(getActivity(), group));
    }

    /**
     * Does the same as the anonymous listener in onCreateView: it forwards each load-more event to
     * the screen's presenter.
     */
    static class LoadMoreMembersListener implements InfiniteScrollHelper.OnLoadMoreListener {

        final MemberListFragment screen;

        LoadMoreMembersListener(MemberListFragment screen) {
            this.screen = screen;
        }

        @Override
        public void onLoadMore() {
            screen.presenter.loadMoreMembers();
        }
    }
}
