/*
 * Invitations screen fragment. It inflates a data-bound list layout and asks
 * PresenterLoaderCallbacks for a presenter, which arrives through createPresenter and
 * onPresenterReady and is then attached to this view. The presenter is detached when the view is
 * torn down, so the fragment must cope with a view that is destroyed before any presenter has
 * arrived.
 */
package com.dradatro.android.groups.invitations.view;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dradatro.android.groups.GroupsResources;
import com.dradatro.android.groups.databinding.FragmentGroupsInvitationsBinding;
import com.dradatro.android.groups.invitations.InvitationsContract;
import com.dradatro.android.groups.invitations.model.InvitationsModel;
import com.dradatro.android.groups.invitations.presenter.InvitationsPresenter;
import com.dradatro.android.mvp.presenter2.PresenterLoaderCallbacks;

import rx.android.schedulers.AndroidSchedulers;

public class InvitationsFragment extends Fragment implements InvitationsContract.View, PresenterLoaderCallbacks.PresenterCallbacks {

    FragmentGroupsInvitationsBinding binding;
    InvitationsPresenter presenter;
    private InvitationsAdapter adapter;

    /**
     * The loader callbacks call this when they need a new presenter, and construction is delegated
     * to buildPresenter.
     */
    @Override
    public InvitationsPresenter createPresenter() {
        return buildPresenter();
    }

    @Override
    public void onPresenterReady(Object presenter) {
        // The callback parameter is typed Object, so this cast assumes the loader only ever yields
        // what createPresenter built.
        attachPresenter((InvitationsPresenter) presenter);
    }

    /**
     * Stores the user under "user" in the arguments, so the value is kept when the system
     * recreates the fragment.
     */
    public static InvitationsFragment newInstance(String user) {
        Bundle arguments = new Bundle();
        arguments.putString("user", user);
        InvitationsFragment f = new InvitationsFragment();
        f.setArguments(arguments);
        return f;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, GroupsResources.LayoutResources.fragment_groups_invitations, container, false);

        binding.recyclerView.setHasFixedSize(false);
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new InvitationsAdapter();
        binding.recyclerView.setAdapter(adapter);

        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The loader is started in onViewCreated so that the presenter is attached only after the
        // binding exists.
        final PresenterLoaderCallbacks<InvitationsPresenter> presenterLoaderCallbacks =
                new PresenterLoaderCallbacks<>(getActivity(), this);
        presenterLoaderCallbacks.startLoader(getActivity().getSupportLoaderManager());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // presenter stays null until onPresenterReady runs, and that may not have happened when
        // the view is destroyed.
        if (presenter != null)
            presenter.onViewDetached();
    }

    public InvitationsPresenter buildPresenter() {
        InvitationsContract.Model model = new InvitationsModel();
        // Binds the presenter to the Android main-thread scheduler.
        return new InvitationsPresenter(model, AndroidSchedulers.mainThread());
    }

    public void attachPresenter(InvitationsPresenter presenter) {
        this.presenter = presenter;
        this.presenter.onViewAttached(this);
    }
}
