package com.dradatro.android.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Tile;
import com.google.android.gms.maps.model.TileProvider;
import com.dradatro.android.util.SessionUtils;

import java.io.ByteArrayOutputStream;
import java.util.List;

/**
 * Renders a route as transparent map tiles at twice the nominal tile size, with the bitmap,
 * canvas, path and points all reused between calls.
 */
public class PolylineTileProvider implements TileProvider {
    /**
     * Stored as a RectF holding longitude on the x axis and latitude on the y axis, so it can be
     * tested against routeBounds.
     */
    private final RectF tileBounds;
    private final RectF routeBounds;

    // reused across getTile() calls to avoid allocations
    PointF pSwPx;
    PointF pNePx;
    PointF pStart;

    /**
     * Draws into the single shared bitmap, so getTile must stay synchronized.
     */
    private final Canvas canvas;
    private final Path path;
    private final Rect clipRect;
    private LatLng[] points;
    private Segment[] segments;
    private final Paint strokePaint;
    private final Paint outlinePaint;
    private Bitmap bitmap;
    private final int width;
    private final int height;
    private int scale;

    /**
     * Tiles are drawn at scale times this size: 2 * 256 = 512 pixels a side.
     */
    private final int tileSize = 256;
    private TraceColorizer<?> gradientStyle;
    private final PointF scratchPoint;
    private final PointF lastPoint;

    public PolylineTileProvider(final Context context, final int colorPolyline, final GoogleMap googleMap) {
        this.tileBounds = new RectF();
        this.routeBounds = new RectF();
        this.scratchPoint = new PointF();
        this.lastPoint = new PointF();
        this.path = new Path();
        this.points = new LatLng[0];
        this.segments = new Segment[0];
        this.pSwPx = new PointF();
        this.pNePx = new PointF();
        this.pStart = new PointF();
        this.scale = 2;
        this.width = scale * tileSize;
        this.height = scale * tileSize;
        // ARGB_4444 keeps an alpha channel, so tile areas the route does not cross stay
        // transparent.
        this.bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
        this.canvas = new Canvas(bitmap);

        this.strokePaint = new Paint();
        final float density = context.getResources().getDisplayMetrics().density;
        // Screens with more pixels per dp get a thinner line in dp, so the stroke does not grow
        // too heavy in pixels.
        if (density > 2f) {
            strokePaint.setStrokeWidth(SessionUtils.dpToPx(context, 2f));
        } else if (density >= 1.5) {
            strokePaint.setStrokeWidth(SessionUtils.dpToPx(context, 2.5f));
        } else if (density > 1f) {
            strokePaint.setStrokeWidth(SessionUtils.dpToPx(context, 3.5f));
        } else {
            strokePaint.setStrokeWidth(SessionUtils.dpToPx(context, 4.5f));
        }

        strokePaint.setColor(colorPolyline);
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setAlpha(255);

        this.outlinePaint = new Paint();
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setStrokeWidth(0);
        outlinePaint.setColor(Color.WHITE);
        outlinePaint.setAntiAlias(true);

        // Projected points more than two tile widths outside the tile are skipped, so the path
        // never holds far-off coordinates.
        this.clipRect = new Rect(-2 * width, -2 * height, 2 * width, 2 * height);
    }

    @Override
    public synchronized Tile getTile(int x, int y, int zoom) {
        // Uses the float form of the tile bounds only for this fast overlap test against the route
        // bounds.
        computeTileBounds(x, y, zoom, tileBounds);

        // Tiles the route does not touch return NO_TILE, so the map draws nothing for them and no
        // PNG is encoded.
        if (RectF.intersects(tileBounds, routeBounds)) {
            // The bitmap still holds the previous tile, so it has to be cleared first.
            bitmap.eraseColor(0x00000000);
            final LatLng southwest = new LatLng(tileYToLatitudeExact(y, zoom), tileXToLongitudeExact(x, zoom));
            // Tile y grows southward, so y + 1 gives the southern edge; the builder puts the
            // corners in the right order either way.
            final LatLng northeast = new LatLng(tileYToLatitudeExact(y + 1, zoom), tileXToLongitudeExact(x + 1, zoom));
            final LatLngBounds tileLatLngBounds = new LatLngBounds.Builder().include(southwest).include(northeast).build();

            if (points.length > 0) {
                drawRoute(x, y, zoom, tileLatLngBounds);
            }

            final byte[] bytes = toPngBytes(bitmap);
            return new Tile(width, height, bytes);
        } else {
            return NO_TILE;
        }
    }

    /**
     * sets the route, which will be used for the PolylineTile
     *
     * @param points latlongs, which describe the route shown on the maps
     */
    public synchronized void setRoute(List<LatLng> points, final TraceColorizer<?> gradientStyle) {
        this.gradientStyle = gradientStyle;
        if (this.gradientStyle == null) {
            // Without this, the last gradient would keep tinting the solid colour stroke.
            strokePaint.setShader(null);
        }
        this.points = points.toArray(new LatLng[0]);

        final int size = points.size();
        if (size == 0) {
            return;
        }
        LatLng latLng = points.get(0);
        // Starts the union from the first point so that 0,0 never ends up inside the bounds.
        RectF bounds = new RectF((float) latLng.longitude, (float) latLng.latitude, (float) latLng.longitude, (float) latLng.latitude);
        for (LatLng curr : points) {
            bounds.union((float) curr.longitude, (float) curr.latitude);
        }

        this.routeBounds.set(bounds);

        final TraceSegmenter traceSegmenter = new TraceSegmenter();
        List<Segment> segments = traceSegmenter.splitIntoSegments(points, gradientStyle);
        this.segments = segments.toArray(new Segment[0]);
    }

    /**
     * draws all route segments which intersect the given tile into the tile bitmap
     *
     * @param x            the x index of the tile
     * @param y            the y index of the tile
     * @param Zoom         the current zoom of the tile
     * @param boundsOfTile the geographic bounds of the tile
     */
    private synchronized void drawRoute(final int x, final int y, final int Zoom, final LatLngBounds boundsOfTile) {
        MercatorProjection.project((float) boundsOfTile.southwest.latitude, (float) boundsOfTile.southwest.longitude, Zoom, pSwPx);
        MercatorProjection.project((float) boundsOfTile.northeast.latitude, (float) boundsOfTile.northeast.longitude, Zoom, pNePx);

        float x1 = 0f;
        float y1 = 0f;

        // iterate through route segments
        for (int s = 0; s < segments.length; s++) {
            Segment segment = segments[s];
            // if the segment is not visible -> skip
            if (boundsOfTile.southwest.longitude > segment.bounds.northeast.longitude ||
                    segment.bounds.southwest.longitude > boundsOfTile.northeast.longitude ||
                    boundsOfTile.southwest.latitude > segment.bounds.northeast.latitude ||
                    segment.bounds.southwest.latitude > boundsOfTile.northeast.latitude) {
                continue;
            }
            int start = segment.startIndex;
            int end = segment.endIndex;
            // Counts the points added to the path; the first one must use moveTo.
            int firstPointDrawn = 0;
            path.reset();
            MercatorProjection.project((float) points[start].latitude, (float) points[start].longitude, Zoom, pStart);

            // iterate through segment points and render segment
            for (int j = start; j < end + 1; j++) {
                // endIndex may point past the array, so this stops the loop there.
                if (j >= points.length) {
                    break;
                }
                LatLng latLng = points[j];

                MercatorProjection.project((float) latLng.latitude, (float) latLng.longitude, Zoom, scratchPoint);
                /*
                 * (!) important to only draw the last or first point if the zoom is not to far and points not to near. Otherwise
                 * it will look a little strange
                 */
                if (j == start || j == end || (Math.abs(scratchPoint.x - lastPoint.x) > 3 || Math.abs(scratchPoint.y - lastPoint.y) > 3)) {
                    x1 = scratchPoint.x - pSwPx.x;
                    y1 = scratchPoint.y - pNePx.y;

                    // check if the new point is inside the real clipping region
                    if (!clipRect.contains((int) x1, (int) y1)) {
                        // The skipped point does not update lastPoint, so the next point is still
                        // compared with the last point that was drawn.
                        continue;
                    }

                    // draw path
                    if (firstPointDrawn == 0) {
                        // draw initial point
                        path.moveTo(this.scale * x1, this.scale * y1);
                        // A zero-length line makes a single-point segment still draw as a round
                        // dot.
                        path.lineTo(this.scale * x1, this.scale * y1);
                    } else {
                        // draw subsequent parts
                        path.lineTo(this.scale * x1, this.scale * y1);
                    }
                    // draw end point
                    if (j == end) {
                        // draw final point to last
                        path.lineTo(this.scale * x1 + 0.001f, this.scale * y1 + 0.001f);
                    }
                    lastPoint.x = scratchPoint.x;
                    lastPoint.y = scratchPoint.y;

                    firstPointDrawn++;
                }
            }

            if (gradientStyle != null) {
                // The gradient runs from the segment's projected start point to the last point
                // drawn, both in bitmap pixels.
                strokePaint.setShader(createGradient(segment, (pStart.x - pSwPx.x) * this.scale, x1 * this.scale, (pStart.y - pNePx.y) * this.scale, y1 * this.scale));
            }
            canvas.drawPath(path, strokePaint);
        }
    }

    public LinearGradient createGradient(final Segment segment, float x1, float x2, float y1, float y2) {
        return new LinearGradient(x1, y1, x2, y2, segment.colors, segment.fractions, Shader.TileMode.CLAMP);
    }

    /**
     * converts a bitmap to a byte[]
     *
     * @param bitmap the bitmap which should be converted
     * @return a byte[]
     */
    byte[] toPngBytes(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        return stream.toByteArray();
    }

    /**
     * gets the bounds of a tile
     *
     * @param x        the x index of the tile
     * @param y        the y index of the tile
     * @param zoom     the current zoom of the tile
     * @param rectF a graphics rectangle
     */
    void computeTileBounds(final int x, final int y, final int zoom, final RectF rectF) {
        // Tile y grows southward, so the latitude at y becomes bottom and the one at y + 1 becomes
        // top, which keeps the rectangle's top below its bottom.
        rectF.bottom = tileYToLatitude(y, zoom);
        rectF.top = tileYToLatitude(y + 1, zoom);
        rectF.left = tileXToLongitude(x, zoom);
        rectF.right = tileXToLongitude(x + 1, zoom);
    }

    /**
     * gets the longitude from tile x
     *
     * @param x    the tile x
     * @param zoom the current zoom
     * @return the longitude
     */
    float tileXToLongitude(int x, int zoom) {
        return (float) (x / Math.pow(2.0, zoom) * 360.0 - 180);
    }

    /**
     * gets the latitude for a tile y and its zoom
     *
     * @param y    the tile y
     * @param zoom the current zoom
     * @return the latitude
     */
    float tileYToLatitude(int y, int zoom) {
        return (float) Math.toDegrees(Math.atan(Math.sinh(Math.PI - (2.0 * Math.PI * y) / Math.pow(2.0, zoom))));
    }

    private double tileXToLongitudeExact(int x, int zoom) {
        return x / Math.pow(2.0, zoom) * 360.0 - 180;
    }

    private double tileYToLatitudeExact(int y, int zoom) {
        double n = Math.PI - (2.0 * Math.PI * y) / Math.pow(2.0, zoom);
        // This is atan(sinh(n)) written out with exp, and the constant converts radians to
        // degrees.
        return Math.atan((Math.exp(n) - Math.exp(-n)) * 0.5) * 57.29577951308232;
    }
}
