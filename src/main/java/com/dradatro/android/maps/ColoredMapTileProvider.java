/*
 * Renders the route as colored tiles for a Google Maps tile overlay. setRoute stores the points,
 * their longitude/latitude bounding box and the gradient segments built by GradientHelper. getTile
 * returns NO_TILE when a tile's box misses the route box. Otherwise it clears the shared bitmap,
 * draws each segment that touches the tile with a LinearGradient shader, and returns the bitmap
 * PNG-encoded. The methods are synchronized because one bitmap, canvas, path and set of scratch
 * points are reused by every call.
 */
package com.dradatro.android.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Tile;
import com.google.android.gms.maps.model.TileProvider;
import com.dradatro.android.util.DradatroUtils;

import java.io.ByteArrayOutputStream;
import java.util.List;

public class ColoredMapTileProvider implements TileProvider {
	
	/**
	 * Web Mercator tile edge in pixels. Rendering uses scale·tileSize, so 512 px per tile with
	 * scale 2.
	 */
	private final int tileSize = 256;
	
	private LatLng[] routePoints = new LatLng[0];
	
	private final RectF tileBounds = new RectF();
	private final RectF routeBounds = new RectF();
	
	private int bitmapWidth, bitmapHeight;
	private Bitmap bitmap;
	private final Paint strokePaint;
	private ColorCalculator<?> colorCalculator;
	private GradientInfo[] gradients = new GradientInfo[0];
	
	PointF southWestPoint = new PointF(), northEastPoint = new PointF(), startPoint = new PointF();
	private final PointF currentPoint = new PointF(), lastPoint = new PointF();
	
	private final Canvas canvas;
	private int scale = 2; // 1 = tile size, 2 = 2*tile size, 3 = ...
	private final Paint outlinePaint;
	private final Rect clipRect;
	private final Path routePath = new Path();
	
	public ColoredMapTileProvider(Context context, int color) {
		this.bitmapWidth = this.scale * this.tileSize;
		this.bitmapHeight = this.scale * this.tileSize;
		
		// ARGB_4444 stores 4 bits per channel, half the memory of ARGB_8888.
		this.bitmap = Bitmap.createBitmap(this.bitmapWidth, this.bitmapHeight, Bitmap.Config.ARGB_4444);
		canvas = new Canvas(this.bitmap);
		
		this.strokePaint = new Paint();
		float displayDensity = context.getResources().getDisplayMetrics().density;
		// Denser screens get a thinner dp stroke: above 2 → 2 dp, from 1.5 to 2 → 2.5 dp, between
		// 1 and 1.5 → 3.5 dp, otherwise 4.5 dp.
		if (displayDensity > 2f){
			strokePaint.setStrokeWidth(DradatroUtils.dpToPx(context,2f));
		} else if (displayDensity >= 1.5){
			strokePaint.setStrokeWidth(DradatroUtils.dpToPx(context,2.5f));
		} else if (displayDensity > 1){
			strokePaint.setStrokeWidth(DradatroUtils.dpToPx(context,3.5f));
		} else {
			strokePaint.setStrokeWidth(DradatroUtils.dpToPx(context,4.5f));
		}
		
		
		strokePaint.setColor(color);
		strokePaint.setAntiAlias(true);
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setStrokeJoin(Paint.Join.ROUND);
		strokePaint.setStrokeCap(Paint.Cap.ROUND);
		strokePaint.setAlpha(255);
		
		this.outlinePaint = new Paint();
		this.outlinePaint.setStyle(Paint.Style.STROKE);
		this.outlinePaint.setStrokeWidth(0f);
		this.outlinePaint.setColor(0xFFFFFFFF);
		this.outlinePaint.setAntiAlias(true);
		
		// Range check for unscaled tile-relative positions. Points from -1024 to 1024 px around
		// the tile origin (with a 512 px bitmap) enter the path, so segments that leave the tile
		// still reach its edge.
		this.clipRect = new Rect(-2 * this.bitmapWidth, -2 * this.bitmapHeight, 2 * this.bitmapWidth, 2 * this.bitmapHeight);
	}
	
	@Override
	public synchronized Tile getTile(int x, int y, int z) {
		Tile result = null;
		
		// Longitude forms left/right and latitude forms bottom/top. Row y is the tile's north
		// edge, so bottom gets the larger latitude and top the smaller one, the order
		// RectF.intersects expects. Example: z = 1, y = 0 gives bottom ≈ 85.05 and top = 0.
		this.tileBounds.bottom = ColoredMapTileProvider.tileYToLatitude(y, z);
		this.tileBounds.top = ColoredMapTileProvider.tileYToLatitude(y+1, z);
		this.tileBounds.left = ColoredMapTileProvider.tileXToLongitude(x, z);
		this.tileBounds.right = ColoredMapTileProvider.tileXToLongitude(x+1, z);
		
		// Cheap rejection by bounding boxes before any drawing.
		boolean routeInBounds = RectF.intersects(this.tileBounds, this.routeBounds);
		
		
		if (!routeInBounds) {
			result = TileProvider.NO_TILE;
		}
		else {
			// The bitmap is shared between tiles, so it is cleared to transparent before each
			// draw.
			this.bitmap.eraseColor(0);
			
			// The builder sorts the corners, so the bounds come out correct even though "sw" is
			// built from the north row.
			LatLng sw = new LatLng(tileYToLatitudeExact(y, z), tileXToLongitudeExact(x, z));
			LatLng ne = new LatLng(tileYToLatitudeExact(y + 1, z), tileXToLongitudeExact(x + 1, z));
			LatLngBounds bounds = LatLngBounds.builder().include(sw).include(ne).build();
			
			if (this.routePoints.length > 0) {
				this.drawRoute(z, bounds);
			}			
			Bitmap bitmap = this.bitmap;  
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			// PNG is lossless, so the quality value 100 does not change the output.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
			byte[] byteArray = stream.toByteArray();
			
			result = new Tile(this.bitmapWidth, this.bitmapHeight, byteArray);
		}
		
		return result;
	}
	
	public final synchronized void setRoute(List<LatLng> routePoints, ColorCalculator<?> colorCalculator) {
		this.colorCalculator = colorCalculator;
		if (this.colorCalculator == null) {
			this.strokePaint.setShader(null);
		}
		// Array form of the route for indexed access while drawing.
		this.routePoints = routePoints.toArray(new LatLng[0]);
		
		if (routePoints.size() != 0) { //preprocess bounds and gradients
			LatLng current = routePoints.get(0); //get first point
			// Starts the box at the first point and grows it with every point. Longitude goes to
			// left/right and latitude to top/bottom, the same layout as tileBounds.
			RectF routeBounds = new RectF((float)current.longitude, (float)current.latitude, (float)current.longitude, (float)current.latitude);
			
			for (LatLng point : routePoints) {
				routeBounds.union((float)point.longitude, (float)point.latitude);
			}
			this.routeBounds.set(routeBounds);
	
			GradientHelper helper = new GradientHelper();
			List<GradientInfo> gradients = helper.buildGradients(routePoints, colorCalculator);
			
			this.gradients = gradients.toArray(new GradientInfo[0]);
		}
	}
	
	/**
	 * Projects the tile corners to world pixels. For every gradient segment whose bounds overlap
	 * the tile, it builds a path through the segment's point range, positioned relative to the
	 * tile's west and north edges and multiplied by scale. The path is stroked with a gradient
	 * running from the segment's first point to the last position it computed.
	 */
	private synchronized void drawRoute(int zoom, final LatLngBounds bounds) {
		float x1 = 0, y1 = 0;
		boolean gradientVisible;
		GradientInfo gradient;
		int startRoutePointIndex, endRoutePointIndex;
		LatLng currentLatlng;
		
		// determine top left corner on infinite map by converting bounds to google-maps-pixel-coordinates
		GoogleProjection.fromLatLngToPixel((float)bounds.southwest.latitude, (float)bounds.southwest.longitude, zoom, this.southWestPoint);
		GoogleProjection.fromLatLngToPixel((float)bounds.northeast.latitude, (float)bounds.northeast.longitude, zoom, this.northEastPoint);
		
		for (int i=0; i < this.gradients.length; i++) {
			gradient = this.gradients[i];
			gradientVisible = bounds.southwest.longitude <= gradient.bounds.northeast.longitude && 
								gradient.bounds.southwest.longitude <= bounds.northeast.longitude && 
								bounds.southwest.latitude <= gradient.bounds.northeast.latitude && 
								gradient.bounds.southwest.latitude <= bounds.northeast.latitude;
			
			
			if (gradientVisible) {
				startRoutePointIndex = gradient.startIndex;
				endRoutePointIndex = gradient.endIndex;
				
				// path points
				
				this.routePath.reset();
				
				//set path start

				int counter = 0;
				GoogleProjection.fromLatLngToPixel((float)this.routePoints[startRoutePointIndex].latitude, (float)this.routePoints[startRoutePointIndex].longitude, zoom, this.startPoint);					
				// Besides the segment's end index, the route length also bounds the loop.
				for (int j=startRoutePointIndex; j < endRoutePointIndex + 1 && j < this.routePoints.length; j++) {
					currentLatlng = this.routePoints[j];
					
					GoogleProjection.fromLatLngToPixel((float)currentLatlng.latitude, (float)currentLatlng.longitude, zoom, this.currentPoint);					

					// The first and last points of a segment are always taken. Other points are
					// skipped when they lie within 3 px of the last drawn point on both axes; for
					// example, a move of (2, 1) px is skipped.
					if (j == startRoutePointIndex || j == endRoutePointIndex || 
							(Math.abs(this.currentPoint.x - this.lastPoint.x) > 3f || Math.abs(this.currentPoint.y - this.lastPoint.y) > 3f)) {
						
						// calculate position on temporary bitmap
						x1 = this.currentPoint.x - this.southWestPoint.x;
						y1 = this.currentPoint.y - this.northEastPoint.y;
						
						// The first kept point starts the path with moveTo. The lineTo that
						// follows adds a zero-length segment at the same spot.
						if (this.clipRect.contains((int)x1, (int)y1)) {
							if (counter == 0) {
								this.routePath.moveTo(x1 * this.scale, y1 * this.scale);
							}
																
							this.routePath.lineTo(x1 * this.scale, y1 * this.scale);
							
							// extend the path by a tiny segment at the end point
							if (j == endRoutePointIndex) {
								this.routePath.lineTo(x1 * this.scale + 0.001f, y1 * this.scale + 0.001f);
							}
							
							this.lastPoint.x = this.currentPoint.x;
							this.lastPoint.y = this.currentPoint.y;
							
							counter++;
						}
					}						
				}			
								
				if (this.colorCalculator != null) {
					// The gradient runs from the segment's first point to the last computed point.
					// CLAMP extends the end colors beyond that line.
					this.strokePaint.setShader(new LinearGradient(
							(this.startPoint.x - this.southWestPoint.x) * this.scale, (this.startPoint.y - this.northEastPoint.y) * this.scale, 
							x1 * this.scale, y1 * this.scale, gradient.colors, gradient.fractions, Shader.TileMode.CLAMP));
				}
				// draw directly into final canvas
				this.canvas.drawPath(this.routePath, this.strokePaint);
			}
		}
	}
	
	/**
	 * Tile column to west-edge longitude: x/2^z·360 − 180. Example: x = 1, z = 1 gives 0°.
	 */
	private static float tileXToLongitude(int x, int zoom) {
		return (float)(x / Math.pow(2.0, zoom) * 360.0 - 180.0);
	}
	
	private static float tileYToLatitude(int y, int zoom) {
		return (float)Math.toDegrees(Math.atan(Math.sinh(Math.PI - (2.0 * Math.PI * y) / Math.pow(2.0, zoom))));
	}
	
	private static double tileXToLongitudeExact(int x, int zoom) {
		return x / Math.pow(2.0, zoom) * 360.0 - 180.0;
	}
	
	/**
	 * Tile row to north-edge latitude: atan(sinh(π − 2πy/2^z)), with sinh written out as (e^a −
	 * e^-a)/2 and computed in double precision.
	 */
	private static double tileYToLatitudeExact(int y, int zoom) {
		double latTmp = Math.PI - (2.0 * Math.PI * y) / Math.pow(2.0, zoom);
		return Math.atan((Math.exp(latTmp) - Math.exp(-latTmp)) / 2.0) * (180 / Math.PI);
	}
}
