/*
 * Route list adapter. Each row shows a static map image, name, distance, elevation gain, a tinted
 * sport-type icon, community rating, the distance from the supplied location to the route start
 * and, when enabled, a letter label. setRoutes and addRoutes feed the route list. setMaxItems
 * announces the expected total, so a loading footer row follows the loaded routes until that many
 * arrive. The map image size is unknown until the first row is laid out; a layout listener records
 * it and redraws the list, after which every row loads its map.
 */
package com.dradatro.android.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dradatro.android.common.util.ComputationUtil;
import com.dradatro.android.layout.FixedSizeImageView;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.viewmodel.RouteViewModel;
import com.dradatro.android.viewmodel.converter.DISTANCEFORMAT;
import com.dradatro.android.viewmodel.converter.ELEVATIONFORMAT;
import com.dradatro.android.viewmodel.converter.SPORTTYPEIMAGESWITCH;

import java.util.ArrayList;
import java.util.List;
import android.view.Gravity;

public class RoutesListAdapter
    extends BaseAdapter
{

	private boolean showLabels;
	private int maxItems;
	/**
	 * Label letters for the first ten rows; later rows hide the label.
	 */
	private final static char LETTERS[] = {
		'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J'
	};
	
    private Context context;
    private Location location;
    private TextView footerView;
    private List<RouteViewModel> routes;
    /**
     * Stay 0 until the first row's map view is laid out; while 0, no map images are requested.
     */
    int mapWidth;
    int mapHeight;

    public RoutesListAdapter(Activity activity, Location location)
    {
        showLabels = false;
        maxItems = 0;
        mapWidth = 0;
        mapHeight = 0;
        context = activity;
        this.location = location;
        routes = new ArrayList<RouteViewModel>();
        // One footer view is shared and never given a tag, so getView's tag check never reuses it
        // as a route row.
        footerView = new TextView(context);
        footerView.setText(R.string.loading_more);
        footerView.setGravity(Gravity.CENTER);
        footerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
    }

	public final void enableLabels(boolean flag)
	{
		showLabels = true;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup)
	{
		// the last row shows the loading footer while more routes are expected
		if(i == getCount() - 1 && maxItems > 0 && routes.size() < maxItems)
		{
			// Example: maxItems 25 with 20 loaded routes gives 21 rows, and row 20 is the footer.
			view = footerView;
		} else
		{
			RouteViewModel route = routes.get(i);
			ViewHolder holder;
			if(view != null && view.getTag() != null)
			{
				holder = (ViewHolder)view.getTag();
			} else
			{
				view = LayoutInflater.from(context).inflate(R.layout.list_item_route, viewGroup, false);
				holder = new ViewHolder();
				holder.mapView = (FixedSizeImageView)view.findViewById(R.id.list_item_route_map);
				holder.nameView = (TextView)view.findViewById(R.id.list_item_route_name);
				holder.distanceView = (TextView)view.findViewById(R.id.list_item_route_distance);
				holder.elevationView = (TextView)view.findViewById(R.id.list_item_route_elevation);
				holder.sportTypeView = (ImageView)view.findViewById(R.id.list_item_route_sporttype);
				holder.ratingView = (RatingBar)view.findViewById(R.id.list_item_route_rating);
				holder.distanceToStartView = (TextView)view.findViewById(R.id.list_item_route_distance_to_start);
				holder.letterView = (TextView)view.findViewById(R.id.list_item_route_letter);
				view.setTag(holder);
			}
			// Once the size is known each row loads its map; before that only row 0 installs a
			// listener, and other rows stay without a map until the redraw.
			if(mapWidth > 0)
			{
				ImageLoader.getInstance().displayImage(route.getStaticMapUrl(context, mapWidth, mapHeight, 1), holder.mapView);
			} else
			if(i == 0)
			{
				final ViewHolder layoutHolder = holder;
				// the map size is only known once the first row has been laid out
				layoutHolder.mapView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout()
					{
						if(layoutHolder.mapView.getWidth() > 0)
						{
							layoutHolder.mapView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
							// Guards against several listeners from repeated binds of row 0 each
							// triggering a redraw.
							if(mapWidth == 0)
							{
								mapWidth = layoutHolder.mapView.getWidth();
								mapHeight = layoutHolder.mapView.getHeight();
								RoutesListAdapter.this.notifyDataSetChanged();
							}
						}
					}

				});
			}
			int distance = route.distance.get().intValue();
			boolean metric = route.metric.get().booleanValue();
			String distanceText = DISTANCEFORMAT.formatValue(distance, metric, 1).toString() + " " + getDistanceUnit(context, metric);
			float latitude = route.firstLatitude.get().floatValue();
			float longitude = route.firstLongitude.get().floatValue();
			Location startLocation = new Location("");
			startLocation.setLatitude(latitude);
			startLocation.setLongitude(longitude);
			// Distance in meters, as the 500 km cap of 500000 shows.
			int distanceToStart = (int)ComputationUtil.getDistance(location, startLocation);
			boolean metricToStart = route.metric.get().booleanValue();
			boolean capped = false;
			boolean inDistanceUnit = false;
			if(metricToStart)
			{
				// Integer division: below 1000 m the quotient is 0 and the value shows in meters
				// or feet; from 1000 m on it shows in the distance unit. For example, 999 gives 0
				// and 1500 gives 1.
				if(distanceToStart / 1000 > 0.0F)
					inDistanceUnit = true;
				// capped at 500 km
				if(distanceToStart >= 500000)
				{
					distanceToStart = 500000;
					capped = true;
				}
			} else
			{
				// The miles test divides the same integer quotient, so the switch also happens at
				// 1000 m, about 0.62 miles.
				if(distanceToStart / 1000 / 1.609344F > 0.0F)
					inDistanceUnit = true;
				// capped at 500 miles
				if(distanceToStart >= 804672)
				{
					distanceToStart = 804672;
					capped = true;
				}
			}
			// A capped value gets a "> " prefix; for example, a 600 km start distance in metric
			// reads as "> " followed by 500 km.
			String distanceToStartText = (capped ? "> " : "")
					+ (inDistanceUnit
						? DISTANCEFORMAT.formatValue(distanceToStart, metricToStart, 0, 0).toString()
						: ELEVATIONFORMAT.formatValue(distanceToStart, metricToStart).toString())
					+ " " + (inDistanceUnit ? getDistanceUnit(context, metricToStart) : getElevationUnit(context, metricToStart));
			String elevationText;
			// Routes without elevation gain show an empty field.
			if(route.elevationGain.get() != null)
			{
				int elevationGain = route.elevationGain.get().intValue();
				boolean metricElevation = route.metric.get().booleanValue();
				elevationText = ELEVATIONFORMAT.formatValue(elevationGain, metricElevation).toString() + getElevationUnit(context, metricElevation);
			} else
			{
				elevationText = "";
			}
			String sportType = SPORTTYPEIMAGESWITCH.forwardToOtherSportType("" + route.sportTypeId.get().intValue());
			// getIdentifier returns 0 when no drawable has that name, and sporttype5 is then used.
			int identifier = context.getResources().getIdentifier("sporttype" + sportType, "drawable", context.getPackageName());
			int drawableId = identifier == 0 ? R.drawable.sporttype5 : identifier;
			Drawable drawable = context.getResources().getDrawable(drawableId);
			// mutate keeps the color filter from changing other users of the same cached drawable
			// state.
			drawable.mutate();
			drawable.setColorFilter(-13421773, PorterDuff.Mode.SRC_ATOP);
			holder.nameView.setText(route.name.get());
			holder.distanceView.setText(distanceText);
			holder.elevationView.setText(elevationText);
			holder.sportTypeView.setImageDrawable(drawable);
			// Missing ratings are set to 0 so a recycled row does not keep the previous route's
			// stars.
			if(route.communityRating != null && route.communityRating.get() != null)
				holder.ratingView.setRating(route.communityRating.get().floatValue());
			else
				holder.ratingView.setRating(0.0F);
			holder.distanceToStartView.setText(distanceToStartText);
			if(showLabels && i < LETTERS.length)
			{
				holder.letterView.setVisibility(View.VISIBLE);
				holder.letterView.setText(String.valueOf(LETTERS[i]));
			} else
			{
				holder.letterView.setVisibility(View.GONE);
			}
		}
		return view;
	}


	/**
	 * Does not call notifyDataSetChanged, so the footer count changes on the next redraw; a value
	 * of 0 or less turns the footer off.
	 */
	public final void setMaxItems(int maxItemCount)
	{
		maxItems = maxItemCount;
	}

	private static String getDistanceUnit(Context context, boolean metric)
	{
		int unitResId;

		if(metric)
			unitResId = R.string.km_short;
		else
			unitResId = R.string.miles_short;
		return context.getString(unitResId);
	}

	@Override
	public int getCount()
	{
		int footerRows = 0;
		if(maxItems > 0 && routes.size() < maxItems)
			footerRows = 1;
		return footerRows + routes.size();
	}

	@Override
	public Object getItem(int position)
	{
		// The footer position yields null.
		Object item;
		if(position >= routes.size())
			item = null;
		else
			item = routes.get(position);
		return item;
	}

	@Override
	public long getItemId(int position)
	{
		// 0 for the footer row or a route without an internal id.
		long id = 0;
		if(position < routes.size() && routes.get(position).internalId.get() != null)
		{
			id = routes.get(position).internalId.get().longValue();
        }
		return id;
	}

	private static String getElevationUnit(Context context, boolean metric)
	{
		int unitResId;
		if(metric)
			unitResId = R.string.meter_short;
		else
			unitResId = R.string.feet_short;
		return context.getString(unitResId);
	}

	/**
	 * Clears and then delegates, so only one notifyDataSetChanged fires per replacement.
	 */
	public final void setRoutes(List<RouteViewModel> list)
	{
		routes.clear();
		addRoutes(list);
	}

	public final void addRoutes(List<RouteViewModel> list)
	{
		routes.addAll(list);
		notifyDataSetChanged();
	}

    /**
     * Cached in each route row's tag so recycled rows skip the findViewById lookups.
     */
    static class ViewHolder
    {
        FixedSizeImageView mapView;
        TextView nameView;
        TextView distanceView;
        TextView elevationView;
        ImageView sportTypeView;
        RatingBar ratingView;
        TextView distanceToStartView;
        TextView letterView;
    }

}
