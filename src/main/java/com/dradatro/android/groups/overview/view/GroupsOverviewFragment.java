/*
 * Displays the groups overview and acts as the presenter's OverviewContract.View, turning each
 * view call into adapter state. onCreateView builds the view. onViewCreated then starts a
 * PresenterLoaderCallbacks loader that drives createPresenter and onPresenterReady, which attaches
 * this fragment to the presenter; onDestroyView detaches it again. Taps on a group or its join
 * button come back through the adapter listener. Any return from the detail screen triggers a full
 * refresh.
 */
package com.dradatro.android.groups.overview.view;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.dradatro.android.groups.GroupsResources;
import com.dradatro.android.groups.data.data.Group;
import com.dradatro.android.groups.databinding.FragmentGroupsOverviewBinding;
import com.dradatro.android.groups.detail.view.GroupDetailActivity;
import com.dradatro.android.groups.invitations.view.GroupsInvitationsActivity;
import com.dradatro.android.groups.memberlist.MemberListContract;
import com.dradatro.android.groups.memberlist.repository.MemberListRepositoryImpl;
import com.dradatro.android.groups.overview.OverviewContract;
import com.dradatro.android.groups.overview.presenter.GroupsOverviewPresenter;
import com.dradatro.android.groups.overview.remote.GroupsOverviewRepository;
import com.dradatro.android.mvp.presenter2.PresenterLoaderCallbacks;

import java.util.Collections;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;

public class GroupsOverviewFragment extends Fragment implements View.OnClickListener, OverviewContract.View, GroupsOverviewAdapter.OnGroupActionListener, PresenterLoaderCallbacks.PresenterCallbacks
{

    /**
     * Both detail launches use this code. Returning from the detail screen, whether it was opened
     * by a tap or after a join, refreshes both lists.
     */
    private static final int REQUEST_CODE_DETAIL = 1927;

    FragmentGroupsOverviewBinding binding;
    GroupsOverviewAdapter adapter;
    GroupsOverviewPresenter presenter;

    public static GroupsOverviewFragment newInstance(boolean showError)
    {
        GroupsOverviewFragment fragment = new GroupsOverviewFragment();
        Bundle bundle = new Bundle();
        // Read in onActivityCreated to show the group-not-found snackbar.
        bundle.putBoolean("showError", showError);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        binding = DataBindingUtil.inflate(inflater, GroupsResources.LayoutResources.fragment_groups_overview, container, false);
        // A new adapter is created with each view, so it starts with empty lists and no loading
        // flags.
        adapter = new GroupsOverviewAdapter(getActivity(), this);

        binding.showInvitationsContainer.setOnClickListener(this);

        binding.recyclerView.setHasFixedSize(true);
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        binding.recyclerView.setAdapter(adapter);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // The presenter comes from a loader on the activity's LoaderManager, which drives
        // createPresenter and onPresenterReady below.
        new PresenterLoaderCallbacks<>(getActivity(), this).startLoader(getActivity().getSupportLoaderManager());
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        boolean show = getArguments().getBoolean("showError", false);
        if (show)
        {
            // The flag is cleared in the arguments, which the fragment keeps across recreation, so
            // the snackbar appears only once.
            getArguments().putBoolean("showError", false);
            // show a snackbar with an error on the screen
            Snackbar.make(binding.getRoot(), GroupsResources.StringResources.groups_error_group_not_found, Snackbar.LENGTH_LONG).show();
        }
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        if (presenter != null)
        {
            // Null if onPresenterReady has not run yet.
            presenter.onViewDetached();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_CODE_DETAIL)
        {
            if (presenter != null)
            {
                // Any result code triggers a refresh, so both lists are reloaded after the detail
                // screen closes.
                presenter.refresh();
            }
        }
    }

    @Override public void showLoadingIndicatorForJoinedGroups()
    {
        adapter.setJoinedLoading(true);
    }

    @Override public void hideLoadingIndicatorForJoinedGroups()
    {
        adapter.setJoinedLoading(false);
    }

    @Override public void showLoadingIndicatorForSuggestedGroups()
    {
        adapter.setSuggestedLoading(true);
    }

    @Override public void hideLoadingIndicatorForSuggestedGroups()
    {
        adapter.setSuggestedLoading(false);
    }

    @Override public void showEmptyStateForJoinedGroups()
    {
        // Each of the two calls triggers notifyDataSetChanged. The caption then shows a count of 0
        // together with its empty state.
        adapter.setJoinedEmpty(true);
        adapter.setJoinedGroups(Collections.<Group>emptyList());

    }

    @Override
    public void showJoinedGroups(List<Group> groupsList)
    {
        adapter.setJoinedEmpty(false);
        adapter.setJoinedGroups(groupsList);
    }

    @Override
    public void showSuggestedGroups(List<Group> groups)
    {
        adapter.setSuggestedGroups(groups);
    }

    @Override
    public void startDetailScreen(Group group, boolean showCongrats)
    {
        // showCongrats is true only when called from a successful join in the presenter; row taps
        // pass false.
        startActivityForResult(GroupDetailActivity.newIntent(getActivity(), group, showCongrats), REQUEST_CODE_DETAIL);
    }

    @Override public void showJoinFailed()
    {
        Toast.makeText(getActivity(), GroupsResources.StringResources.groups_join_failed, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onGroupClicked(Group group)
    {
        startDetailScreen(group, false);
    }

    @Override public void onJoinClicked(Group group)
    {
        // Requires the presenter to have been set by onPresenterReady. The presenter reports the
        // outcome back through startDetailScreen or showJoinFailed.
        presenter.joinGroup(group);
    }

    @Override public void onClick(View view)
    {
        if (view == binding.showInvitationsContainer)
        {
            startActivity(GroupsInvitationsActivity.createIntent(getContext(), ""));
        }
    }

    public GroupsOverviewPresenter createOverviewPresenter()
    {
        OverviewContract.OverviewRepository overviewRepository = new GroupsOverviewRepository(getActivity());
        MemberListContract.MemberListRepository memberListRepository = new MemberListRepositoryImpl(getActivity());

        // Results are delivered on the main thread, so the view methods in this fragment run where
        // UI changes are allowed.
        return new GroupsOverviewPresenter(overviewRepository, memberListRepository, AndroidSchedulers.mainThread());
    }

    public void setPresenter(GroupsOverviewPresenter presenter)
    {
        this.presenter = presenter;
        // Attaching right after storing lets the presenter push its results to this fragment.
        presenter.onViewAttached(GroupsOverviewFragment.this);
    }

    @Override public Object createPresenter()
    {
        return createOverviewPresenter();
    }

    @Override public void onPresenterReady(Object presenter)
    {
        setPresenter((GroupsOverviewPresenter) presenter);
    }
}
