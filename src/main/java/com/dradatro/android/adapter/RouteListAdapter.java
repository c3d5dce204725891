/*
 * Feeds a list of routes to a ListView, one row per route with a map image, name, distance,
 * elevation gain, sport icon, rating, distance from a given location and an optional letter.
 * Routes arrive through replaceRoutes or appendRoutes. When setTotalCount reports more routes than
 * are loaded, getCount adds one extra row, and getView returns a shared loading text for it. The
 * map image size is read once from the first row's layout and stored in mapWidth and mapHeight. A
 * data-set change then redraws every row so Glide can fetch images at that size.
 */
package com.dradatro.android.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.heartratezones.RouteData;
import com.dradatro.android.user.UserSettings2;
import com.dradatro.android.util.LocationUtil;
import com.dradatro.android.common.util.UnitFormatter;

import java.util.ArrayList;
import java.util.List;

public class RouteListAdapter extends BaseAdapter
{
	/**
	 * Letters for the first ten rows when showLetters is on; rows from position 10 on never get a
	 * letter.
	 */
	private static final char[] LETTERS = new char[] { 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J' };

	private final Context context;
	/**
	 * Point from which the distance to each route's start is measured; when null, the
	 * distance-to-start text stays empty.
	 */
	private final Location location;
	/**
	 * Map image size in pixels. It stays zero until the first row's map view has been laid out,
	 * and getView loads no images while it is zero.
	 */
	private int mapWidth;
	private int mapHeight;

	private boolean showLetters = false;

	/**
	 * Timestamp of the route whose name is drawn in the highlight color; 0 highlights nothing.
	 */
	private final long selectedId;

	/**
	 * Route count reported by the caller; 0 turns the loading row off.
	 */
	private int totalCount = 0;

	private List<RouteData> routes;
	/**
	 * One loading row instance, reused for every extra last position. It carries no tag, so if the
	 * list hands it back as convertView, getView inflates a fresh route row instead of reusing it.
	 */
	private TextView loadingView;

	public RouteListAdapter(final Activity activity, final Location location, final long selectedId)
	{
		this.context = activity;
		this.location = location;
		this.selectedId = selectedId;

		this.initViews();
	}

	private void initViews()
	{
		this.routes = new ArrayList<RouteData>();

		this.loadingView = new TextView(this.context);
		this.loadingView.setText(R.string.loading_more);
		this.loadingView.setGravity(Gravity.CENTER);
		this.loadingView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
	}

	public void setShowLetters(final boolean showLetters)
	{
		this.showLetters = showLetters;
	}

	@Override
	public View getView(final int position, final View convertView, final ViewGroup parent)
	{
		// show loading view if necessary
		if (position == this.getCount() - 1 && this.totalCount > 0 && this.routes.size() < this.totalCount)
		{
			// With 20 of 50 routes loaded, getCount is 21 and position 20 lands here.
			return this.loadingView;
		}

		// list item view
		View listItemView;
		final RouteViewHolder holder;
		// Only a view tagged with a RouteViewHolder is reused; any other view, such as the loading
		// row, is replaced by a newly inflated row.
		if (convertView != null && convertView.getTag() != null)
		{
			holder = (RouteViewHolder)convertView.getTag();
			listItemView = convertView;
		}
		else
		{
			listItemView = LayoutInflater.from(this.context).inflate(R.layout.list_item_route, parent, false);
			holder = new RouteViewHolder(listItemView);

			listItemView.setTag(holder);
		}

		// route
		final RouteData route = this.routes.get(position);

		// other info
		final boolean isMetric = UserSettings2.getInstance().isMetricUnitSystem();
		final String distance = UnitFormatter.formatDistanceWithUnit((float)route.getDistance(), 1, this.context);
		String distanceToStart = "";
		if(this.location != null)
		{
			// Whole meters, because distanceToStart truncates the measured distance to an int.
			final int distToStartinMeters = this.distanceToStart(route.getLatitude(), route.getLongitude());
			distanceToStart = formatDistance(this.context, distToStartinMeters, isMetric);
		}
		final String elevation = UnitFormatter.formatElevationWithUnit((float)route.getElevationGain(), this.context);
		final Drawable sportTypeDrawable = getSportTypeDrawable(this.context, route.getSportTypeId());

		// load map image once the map view size is known
		if (this.mapWidth > 0)
		{
			Glide.with(this.context).load(route.getShareUrl(this.context, this.mapWidth, this.mapHeight, 1)).into(holder.map);
		}
		else if (position == 0)
		{
			// Only the first row installs this listener. Rows bound before the size is known show
			// no map until notifyDataSetChanged rebinds them with the stored size.
			holder.map.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
			{
				@Override
				public void onGlobalLayout()
				{
					if (holder.map.getWidth() > 0)
					{
						// The listener removes itself on the first layout with a nonzero width.
						// The mapWidth check stops a second listener from storing the size again
						// or starting another redraw.
						holder.map.getViewTreeObserver().removeGlobalOnLayoutListener(this);

						if (RouteListAdapter.this.mapWidth == 0)
						{
							RouteListAdapter.this.mapWidth = holder.map.getWidth();
							RouteListAdapter.this.mapHeight = holder.map.getHeight();
							RouteListAdapter.this.notifyDataSetChanged();
						}
					}
				}
			});
		}

		// set values
		holder.name.setText(route.getName());
		holder.distance.setText(distance);
		holder.elevation.setText(elevation);
		holder.sportType.setImageDrawable(sportTypeDrawable);

		// The selectedId != 0 test means a route with timestamp 0 is never highlighted when
		// nothing is selected.
		final boolean isSelected = this.selectedId != 0 && this.selectedId == route.getTimestamp();
		holder.name.setTextColor(holder.name.getResources().getColor(isSelected ? R.color.primary : R.color.text_color_primary));

		holder.rating.setRating(route.getAverageRating());
		holder.distanceToStart.setText(distanceToStart);
		if (this.showLetters && position < LETTERS.length)
		{
			holder.letter.setVisibility(View.VISIBLE);
			holder.letter.setText(String.valueOf(LETTERS[position]));
		}
		else
		{
			holder.letter.setVisibility(View.GONE);
		}

		return listItemView;
	}

	public void setTotalCount(final int totalCount)
	{
		this.totalCount = totalCount;
	}

	@Override
	public int getCount()
	{
		// Example: 20 of 50 loaded gives 21 rows; 50 of 50, or totalCount 0, gives just the loaded
		// count.
		return this.totalCount > 0 && this.routes.size() < this.totalCount ? this.routes.size() + 1 : this.routes.size();
	}

	@Override
	public Object getItem(final int position)
	{
		// The loading row position returns null.
		return position < this.routes.size() ? this.routes.get(position) : null;
	}

	@Override
	public long getItemId(final int position)
	{
		// Item ids are route timestamps, the same values compared against selectedId; the loading
		// row gets 0.
		return position < this.routes.size() ? this.routes.get(position).getTimestamp() : 0;
	}

	public void replaceRoutes(final List<RouteData> routes)
	{
		// Clearing first and then delegating to appendRoutes leaves a single notifyDataSetChanged
		// for the whole replacement.
		this.routes.clear();
		this.appendRoutes(routes);
	}

	public void appendRoutes(final List<RouteData> routes)
	{
		this.routes.addAll(routes);
		this.notifyDataSetChanged();
	}

	/**
	 * Falls back to sporttype5 when UnitFormatter returns 0 for the sport type. mutate() gives
	 * this drawable its own state, so the dark gray tint does not spread to other drawables loaded
	 * from the same resource.
	 */
	private static Drawable getSportTypeDrawable(final Context context, final int sportsTypeId)
	{
		int sportTypeIconRes = UnitFormatter.sportTypeIconResId(sportsTypeId, context);
		if (sportTypeIconRes == 0)
		{
			sportTypeIconRes = R.drawable.sporttype5;
		}
		final Drawable sportTypeDrawable = context.getResources().getDrawable(sportTypeIconRes);
		sportTypeDrawable.mutate();
		sportTypeDrawable.setColorFilter(0xff333333, PorterDuff.Mode.SRC_ATOP);

		return sportTypeDrawable;
	}

	/**
	 * Integer division makes distance / 1000 zero below 1000 m in both branches. Distances of 1000
	 * m or more go through UnitFormatter.formatDistance with the distance unit; shorter ones go
	 * through formatElevation with the elevation unit. At or past the cap, the value becomes the
	 * cap and gets a "> " prefix. For example, 600000 m in metric gives "> " plus formatted
	 * 500000, and 300 m gives elevation-formatted 300.
	 */
	private static String formatDistance(final Context context, int distance, final boolean isMetric)
	{
		// distances are capped at 500 km or 500 mi (in meters)
		final int maxDistance = isMetric ? 500000 : 804672;
		String maxDistanceReachedPrefix = "";
		boolean maxDistanceReached = false;
		boolean useDistanceString = false;

		if (isMetric)
		{
			if (distance / 1000 > 0.0f)
			{
				useDistanceString = true;
			}
			if (distance >= maxDistance)
			{
				maxDistanceReached = true;
				maxDistanceReachedPrefix = "> ";
			}
		}
		else
		{
			if (distance / 1000 / (float)1.609344 > 0.0f)
			{
				useDistanceString = true;
			}
			if (distance >= maxDistance)
			{
				maxDistanceReached = true;
				maxDistanceReachedPrefix = "> ";
			}
		}

		if (maxDistanceReached)
		{
			distance = maxDistance;
		}

		return "" + maxDistanceReachedPrefix + (useDistanceString ? UnitFormatter.formatDistance((long)distance) : UnitFormatter.formatElevation(distance)) + " "
				+ (useDistanceString ? UnitFormatter.distanceUnit(context) : UnitFormatter.elevationUnit(context));
	}

	/**
	 * Builds a Location at the route start, asks LocationUtil for its distance from this.location,
	 * and truncates the result toward zero.
	 */
	private int distanceToStart(final float latitude, final float longitude)
	{
		final Location routeStart = new Location("");
		routeStart.setLatitude(latitude);
		routeStart.setLongitude(longitude);
		final double distanceToStart = LocationUtil.getDistance(this.location, routeStart);
		return (int)distanceToStart;
	}

	/**
	 * Holds the row's child views, looked up once at inflation and stored as the row's tag.
	 */
	static class RouteViewHolder
	{
		ImageView map;
		TextView name;
		TextView distance;
		TextView elevation;
		ImageView sportType;
		RatingBar rating;
		TextView distanceToStart;
		TextView letter;

		public RouteViewHolder(final View view)
		{
			this.map = (ImageView)view.findViewById(R.id.list_item_route_map);
			this.name = (TextView)view.findViewById(R.id.list_item_route_name);
			this.distance = (TextView)view.findViewById(R.id.list_item_route_distance);
			this.elevation = (TextView)view.findViewById(R.id.list_item_route_elevation);
			this.sportType = (ImageView)view.findViewById(R.id.list_item_route_sporttype);
			this.rating = (RatingBar)view.findViewById(R.id.list_item_route_rating);
			this.distanceToStart = (TextView)view.findViewById(R.id.list_item_route_distance_to_start);
			this.letter = (TextView)view.findViewById(R.id.list_item_route_letter);
		}
	}

}
