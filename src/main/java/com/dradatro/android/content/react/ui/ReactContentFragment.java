package com.dradatro.android.content.react.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dradatro.android.content.react.ReactNativeManager;
import com.facebook.react.ReactRootView;

/**
 * Shows React content: a root view started by the {@link ReactNativeManager} with the fragment's
 * arguments as launch properties, kept in step with the fragment's lifecycle. The host activity
 * must be a DefaultHardwareBackBtnHandler; back presses go to React first
 * ({@link #handleBackPressed()}).
 */
public class ReactContentFragment extends Fragment
{
    private ReactRootView rootView;

    public static ReactContentFragment newInstance(Bundle initialProps)
    {
        ReactContentFragment fragment = new ReactContentFragment();
        fragment.setArguments(initialProps);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView = new ReactRootView(getActivity());
        ReactNativeManager manager = ReactNativeManager.getInstance();
        manager.setCurrentActivity(getActivity());
        manager.startReactApplication(rootView, getArguments());
        return rootView;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        ReactNativeManager.getInstance().setCurrentActivity(getActivity());
        ReactNativeManager.getInstance().onResume();
    }

    @Override
    public void onPause()
    {
        ReactNativeManager.getInstance().onPause();
        super.onPause();
    }

    @Override
    public void onDestroyView()
    {
        if (rootView != null)
        {
            ReactNativeManager.getInstance().onHostDestroy();
            rootView = null;
        }
        super.onDestroyView();
    }

    /** Lets React handle the back press; false when there is no React instance to take it. */
    public boolean handleBackPressed()
    {
        return ReactNativeManager.getInstance().handleBackPressed();
    }
}
