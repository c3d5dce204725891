/*
 * Draws alternating shaded bands for equal-length splits along a distance axis, with boundary
 * labels, faint markers over the fastest and slowest split, a tap-selected highlight and a
 * long-press cursor. segmentLengths holds one split length per graph, and layout builds bands and
 * labels for every entry; graphIndex picks the set used for drawing, hit-testing and zoom. A
 * single tap toggles a split highlight, a double tap zooms to three splits, and a long press
 * starts a cursor that follows touch events and snaps each animation frame. The fragment receives
 * selection changes and supplies the cursor values. layout must run before draw or any gesture.
 */
package com.dradatro.android.ui.charting.overlay;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.MotionEvent;

import com.dradatro.android.data.SplitItem;
import com.dradatro.android.fragments.bolt.SessionDetailGraphsFragment;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.ui.charting.ChartView;
import com.dradatro.android.util.WorkoutUiHelper;

import java.util.ArrayList;
import java.util.List;

public class SplitsOverlay extends ChartOverlay {
    /**
     * Text drawn at a baseline position; its measured bounds are copied, moved to that position
     * and grown by 2 px on every side.
     */
    private class Label {
        private String text;
        private float x, y;
        private RectF bounds;
        
        public Label(String text, float x, float y, Rect bounds) {
            this.text = text;
            this.x = x;
            this.y = y;
            
            this.bounds = new RectF(bounds);
            positionRect();
        }
        
        private void positionRect() {
            bounds.offsetTo(x, y);
            bounds.inset(-2, -2);
        }
    }
    
    /**
     * Index into segmentLengths that picks which band and label lists are drawn and which split
     * length is used for hit-testing, icons, highlight and zoom.
     */
    private int graphIndex;
    private List<Label>[] labelLists;
    private List<RectF>[] segmentRects;
    /**
     * Number of splits per graph counted by layout, including a final partial one; double tap
     * zooms only when this is above three.
     */
    private int[] segmentCounts;
    private int fastestIndex, slowestIndex;
    private final Paint fillPaint;
    private final Paint textPaint;
    private final float totalDistance;
    private boolean paceMode;
    
    /**
     * -1 means no split is highlighted; otherwise it is the index of the highlighted split in the
     * current graph.
     */
    private int selectedSegment;
    private final RectF highlightRect;
    private final Paint highlightPaint;
    private final float segmentLengths[];
    private int pixelWidth;
    private int pixelHeight;
    private ChartView chartView;
    
    private final float labelOffset;
    private final Paint cursorPaint;
    private final Paint speedPaint;
    private final Paint altitudePaint;
    private final Paint heartratePaint;
    /**
     * Per-series heights from the fragment as fractions of the plot height; negative entries get
     * no dot, and null means no cursor values.
     */
    private float[] displayedValues;
    private final float dotRadius;
    private float selectedFraction;
    private float touchFraction;
    /**
     * Set by every touch event and cleared by the first queued snap frame, so a touch arriving
     * later stops further snapping.
     */
    private boolean touching;
    private SessionDetailGraphsFragment detailFragment;
    /**
     * Set when a cursor drag ends so the release of that same gesture does not also toggle a
     * split; cleared on the next ACTION_DOWN.
     */
    private boolean suppressTap;
    
    private final Bitmap fastIcon;
    private final Bitmap slowIcon;
    /**
     * A negative x hides the matching icon in draw.
     */
    private float fastIconX;
    private float slowIconX;
    private final float iconY;
    private final Paint iconPaint;
    private final float iconSize;
    private boolean cursorVisible;
    
    private final float shortLabelWidth;
    private final float longLabelWidth;
    
    public SplitsOverlay(Context context, float[] segmentLengths, float totalDistance, SessionDetailGraphsFragment detailFragment, boolean paceMode) {
        super();
        
        // The array is kept as given; each entry must be positive and totalDistance non-zero,
        // because layout divides by both and advances by each entry.
        this.segmentLengths = segmentLengths;
        this.totalDistance = totalDistance;
        this.detailFragment = detailFragment;
        this.paceMode = paceMode;
        
        Resources res = context.getResources();
        
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setColor(134217728);
        fillPaint.setStyle(Style.FILL);
        
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setStyle(Style.FILL);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(res.getDimensionPixelSize(R.dimen.text_size_normal));
        textPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        
        selectedSegment = -1;
        highlightRect = new RectF();
        
        highlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        highlightPaint.setColor(res.getColor(R.color.graph_highlight_rect));
        highlightPaint.setStyle(Style.FILL);
        
        float lineSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, res.getDisplayMetrics());
        dotRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, res.getDisplayMetrics());
        labelOffset = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, res.getDisplayMetrics());
        iconSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, res.getDisplayMetrics());
        cursorVisible = false;
        suppressTap = false;
        
        cursorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        cursorPaint.setColor(res.getColor(R.color.graph_highlight_line));
        cursorPaint.setStyle(Style.STROKE);
        cursorPaint.setStrokeWidth(lineSize);
        
        speedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        speedPaint.setStyle(Style.FILL);
        speedPaint.setColor(res.getColor(R.color.graph_speed));

        altitudePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        altitudePaint.setStyle(Style.FILL);
        altitudePaint.setColor(res.getColor(R.color.graph_altitude));

        heartratePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        heartratePaint.setStyle(Style.FILL);
        heartratePaint.setColor(res.getColor(R.color.graph_heartrate));
        
        fastIcon = BitmapFactory.decodeResource(res, R.drawable.ic_rabbit);
        slowIcon = BitmapFactory.decodeResource(res, R.drawable.ic_turtle);
        fastIconX = -1;
        slowIconX = -1;
        iconY = 0;
        iconPaint = new Paint();
        // Alpha 51 out of 255 keeps the markers faint over the bands.
        iconPaint.setAlpha(51);
        
        // The widths of two- and three-character strings are the minimum pixel width a split needs
        // before its labels are drawn.
        Rect shortLabelBounds = new Rect();
        textPaint.getTextBounds("99", 0, 2, shortLabelBounds);
        shortLabelWidth = (float) shortLabelBounds.width();
        
        Rect longLabelBounds = new Rect();
        textPaint.getTextBounds("999", 0, 3, longLabelBounds);
        longLabelWidth = (float) longLabelBounds.width();
    }

    @SuppressWarnings("unchecked")
    @Override
    public void layout(Context context, ChartView chartView) {
        this.pixelWidth = chartView.getAvailableWidth(this);
        this.pixelHeight = chartView.getAvailableHeight(this);
        this.chartView = chartView;
        
        // Rebuilt on every layout, so each graph's band and label lists match the current pixel
        // size.
        this.labelLists = new List[segmentLengths.length];
        segmentRects = new List[segmentLengths.length];
        segmentCounts = new int[segmentLengths.length];
        
        for (int i = 0; i < segmentLengths.length; i++) {
            segmentRects[i] = new ArrayList<RectF>();
            labelLists[i] = new ArrayList<Label>();
        }
        
        // loop over the segment arrays and produce the rectangles and labels for them
        for (int i = 0; i < segmentLengths.length; i++) {
            // Pixel width of one split; for example, length 1 of total 10 at 1000 px gives 100 px,
            // which is then compared with the label width threshold.
            float pixelSegmentLength = (segmentLengths[i] / totalDistance) * (float) pixelWidth;
            boolean drawLabels = (pixelSegmentLength >= (paceMode ? shortLabelWidth : longLabelWidth));
            float offset = 0;
            boolean draw = false;
            // Walks split starts 0, L, 2L and so on while they are below the total, so total 10
            // with L = 3 yields 4 splits, the last covering only 9 to 10.
            while (offset < totalDistance) {
                float startFraction = offset / totalDistance;
                segmentCounts[i]++;
                // Only every second split gets a band, starting with the second, which gives
                // alternating shading; the last band's right edge can extend past pixelWidth.
                if (draw) {
                    segmentRects[i].add(new RectF(
                            startFraction * pixelWidth,
                            0, 
                            ((offset + segmentLengths[i]) / totalDistance) * pixelWidth,
                            pixelHeight));
                }
                draw = !draw;
                
                // Each label sits at the end of a split and is centered over the split just
                // finished; with total 10, L = 1 and 1000 px, the label for offset 3 is centered
                // at x = 250.
                if (drawLabels && offset > 0) {
                    Rect bounds = new Rect();
                    String text = paceMode ? 
                            WorkoutUiHelper.formatDistance(offset, 1) :
                            Integer.toString(Math.round(offset / 60000.f));
                    textPaint.getTextBounds(text, 0, text.length(), bounds);
                    labelLists[i].add(new Label(text,
                            (startFraction * pixelWidth) - ((segmentLengths[i] / totalDistance) / 2) * pixelWidth - bounds.width() / 2, 
                            pixelHeight - labelOffset, bounds));
                }
                
                offset += segmentLengths[i];
            }
            if (drawLabels) {
                // offset has stepped one split past the end, so this is the length of the last,
                // possibly partial split; its label shows the total and is drawn only if the
                // remainder fits a three-character label.
                float remainder = totalDistance - (offset - segmentLengths[i]);
                float remainderPixel = (remainder / totalDistance) * (float) pixelWidth;
                if (remainderPixel >= longLabelWidth) {
                    Rect bounds = new Rect();
                    String text = paceMode ? 
                            WorkoutUiHelper.formatDistance(totalDistance, 1) :
                            Integer.toString(Math.round(totalDistance / 60000.f));
                    textPaint.getTextBounds(text, 0, text.length(), bounds);
                    labelLists[i].add(new Label(text,
                            pixelWidth - (remainder / totalDistance) / 2 * pixelWidth - bounds.width() / 2, 
                            pixelHeight - labelOffset, bounds));
                }
            }
        }
        
        // Icons are repositioned for the new width only when setSplits left a non-zero fastest or
        // slowest index.
        if (fastestIndex != 0 || slowestIndex != 0) {
        	updateIconPositions(segmentCounts[graphIndex]);
        }
        
        // The highlight spans the selected split plus one extra pixel on the right and is
        // recomputed because pixelWidth may have changed.
        if (this.selectedSegment >= 0) {
        	float startX = this.selectedSegment * (segmentLengths[graphIndex] / this.totalDistance) * (float) this.pixelWidth;
        	float endX = (this.selectedSegment + 1) * (segmentLengths[graphIndex] / this.totalDistance) * (float) this.pixelWidth + 1;
        	
        	this.highlightRect.set(startX, 0, endX, this.pixelHeight);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // Drawing order sets the layering: bands first, then icons, highlight and labels, with the
        // cursor on top.
        for (RectF rect : segmentRects[graphIndex]) {
            canvas.drawRect(rect, fillPaint);
        }
        
        if (fastIconX >= 0) {
        	canvas.drawBitmap(fastIcon, null, 
        			new RectF(this.fastIconX, this.iconY, this.fastIconX + this.iconSize, this.iconY + this.iconSize), 
        			iconPaint);
        }
        
        if (slowIconX >= 0) {
        	canvas.drawBitmap(slowIcon, null, 
        			new RectF(this.slowIconX, this.iconY, this.slowIconX + this.iconSize, this.iconY + this.iconSize), 
        			iconPaint);
        }

        if (this.selectedSegment != -1) {
        	canvas.drawRect(this.highlightRect, this.highlightPaint);
        }
        
        for (Label label : labelLists[graphIndex]) {
            canvas.drawText(label.text, label.x, label.y, textPaint);
        }

        if (cursorVisible) {
        	// The cursor line runs from the highest dot down to the bottom edge; values are
        	// fractions, so y = (1 - v) * pixelHeight.
        	canvas.drawLine(
        			selectedFraction * pixelWidth, (1 - maxDisplayedValue()) * pixelHeight, 
        			selectedFraction * pixelWidth, pixelHeight, cursorPaint);
        	if (displayedValues != null) {
            	for (int i = 0; i < displayedValues.length; i++) {
            		if (displayedValues[i] >= 0) {
                    	// Each dot is filled with its series color and then outlined with the
                    	// cursor stroke.
                    	canvas.drawCircle(selectedFraction * pixelWidth, (1 - displayedValues[i]) * pixelHeight, dotRadius, getSeriesPaint(i));
                    	canvas.drawCircle(selectedFraction * pixelWidth, (1 - displayedValues[i]) * pixelHeight, dotRadius, cursorPaint);
            		}
            	}
        	}
        }
    }
    
    /**
     * Returns 0 when there are no values, which gives the cursor line zero length at the bottom
     * edge.
     */
    private float maxDisplayedValue() {
    	if (displayedValues == null || displayedValues.length == 0) {
    		return 0;
    	} else {
    		float max = displayedValues[0];
    		for (int i = 1; i < displayedValues.length; i++) {
    			max = Math.max(max, displayedValues[i]);
    		}
    		return max;
    	}
    }
    
    /**
     * Series 0 and 1 have fixed paints; every higher index shares the heart-rate paint.
     */
    private Paint getSeriesPaint(int series) {
    	switch(series) {
    	case 0:
    		return altitudePaint;
    	case 1:
    		return speedPaint;
    	default:
    		return heartratePaint;
    	}
    }
    
    /**
     * Leaves cursor mode and restores the chart's gestures; showValuesAt(-1) resets the fragment
     * to averages.
     */
    public void clearSelection() {
        selectedSegment = -1;
        cursorVisible = false;
        showValuesAt(-1);
        chartView.enableGestures();
    }

	public void setGraphIndex(int index) {
		graphIndex = index;
	}

	/**
	 * The highlight is computed from the current graphIndex and pixelWidth, so layout must already
	 * have run.
	 */
	public void selectSegment(int index) {
		selectedSegment = index;
		float startX = this.selectedSegment * (segmentLengths[graphIndex] / this.totalDistance) * (float) this.pixelWidth;
    	float endX = (this.selectedSegment + 1) * (segmentLengths[graphIndex] / this.totalDistance) * (float) this.pixelWidth + 1;
    	
    	this.highlightRect.set(startX, 0, endX, this.pixelHeight);
    	
    	cursorVisible = false;
        chartView.enableGestures();
        showValuesAt(-1);
	}

	/**
	 * Strict comparisons keep the earliest split on ties; lower pace or higher speed counts as
	 * faster. With fewer than two splits, both icons are hidden through a negative x.
	 */
	public void setSplits(List<SplitItem> list, boolean usePace) {
		int count = list.size();
		fastestIndex = 0;
		slowestIndex = 0;
		
		if (count < 2) {
			fastIconX = -1;
			slowIconX = -1;
		} else {
			if (usePace) {
				for (int i = 1; i < count; i++) {
					if (list.get(i).pace < list.get(fastestIndex).pace) {
						fastestIndex = i;
					}
					if (list.get(i).pace > list.get(slowestIndex).pace) {
						slowestIndex = i;
					}
				}
			} else {
				for (int i = 1; i < count; i++) {
					if (list.get(i).speed > list.get(fastestIndex).speed) {
						fastestIndex = i;
					}
					if (list.get(i).speed < list.get(slowestIndex).speed) {
						slowestIndex = i;
					}
				}
			}
			
			// Passes the list size as the split count, whereas layout passes its own segment
			// count.
			updateIconPositions(count);
		}
	}
	
	/**
	 * Centers an icon over its split; the last split uses its partial length total - L * (count -
	 * 1), so total 10, L = 3, count 4, index 3 centers at 9.5 / 10 of the width before subtracting
	 * half the icon size.
	 */
	private void updateIconPositions(int count) {
		if (slowestIndex + 1 < count) {
			slowIconX = ((((segmentLengths[graphIndex] * slowestIndex) + (segmentLengths[graphIndex] / 2f)) / totalDistance) * pixelWidth) - (iconSize / 2);
		} else {
			slowIconX = ((((segmentLengths[graphIndex] * slowestIndex) + ((totalDistance - (segmentLengths[graphIndex] * (count - 1))) / 2f)) / totalDistance) * pixelWidth) - (iconSize / 2);
		}
		if (fastestIndex + 1 < count) {
			fastIconX = ((((segmentLengths[graphIndex] * fastestIndex) + (segmentLengths[graphIndex] / 2f)) / totalDistance) * pixelWidth) - (iconSize / 2);
		} else {
			fastIconX = ((((segmentLengths[graphIndex] * fastestIndex) + ((totalDistance - (segmentLengths[graphIndex] * (count - 1))) / 2f)) / totalDistance) * pixelWidth) - (iconSize / 2);
		}
	}
	
	@Override
	public void onSingleTap() {
	    if (!suppressTap) {
    	    // Turns the touch position into a split index by dividing by one split's share of the
    	    // width; tapping the already selected split clears it and restores averages.
    	    int segmentIndex = (int)(touchFraction / (segmentLengths[graphIndex] / totalDistance));
    	    if (segmentIndex != -1) {
    	        if (selectedSegment == segmentIndex) {
    	            clearSelection();
    	            detailFragment.setDisplayedValuesToAverage();
    	        } else {
    	            selectSegment(segmentIndex);
    	            detailFragment.setDisplayedValuesToSplitItem(segmentIndex);
    	        }
    	    }
	    }
	}

	@Override
	public void onDoubleTap() {
	    int segmentIndex = (int)(touchFraction / (segmentLengths[graphIndex] / totalDistance));
	    // zoom only when there are more than three segments
	    if (segmentCounts[graphIndex] > 3) {
    	    if (!detailFragment.zoomedIn) {
    	        // show three segments, starting one left of the tapped one
    	        float factor = totalDistance / (3 * segmentLengths[graphIndex]);
    	        // factor makes three splits fill the width, and scrollX is the zoomed pixel start
    	        // of the split left of the tapped one, capped at the last full window. With total
    	        // 10, L = 1 and 1000 px, factor is 3.33, tapping index 5 scrolls to 1333 against a
    	        // maximum of 2333, and index 0 clamps to 0.
    	        float scrollX = pixelWidth * factor * (((segmentLengths[graphIndex] * (segmentIndex - 1)) / totalDistance));
    	        float maxScrollX = pixelWidth * factor - pixelWidth * factor * ((3 * segmentLengths[graphIndex]) / totalDistance);
    	        scrollX = Math.min(maxScrollX, scrollX);
    	        // make sure we don't scroll too far left
    	        scrollX = Math.max(0, scrollX);
    	        detailFragment.setZoom(factor, scrollX);
    	    } else {
    	        // A double tap while zoomed resets to the full view, but the tapped split is still
    	        // selected.
    	        detailFragment.setZoom(1, 0);
    	    }
    	    selectSegment(segmentIndex);
    	    detailFragment.setDisplayedValuesToSplitItem(segmentIndex);
	    }
	}

	@Override
	public void onTouchEvent(MotionEvent event) {
	    touching = true;
	    // Recorded on every event so the tap, double-tap and long-press callbacks know where the
	    // gesture happened.
	    touchFraction = event.getX() / (float) pixelWidth;
	    int action = event.getAction();
	    
	    if (action == MotionEvent.ACTION_DOWN) {
	        suppressTap = false;
	    }
	    
	    // Releasing or cancelling a cursor drag hides the cursor, resets the values and sets
	    // suppressTap.
	    if (cursorVisible &&
	            ((action == MotionEvent.ACTION_UP) || (action == MotionEvent.ACTION_CANCEL))) {
	        cursorVisible = false;
	        chartView.enableGestures();
	        showValuesAt(-1);
	        suppressTap = true;
	    }

        // While the cursor is visible, each event moves it and refreshes the fragment's values.
        if (cursorVisible) {
            selectAt(touchFraction);
            showValuesAt(selectedFraction);
        }
	}
	
	@Override
	public void onLongPress() {
	    // clearSelection runs first to drop any highlight; then cursor mode turns on and chart
	    // gestures stay disabled until the drag ends.
	    clearSelection();
	    cursorVisible = true;
	    selectAt(touchFraction);
	    showValuesAt(selectedFraction);
	    chartView.disableGestures();
	}
	
	private void selectAt(float fraction) {
	    // Clamps to 0..1 and starts the snap chain only when computeSnap returns something other
	    // than -1.
	    selectedFraction = Math.min(Math.max(fraction, 0), 1);
        float snap = chartView.computeSnap(selectedFraction);
        if (snap != -1) {
            animateTo(snap);
        }
	}
	
	private void animateTo(final float fraction) {
	    postSelection(fraction, 0);
	}
	
	/**
	 * Each run on the next animation frame snaps again from the last snap value, updates the
	 * values, redraws and re-posts with cnt + 1. The first run clears touching, so only a touch
	 * arriving after it stops the chain; the chain also ends when the cursor hides or computeSnap
	 * returns -1.
	 */
	private void postSelection(final float fraction, final int cnt) {
	    chartView.postOnAnimation(new Runnable() {
            @Override
            public void run() {
                if (cnt == 0) {
                    touching = false;
                }
                if (!touching && cursorVisible) {
                    float snap = chartView.computeSnap(fraction);
                    if (snap != -1) {
                        selectedFraction = Math.min(Math.max(snap, 0), 1);
                        showValuesAt(selectedFraction);
                        chartView.invalidate();
                        postSelection(snap, cnt + 1);
                    }
                }
            }
        });
	}
	
	/**
	 * A negative fraction is the reset signal used by clearSelection, selectSegment and cursor
	 * release.
	 */
	private void showValuesAt(float fraction) {
	    if (fraction < 0) {
	        detailFragment.setDisplayedValuesToAverage();
	        displayedValues = null;
	    } else {
	        displayedValues = detailFragment.setDisplayedValues(fraction);
	    }
	}

	@Override
	public int getOrder() {
        return 30;
    }
}
