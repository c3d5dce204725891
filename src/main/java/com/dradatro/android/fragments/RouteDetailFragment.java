/*
 * Shows one route's details: static map, altitude graph, collapsible description, tag chips,
 * rating and a "use" action. onCreateView inflates the layout through Binder and caches its views.
 * onActivityCreated then fetches the RouteViewModel from the host activity and fills those views,
 * so it relies on onCreateView having run first. Tapping a rating view opens a
 * RatingDialogFragment whose result comes back through onRatingSelected. That method stores the
 * rating locally, sends it to the web service, and copies the server's rating summary back into
 * the shared view model.
 */
package com.dradatro.android.fragments;

import android.app.Activity;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import at.dradatro.server.comm.resources.data.routes.RatingInfo;
import at.dradatro.server.comm.resources.data.routes.RouteRateResponse;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dradatro.android.activities.RouteDetailActivity;
import com.dradatro.android.common.ui.layout.FlowLayout;
import com.dradatro.android.common.util.debug.Log;
import com.dradatro.android.contentProvider.ContentProviderManager;
import com.dradatro.android.fragments.base.DradatroFragment;
import com.dradatro.android.layout.GraphView;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.net.DradatroWebserviceDataWrapper;
import com.dradatro.android.util.GraphViewComputationUtil;
import com.dradatro.android.util.DradatroUtils;
import com.dradatro.android.util.StaticMapUrl;
import com.dradatro.android.viewmodel.RouteViewModel;
import com.dradatro.android.viewmodel.RouteViewModelProvider;
import com.dradatro.android.webservice.Webservice;
import com.dradatro.android.webservice.callbacks.NetworkListener;

import minezo.binding.Binder;

public class RouteDetailFragment extends DradatroFragment implements RatingDialogFragment.RatingListener
{
    private View rootView;
    /**
     * Kept from onCreateView so that onActivityCreated can bind the view model to the same
     * inflated views.
     */
    private Binder.InflateResult inflateResult;
    private ImageView staticMap;
    private ProgressBar staticMapProgress;
    private GraphView graph;

    LinearLayout descriptionContainer;
    TextView description;
    ImageView descriptionHandle;

    private LinearLayout tagsContainer;
    private FlowLayout tags;

    private LinearLayout ratingContainer;

    private LinearLayout useContainer;

    /**
     * Stays null when the host activity does not implement RouteViewModelProvider. In that case no
     * data is bound and the rating listener has nothing to read.
     */
    RouteViewModel routeViewModel;

    /**
     * True whenever the description is clamped to four lines, and false when all lines are shown.
     */
    boolean expanded = false;
    /**
     * Full line count of the description, measured after the first layout and used to restore its
     * whole height.
     */
    int lineCount = 0;


    public static RouteDetailFragment newInstance()
    {
        return new RouteDetailFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        inflateResult = Binder.inflateView(getActivity(), R.layout.fragment_route_detail, container, false);
        rootView = inflateResult.rootView;

        staticMap = (ImageView)rootView.findViewById(R.id.fragment_route_detail_staticmap);
        staticMapProgress = (ProgressBar)rootView.findViewById(R.id.fragment_route_detail_staticmap_progress);
        graph = (GraphView)rootView.findViewById(R.id.fragment_route_detail_graph);
        descriptionContainer = (LinearLayout)rootView.findViewById(R.id.fragment_route_detail_description_container);
        description = (TextView)rootView.findViewById(R.id.fragment_route_detail_description);
        descriptionHandle = (ImageView)rootView.findViewById(R.id.fragment_route_detail_description_handle);

        tagsContainer = (LinearLayout)rootView.findViewById(R.id.fragment_route_detail_tags_container);
        tags = (FlowLayout)rootView.findViewById(R.id.fragment_route_detail_tags);

        ratingContainer = (LinearLayout)rootView.findViewById(R.id.fragment_route_detail_rating);

        useContainer = (LinearLayout)rootView.findViewById(R.id.fragment_route_detail_use);

        // The community rating view and the rating container both open the same rating dialog.
        rootView.findViewById(R.id.fragment_route_detail_community_rating).setOnClickListener(ratingClickListener);
        ratingContainer.setOnClickListener(ratingClickListener);

        useContainer.setOnClickListener(useClickListener);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // The view model comes only from the host activity, so this fragment needs a host that
        // implements RouteViewModelProvider to show anything.
        if (getActivity() instanceof RouteViewModelProvider)
        {
            routeViewModel = ((RouteViewModelProvider)getActivity()).getRouteViewModel();
        }

        if (routeViewModel != null)
        {
            Binder.bindView(getActivity(), inflateResult, routeViewModel);

            // The map view and its progress bar are hidden together, so no empty spinner is left
            // behind.
            if (DradatroUtils.shouldHideStaticMap(getActivity()))
            {
                staticMap.setVisibility(View.GONE);
                staticMapProgress.setVisibility(View.GONE);
            }
            else
            {
                int width = StaticMapUrl.getMapWidth(getActivity());
                // The height is derived from the width, and the view is sized before the image
                // loads so the space is reserved while it downloads.
                int height = StaticMapUrl.getMapHeight(width);
                staticMap.setLayoutParams(new FrameLayout.LayoutParams(width, height));

                ImageLoader.getInstance().displayImage(routeViewModel.getStaticMapUrl(getActivity()), staticMap);
            }

            // GraphViewComputationUtil is built with 200 as its point count and turns gpsTrace
            // into an altitude series over the route distance. That same distance becomes the
            // graph's x-axis maximum.
            int numPoints = 200;
            int length = routeViewModel.distance.get();
            GraphViewComputationUtil graphViewComputationUtil = new GraphViewComputationUtil(numPoints);
            float[] heightSeries = graphViewComputationUtil.buildAltitudeSeries(routeViewModel.gpsTrace, length);

            graph.setDistanceBased(true);
            graph.setMetric(routeViewModel.metric.get());
            graph.setXMax(length);
            graph.setColorY1(getActivity().getResources().getColor(R.color.accent));
            graph.setSeriesStyle(0, Paint.Style.FILL_AND_STROKE);
            graph.setData(0, heightSeries);
            graph.invalidate();

            description.setText(Html.fromHtml(routeViewModel.description.get()));
            // The line count is only known after layout, so it is read in a global layout callback
            // rather than right after setText.
            description.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
            {
                @Override
                public void onGlobalLayout()
                {
                    // An empty description hides the whole container, handle included.
                    if("".equals(description.getText().toString()))
                    {
                        descriptionContainer.setVisibility(View.GONE);
                    }
                    else
                    {
                        lineCount = description.getLineCount();
                        // For example, a 7-line description is clamped to 4 lines and lineCount
                        // keeps 7 for expanding. A description of 4 lines or fewer gets no handle
                        // and no click listener.
                        if (lineCount > 4)
                        {
                            expanded = true;
                            descriptionContainer.setOnClickListener(expandClickListener);
                            description.setMaxLines(4);
                            descriptionHandle.setVisibility(View.VISIBLE);
                        }
                    }

                    // The listener removes itself after its first call, so later layouts don't
                    // clamp the text again or reset the expanded state.
                    description.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            });

            //tags
            if (routeViewModel.getTagCount() > 0)
            {
                // Tags are added group by group in a fixed order: surface, recommended, profile,
                // frequented, additional. Each group's array comes back sorted and localized.
                String[] array = routeViewModel.getSortedLocalizedArrayFromTagString(getActivity(), routeViewModel.tagsSurface);
                for (String s : array)
                {
                    addTag(s);
                }
                array = routeViewModel.getSortedLocalizedArrayFromTagString(getActivity(), routeViewModel.tagsRecommended);
                for (String s : array)
                {
                    addTag(s);
                }
                array = routeViewModel.getSortedLocalizedArrayFromTagString(getActivity(), routeViewModel.tagsProfile);
                for (String s : array)
                {
                    addTag(s);
                }
                array = routeViewModel.getSortedLocalizedArrayFromTagString(getActivity(), routeViewModel.tagsFrequented);
                for (String s : array)
                {
                    addTag(s);
                }
                array = routeViewModel.getSortedLocalizedArrayFromTagString(getActivity(), routeViewModel.tagsAdditional);
                for (String s : array)
                {
                    addTag(s);
                }
            }
            else
            {
                // With no tags at all, the container and its heading are hidden instead of showing
                // an empty flow layout.
                tagsContainer.setVisibility(View.GONE);
            }
        }
    }

    private void addTag(String tag)
    {
        // Empty strings are skipped so no blank chip appears.
        if (!tag.equals(""))
        {
            // Inflated without a parent, so each chip gets its layout parameters from the
            // FlowLayout when it is added.
            TextView view = (TextView)LayoutInflater.from(getActivity()).inflate(R.layout.view_tag, null);
            view.setText(tag);
            tags.addView(view);
        }
    }

    View.OnClickListener expandClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // Toggles between the four-line limit and the full lineCount measured earlier, and
            // flips the arrow icon to match.
            expanded = !expanded;
            if(expanded)
            {
                description.setMaxLines(4);
                descriptionHandle.setImageResource(R.drawable.ic_more_arrow_down);
            }
            else
            {
                description.setMaxLines(lineCount);
                descriptionHandle.setImageResource(R.drawable.ic_more_arrow_up);
            }
        }
    };

    private View.OnClickListener ratingClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            FragmentManager fm = getActivity().getSupportFragmentManager();
            // The dialog opens with the current user rating preselected. Its result reaches
            // onRatingSelected because this fragment registers itself as the listener.
            RatingDialogFragment ratingDialog = RatingDialogFragment.newInstance(routeViewModel.userRating.get());
            ratingDialog.setListener(RouteDetailFragment.this);
            ratingDialog.show(fm, "fragment_rating");
        }
    };

    private View.OnClickListener useClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            Activity activity = getActivity();
            // Guards against clicks that arrive after the fragment has been detached or while the
            // activity is finishing. The host is assumed to be a RouteDetailActivity.
            if(activity != null && !activity.isFinishing())
            {
                ((RouteDetailActivity)activity).useRoute();
            }
        }
    };

    @Override
    public final void onRatingSelected(float rating)
    {
        // The rating is first applied to the view model and saved locally, so the UI updates
        // before the network call returns.
        routeViewModel.userRating.set(rating);
        ContentProviderManager.getInstance(getActivity()).updateRouteRating(routeViewModel.internalId.get(), routeViewModel.userRating.get());
        // The activity is captured now because the callback runs later, when getActivity might
        // return something else.
        final Activity activity = getActivity();

        // The server receives an integer, so a rating of 3.5 is sent as 3.
        Webservice.rateRoute(DradatroWebserviceDataWrapper.createRouteRateHelper(routeViewModel.userRating.get().intValue()), routeViewModel.serverRouteId.get(), new NetworkListener()
        {
            @Override
            public void onSuccess(final int i, final Object response)
            {
                Log.log("dradatro", "successfully updated rating!");
                if (response != null && response instanceof RouteRateResponse)
                {
                    final RatingInfo info = ((RouteRateResponse)response).getRating();
                    // The server's rating summary is saved locally under the server route id.
                    ContentProviderManager.getInstance(activity).saveRatingInfo(routeViewModel.serverRouteId.get(), info);
                    // View model fields are bound to views, so the returned average, count and own
                    // rating are applied on the UI thread. The own rating then replaces the value
                    // set locally above.
                    activity.runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            routeViewModel.communityRating.set(info.getAverage());
                            routeViewModel.ratingUserCount.set(info.getCount());
                            routeViewModel.userRating.set(info.getOwn().floatValue());
                        }
                    });
                }
            }

            @Override
            public void onError(int i, Exception e, String s)
            {
                // On failure only a log entry is written. The locally saved rating stays and the
                // community figures are not updated.
                Log.log("dradatro", "error updating rating!");
            }
        });
    }

}
