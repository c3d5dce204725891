/*
 * Shows one zoomable image loaded from the "url" argument, with a progress bar that is hidden once
 * the image resource arrives. newInstance stores the URL, onCreate reads it back, and onCreateView
 * inflates the layout, registers this fragment as the image view's tap listener and starts the
 * load into that view. A single tap asks the host to toggle fullscreen when the host is a
 * GeotagBrowserActivity; double taps and touches are ignored.
 */
package com.dradatro.android.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.dradatro.android.activities.GeotagBrowserActivity;
import com.dradatro.android.mountainbike.pro.R;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

public class FragmentFactory extends Fragment implements ImageViewTouch.OnImageViewTouchListener
{

    private String imageUrl;
    private ImageViewTouch imageView;
    private ProgressBar progressBar;

    public static FragmentFactory newInstance(String imageUrl)
    {
        FragmentFactory fragment = new FragmentFactory();
        Bundle bundle = new Bundle();
        // Stored as a Serializable but read with getString in onCreate, which works because the
        // value is a String.
        bundle.putSerializable("url", imageUrl);

        fragment.setArguments(bundle);

        return fragment;
    }

    public FragmentFactory()
    {
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        imageUrl = getArguments().getString("url");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_geotag, container, false);

        imageView = (ImageViewTouch) view.findViewById(R.id.fragment_geotag_image);
        progressBar = (ProgressBar) view.findViewById(R.id.fragment_geotag_progress);
        imageView.setTapListener(this);

        Glide.with(this).load(imageUrl).listener(new RequestListener<String, GlideDrawable>()
        {
            // Takes the loaded resource, hides the progress bar and returns false.
            @Override
            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFirstResource, boolean isFromMemoryCache)
            {
                progressBar.setVisibility(View.GONE);
                return false;
            }

            // Takes an exception and returns false without touching the progress bar, so the bar
            // stays visible in that case.
            @Override
            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource)
            {
                return false;
            }
        }).into(imageView);

        return view;
    }

    @Override
    public void onSingleTap()
    {
        FragmentActivity activity = getActivity();
        // With any other host activity the tap does nothing.
        if (activity instanceof GeotagBrowserActivity)
        {
            ((GeotagBrowserActivity)activity).toggleFullscreen();
        }
    }

 @Override
    public void onDoubleTap()
    {

    }

    @Override
    public void onTouch()
    {

    }
}
