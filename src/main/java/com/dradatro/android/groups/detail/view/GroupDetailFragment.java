/*
 * Renders the group detail screen and forwards user actions to a GroupDetailPresenter, which it
 * obtains through PresenterLoaderCallbacks once the view exists. The fragment's arguments decide
 * which presenter constructor is used: a parcelable group with the just-joined flag, or only a
 * slug fetched remotely. The presenter then calls back through the DetailContract.View methods
 * here, which toggle progress bars, the join container, the invite section, the error state and
 * the leave menu item on the data-bound layout. Clicks on the join, leaderboard, invite and retry
 * buttons, the leave menu item and the adapter's show-all row each go to one presenter method, and
 * onDestroyView detaches the fragment from the presenter again.
 */
package com.dradatro.android.groups.detail.view;

import android.content.DialogInterface;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.dradatro.android.circle.CircleCrop;
import com.dradatro.android.friends.model.data.User;
import com.dradatro.android.groups.R;
import com.dradatro.android.groups.data.data.Group;
import com.dradatro.android.groups.databinding.FragmentGroupDetailBinding;
import com.dradatro.android.groups.detail.DetailContract;
import com.dradatro.android.groups.detail.loader.RemoteGroupLoader;
import com.dradatro.android.groups.detail.presenter.GroupDetailPresenter;
import com.dradatro.android.groups.invite.view.GroupInviteActivity;
import com.dradatro.android.groups.leaderboard.GroupLeaderboardActivty;
import com.dradatro.android.groups.memberlist.repository.MemberListRepositoryImpl;
import com.dradatro.android.groups.memberlist.view.GroupMemberListActivity;
import com.dradatro.android.groups.overview.view.GroupsOverviewActivity;
import com.dradatro.android.mvp.presenter2.PresenterLoaderCallbacks;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import android.content.Context;

public class GroupDetailFragment extends Fragment implements View.OnClickListener, DetailContract.View, GroupMembersAdapter.OnShowAllListener, PresenterLoaderCallbacks.PresenterCallbacks {
    private GroupDetailPresenter presenter;
    private FragmentGroupDetailBinding binding;
    private GroupMembersAdapter adapter;

    @Override
    public Object createPresenter() {
        // The loader callbacks call this when they need a presenter; buildPresenter picks the
        // constructor from the arguments.
        return buildPresenter();
    }

    @Override
    public void onPresenterReady(Object presenter) {
        // Attaching here means presenter callbacks can only reach this fragment after the loader
        // has delivered the presenter.
        setPresenter((GroupDetailPresenter) presenter);
    }

    /**
     * The argument keys are read back in buildPresenter and must stay identical.
     */
    public static Fragment newInstance(Group group, boolean justJoined) {
        final Bundle arguments = new Bundle();
        arguments.putParcelable("group", group);
        arguments.putBoolean("justJoined", justJoined);
        GroupDetailFragment f = new GroupDetailFragment();
        f.setArguments(arguments);
        return f;
    }

    public static Fragment newInstanceForSlug(String slug) {
        final Bundle arguments = new Bundle();
        arguments.putString("groupSlug", slug);
        GroupDetailFragment f = new GroupDetailFragment();
        f.setArguments(arguments);
        return f;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so onCreateOptionsMenu is called and the leave and report items exist.
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_group_detail, container, false);
        // true gives the member list a caption row; this fragment is the show-all listener, so the
        // show-all row leads to the full member list.
        adapter = new GroupMembersAdapter(true, this);

        binding.joinButton.setOnClickListener(this);
        binding.showLeaderboardText.setOnClickListener(this);
        binding.inviteButton.setOnClickListener(this);
        binding.errorState.buttonRetry.setOnClickListener(this);

        binding.memberList.setHasFixedSize(false);
        // Vertical scrolling is turned off so the member list does not scroll on its own; together
        // with setHasFixedSize(false) its items are laid out inside the surrounding scroll view.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        binding.memberList.setLayoutManager(layoutManager);

        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The presenter is requested only after the binding exists, because its constructors call
        // view methods that use the binding.
        new PresenterLoaderCallbacks<GroupDetailPresenter>(getActivity(), this).startLoader(getActivity().getSupportLoaderManager());
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The presenter may not have been delivered yet when the view is destroyed, hence the null
        // check; detaching keeps later results from reaching the destroyed binding.
        if (presenter != null) {
            presenter.onViewDetached();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.groups_menu_detail_leave) {
            // The call falls through to super, so the result is whatever the parent returns.
            presenter.leaveGroup();
        }
        return super.onOptionsItemSelected(item);
    }

    private MenuItem leaveMenuItem;
    private MenuItem reportMenuItem;
    /**
     * Visibility flags outlive the menu items: the presenter may set them before the menu is
     * inflated, and onCreateOptionsMenu applies the stored values.
     */
    private boolean leaveVisible = false;
    private boolean reportVisible = false;

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.groups_menu_details, menu);
        leaveMenuItem = menu.findItem(R.id.groups_menu_detail_leave);
        leaveMenuItem.setVisible(leaveVisible);

        reportMenuItem = menu.findItem(R.id.groups_menu_detail_report);
        reportMenuItem.setVisible(reportVisible);
    }

    public GroupDetailPresenter buildPresenter() {
        // A missing group argument means the fragment was made by newInstanceForSlug, so the slug
        // path with a RemoteGroupLoader is used.
        final Group group = getArguments().getParcelable("group");

        MemberListRepositoryImpl memberListRepository = new MemberListRepositoryImpl(getActivity());
        if (group != null) {
            final boolean justJoined = getArguments().getBoolean("justJoined");
            return new GroupDetailPresenter(group, justJoined, memberListRepository, AndroidSchedulers.mainThread());
        } else {
            RemoteGroupLoader groupLoader = new RemoteGroupLoader(getActivity());
            String slug = getArguments().getString("groupSlug");
            return new GroupDetailPresenter(slug, memberListRepository, groupLoader, AndroidSchedulers.mainThread());
        }
    }

    public void setPresenter(GroupDetailPresenter presenter) {
        this.presenter = presenter;
        this.presenter.onViewAttached(this);
    }

    @Override
    public void showGroupBasicInfo(Group group) {
        // Showing the info also ends the group loading state that showGroupLoading started.
        binding.progressBarGroup.setVisibility(View.GONE);
        binding.scrollView.setVisibility(View.VISIBLE);

        Glide
                .with(getContext())
                .load(group.imageUrl)
                .placeholder(R.drawable.img_group_default)
                .transform(new CircleCrop(getContext()))
                .into(binding.image);
        binding.description.setText(group.descriptionShort);
        binding.description.setVisibility(!TextUtils.isEmpty(group.descriptionShort) ? View.VISIBLE : View.GONE);
        // Every count other than 1 takes the plural string, for example 0 gives the plural form
        // and 1 the singular.
        if (group.memberCount != 1) {
            binding.memberCount.setText(getString(R.string.groups_overview_item_membercount_plural, group.memberCount));
        } else {
            binding.memberCount.setText(getString(R.string.groups_overview_item_membercount_singular, group.memberCount));
        }
        binding.name.setText(group.name);
    }

    @Override
    public void showMemberListLoading() {
        binding.progressBarMemberList.setVisibility(View.VISIBLE);
        // The join container is hidden while members load, so it stays hidden for members unless
        // the presenter shows it again.
        binding.joinContainer.setVisibility(View.GONE);
    }

    @Override
    public void showMembers(List<User> members, boolean hasMoreMembers) {
        binding.progressBarMemberList.setVisibility(View.GONE);
        // The adapter is set again on every call, which attaches it to the list the first time
        // members arrive.
        adapter.setMembers(members, hasMoreMembers);
        binding.memberList.setAdapter(adapter);
        binding.memberList.setVisibility(View.VISIBLE);
    }

    @Override
    public void showLeaderboardAction() {
        binding.showLeaderboardContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void showJoinContainer() {
        binding.joinProgressBar.setVisibility(View.GONE);
        binding.joinButton.setVisibility(View.VISIBLE);
        binding.joinContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void showJoinProgress() {
        binding.joinButton.setVisibility(View.GONE);
        binding.joinProgressBar.setVisibility(View.VISIBLE);
        binding.joinContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void showJustJoined() {
        binding.alreadyJoinedContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void showJoinFailed() {
        Toast.makeText(getActivity(), R.string.groups_join_failed, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onClick(View v) {
        if (v == binding.joinButton) {
            presenter.joinGroup();
        } else if (v == binding.showLeaderboardText) {
            presenter.onLeaderboardClicked();
        } else if (v == binding.inviteButton) {
            presenter.onInviteClicked();
        } else if (v == binding.errorState.buttonRetry) {
            presenter.retry();
        }
    }

    @Override
    public void onShowAllClicked() {
        presenter.onMemberListClicked();
    }

    @Override
    public void displayFullMemberList(Group group) {
        startActivity(GroupMemberListActivity.createIntent(getActivity(), group));
    }

    @Override
    public void displayLeaderboard(Group group) {
        startActivity(GroupLeaderboardActivty.createIntent(getActivity(), group));
    }

    @Override
    public void showInviteSection() {
        binding.inviteSection.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideInviteSection() {
        binding.inviteSection.setVisibility(View.GONE);
    }

    @Override
    public void displayInviteScreen(Group group) {
        startActivity(GroupInviteActivity.createIntent(getActivity(), group));
    }

    @Override
    public void showGroupLoading() {
        binding.progressBarGroup.setVisibility(View.VISIBLE);
        binding.scrollView.setVisibility(View.GONE);
    }

    @Override
    public void close() {
        // Results can arrive after the fragment has left its activity, so calls that need the
        // activity are skipped then.
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void showErrorDialog(int title, int message) {
        if (getActivity() != null) {
            // The OK button has an empty handler, so pressing it just dismisses the dialog.
            new AlertDialog.Builder(getActivity()).setTitle(title).setMessage(message).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            }).show();
        }
    }


    @Override
    public void setLeaveMenuItemVisibility(boolean visible) {
        leaveVisible = visible;
        // Before the menu is inflated only the flag is stored.
        if (leaveMenuItem != null) {
            leaveMenuItem.setVisible(visible);
        }
    }

    @Override
    public void showErrorGroupNotFound() {
        if (getActivity() == null) {
            return;
        }

        // The overview screen is brought to the front with CLEAR_TOP and told through the
        // showError extra to report the failure, and this activity finishes so back does not
        // return to the missing group.
        Intent i = GroupsOverviewActivity.getStartIntent(getActivity());
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.putExtra("showError", true);
        startActivity(i);
        getActivity().finish();
    }

    @Override
    public void showErrorNoConnectionState() {
        binding.errorState.icon.setImageResource(R.drawable.ic_group_error_state);
        binding.errorState.title.setText(R.string.groups_error_state_details_title);
        binding.errorState.message.setText(R.string.groups_error_state_details_message);
        binding.errorState.buttonRetry.setText(R.string.groups_error_state_details_retry);
        // The texts are set on every call, and the retry button in this state calls
        // presenter.retry through onClick.
        binding.errorState.getRoot().setVisibility(View.VISIBLE);
    }

    @Override
    public void hideErrorState() {
        binding.errorState.getRoot().setVisibility(View.GONE);
    }

    /**
     * A LinearLayoutManager that never scrolls vertically; it keeps a reference to the fragment
     * passed in.
     */
    static class NonScrollingLayoutManager extends LinearLayoutManager {
        final GroupDetailFragment fragment;

        NonScrollingLayoutManager(GroupDetailFragment fragment, Context context) {
            super(context);
            this.fragment = fragment;
        }

        @Override
        public boolean canScrollVertically() {
            return false;
        }
    }
}
