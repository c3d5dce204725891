/*
 * Draws one calendar week as seven equal cells, each with its day number and, for days that have
 * entries, the first entry's sport icon plus a "+N" count of the others. setData or
 * setCalendarData fills the per-cell day keys, day numbers, highlight indexes and the map of
 * entries by day key; onSizeChanged derives cellWidth and the shading rectangles; onDraw paints
 * the shading, then each day. Touches record an x position, setPressed animates a fill on the
 * touched day, and performClick reports that day's entries to the listener. Cells outside the
 * given month are shaded and drawn dimmed.
 */
package com.dradatro.android.tablet.ui;

import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.tablet.CalendarWeekData;
import com.dradatro.android.tablet.SessionSummary;
import com.dradatro.android.tablet.util.CalendarDataListener;
import com.dradatro.android.tablet.util.SessionDataListener;
import com.dradatro.android.tablet.util.DrawableProvider;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class CalendarWeekView extends View {
	private final int inRangeTextColor = 0xE5000000;
	private final int selectedTextColor = 0xFFFFFFFF;
	private final int outOfRangeTextColor = 0x44000000;
	
	private final int fullAlpha = 255;
	
	private final int accentColor = getResources().getColor(R.color.primary);
	private final int dimAlpha = 50;
	private final int dimColor = 0xFF000000;
	private final int opaqueAlpha = 255;
	private final int whiteColor = 0xFFFFFFFF;
	private final int todayColor = getResources().getColor(R.color.primary);
	private final int overlayColor = 0xAAF4F4F4;
	
	/**
	 * Per cell 0 to 6: dayKeys holds year * 1000 + day of year, the key used by sessionsByDay, and
	 * dayNumbers holds the day of the month to print.
	 */
	private int[] dayKeys = new int[7];
	private int[] dayNumbers = new int[7];
	/**
	 * First and last cell inside the displayed month; both stay 7 when no cell is in it, which
	 * makes the left shading span the whole view.
	 */
	private int firstDayIndex;
	private int lastDayIndex;
	private final Rect leftOverlayRect = new Rect();
	private final Rect rightOverlayRect = new Rect();

	/**
	 * x of the last down or up event, read by setPressed and performClick to find the touched
	 * cell.
	 */
	private int touchX;
	/**
	 * Cell indexes for the pressed, filled and selected day; -1 means none.
	 */
	private int pressedIndex = -1;
	private int todayIndex = -1;
	private int selectedIndex;
	
	private int cellWidth;
	
	private int maxIconSize;
	
	private int viewWidth;
	private int viewHeight;
	/**
	 * Animated from 0.25 to 1 by setPressed through the getter and setter below; it scales the
	 * pressed cell's fill alpha in drawDay.
	 */
	private float pressedStateProgress = 0f;
	
	private int dayTextHeight;
	private int countTextHeight;
	
	private Paint countPaint;
	private Paint dayTextPaint;
	private Paint overlayPaint;
	
	/**
	 * Entries by day key; a day missing from the map is neither drawn nor clickable.
	 */
	private HashMap<Integer, List<CalendarWeekData>> sessionsByDay = new HashMap<Integer, List<CalendarWeekData>>();
	private DrawableProvider imageLoader;
	
	public CalendarWeekView(Context context) {
		super(context);
		initPaints(context);
	}

	public CalendarWeekView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaints(context);
	}

	public CalendarWeekView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPaints(context);
	}

	private void initPaints(Context context) {
		setClickable(true);
		
		overlayPaint = new Paint();
		overlayPaint.setStyle(Paint.Style.FILL);
		
		dayTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		dayTextPaint.setStyle(Paint.Style.FILL);
		dayTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, getResources().getDisplayMetrics()));
		dayTextPaint.setColor(inRangeTextColor);
		dayTextPaint.setTextAlign(Paint.Align.RIGHT);

		Rect bounds = new Rect();
		// Measured from digits so every day number gets the same baseline whatever digits it has.
		dayTextPaint.getTextBounds("123456789", 0, 9, bounds);
		dayTextHeight = bounds.height();

		countPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		countPaint.setStyle(Paint.Style.FILL);
		countPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, getResources().getDisplayMetrics()));
		countPaint.setTextAlign(Paint.Align.LEFT);
		bounds = new Rect();
		countPaint.getTextBounds("+1", 0, 2, bounds);
		countTextHeight = bounds.height();

		// Icons never exceed 40dp, even in wide or tall cells.
		maxIconSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, context.getResources().getDisplayMetrics());

		invalidate();
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void setPressed(boolean pressed) {
		super.setPressed(pressed);
		
		// Maps x to a cell, clamped so a touch on the right edge still lands in cell 6: with
		// cellWidth 100, x 700 gives 7, which becomes 6.
		int touchedIndex = Math.min(touchX / cellWidth, 6);
		// Days without entries get no press feedback; on release the early return applies only
		// when no cell is pressed, so the fade-out of an earlier press still runs.
		if (!sessionsByDay.containsKey(dayKeys[touchedIndex]) && (pressed || pressedIndex == -1)) {
			return;
		}
		
		if (pressed)
			pressedIndex = touchedIndex;
		
		// The property name must match getPressedStateProgress and setPressedStateProgress, which
		// ObjectAnimator finds by name; a release fades from the current value to 0, and the
		// setter clears pressedIndex on reaching 0.
		if (pressed)
			ObjectAnimator.ofFloat(this, "pressedStateProgress", 0.25f, 1f).start();
		else
			ObjectAnimator.ofFloat(this, "pressedStateProgress", pressedStateProgress, 0).start();
		
		invalidate();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		
		// Only down and up positions are kept and moves are ignored, so a click resolves to where
		// the finger lifted.
		if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP) {
			touchX = (int) event.getX();
		}
		
		return super.onTouchEvent(event);
	}

	/**
	 * Shades the cells before firstDayIndex and after lastDayIndex with the rectangles prepared by
	 * updateOverlays.
	 */
	private void drawOverlays(Canvas c) {
		if (firstDayIndex > 0) {
			overlayPaint.setColor(overlayColor);
			c.drawRect(leftOverlayRect, overlayPaint);
		}
		
		if (lastDayIndex < 6) {
			overlayPaint.setColor(overlayColor);
			c.drawRect(rightOverlayRect, overlayPaint);
		}
		
		if (firstDayIndex == -1 && lastDayIndex == 7) {
			c.drawColor(overlayColor);
		}
	}
	
	/**
	 * Draws a day's entries: a fill for the highlighted or pressed cell, then the first entry's
	 * sport icon, tinted, then a count of the remaining entries.
	 */
	private void drawDay(Canvas c, int dayIndex) {
		if (!sessionsByDay.containsKey(dayKeys[dayIndex])) {
			return;
		}
		List<CalendarWeekData> dataList = sessionsByDay.get(dayKeys[dayIndex]);
		
		if (dataList.isEmpty()) {
			return;
		}
		
		boolean isInMonth = isInMonth(dayIndex);
		
		boolean backgroundFill = dayIndex == todayIndex || pressedIndex == dayIndex;
		
		int cellLeft = getDayLeft(dayIndex);
		// Width up to the next cell's left edge, one pixel narrower except for the last cell,
		// whose right edge is the view width rather than 7 * cellWidth.
		int cellWidth = getDayLeft(dayIndex + 1) - (dayIndex == 6 ? 0 : 1) - cellLeft;
		
		// A square icon bounded by 40dp, the cell width and the view height, centred vertically.
		int targetImageSize = Math.min(maxIconSize, Math.min(cellWidth, viewHeight));
		
		int left = cellLeft + getPaddingLeft();
		int top = (viewHeight - targetImageSize) / 2;
		
		if (dayIndex == todayIndex) {
			overlayPaint.setColor(todayColor);
			overlayPaint.setAlpha(fullAlpha);
			c.drawRect(cellLeft, 0, cellLeft + cellWidth, viewHeight, overlayPaint);
		} else if (pressedIndex == dayIndex) {
			overlayPaint.setColor(todayColor);
			overlayPaint.setAlpha((int) (pressedStateProgress * 255));
			c.drawRect(cellLeft, 0, cellLeft + cellWidth, viewHeight, overlayPaint);
		}
		
		int tintColor = dimColor;
		int tintAlpha = dimAlpha;
		
		// Out-of-month days use black at alpha 50; in-month days are opaque, white on a filled
		// cell and the accent colour otherwise.
		if (isInMonth) {
			if (backgroundFill) {
				tintColor = whiteColor;
			} else {
				tintColor = accentColor;
			}
			tintAlpha = opaqueAlpha;
		}
		
		CalendarWeekData data = dataList.get(0);
		
		Drawable sportTypeDrawable = imageLoader.getDrawable2(data.sportType);
		sportTypeDrawable.setBounds(left, top, left + targetImageSize, top + targetImageSize);
		sportTypeDrawable.setAlpha(tintAlpha);
		sportTypeDrawable.setColorFilter(tintColor, PorterDuff.Mode.SRC_ATOP);
		
		sportTypeDrawable.draw(c);
		
		int count = dataList.size();
		if (count > 1) {
			countPaint.setColor(tintColor);
			countPaint.setAlpha(tintAlpha);
			// Three entries show "+2" just right of the icon, near the bottom of the cell.
			c.drawText("+" + (count - 1), cellLeft + targetImageSize, viewHeight - countTextHeight / 2, countPaint);
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		drawOverlays(canvas);

		// Starts at the first cell's right edge; day numbers are right-aligned, so each ends at
		// its cell's right edge minus the right padding.
		int drawIndex = cellWidth;
		
		for (int i = 0; i < 7; i++) {
			drawDay(canvas, i);
			
			int textColor = inRangeTextColor;
			// In-month numbers are white on the highlighted or pressed cell, accent on the
			// selected one, else near-black; out-of-month numbers are accent if selected, else
			// faint.
			if (isInMonth(i)) {
				if (i == todayIndex || i == pressedIndex)
					textColor = whiteColor;
				else if (selectedIndex == i)
					textColor = accentColor;
			} else {
				if (selectedIndex == i)
					textColor = accentColor;
				else
					textColor = outOfRangeTextColor;
			}
			dayTextPaint.setColor(textColor);
			
			
			canvas.drawText(String.valueOf(dayNumbers[i]), drawIndex - getPaddingRight(), dayTextHeight + getPaddingTop(), dayTextPaint);
			drawIndex += cellWidth;
		}
	}
	
	private boolean isInMonth(int dayIndex) {
		return dayIndex >= firstDayIndex && dayIndex <= lastDayIndex;
	}

	@Override
	public boolean performClick() {
		// With no listener the click is reported as not handled.
		if (sessionSelectedListener == null)
			return false;
		
		int touchedIndex = Math.min(touchX / cellWidth, 6);
		// A click on a day without entries is consumed with no callback.
		if (!sessionsByDay.containsKey(dayKeys[touchedIndex])) {
			return true;
		}
		
		int dayKey = dayKeys[touchedIndex];
		
		if (sessionsByDay.get(dayKey) != null) {
			
			List<CalendarWeekData> currentDays = sessionsByDay.get(dayKey);
			
			// One entry reports its id and manual flag directly; several hand over the whole list,
			// so the listener can offer a choice.
			if(currentDays.size() == 1) {
				sessionSelectedListener.onSessionsUpdated(dayKey, currentDays.get(0).sessionId, currentDays.get(0).manualEntry);
			}
			else {
				sessionSelectedListener.onDaysLoaded(dayKey, currentDays);
			}
			
			return true;
		}
		
		invalidate();
		
		return super.performClick();
	}

	private int getDayLeft(int dayIndex) {
		// The last cell's right edge is the view width, since 7 * round(w / 7) can differ from w:
		// w 1000 gives 143 * 7 = 1001.
		if (dayIndex == 7) return viewWidth;
		return dayIndex * cellWidth;
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		viewWidth = w;
		viewHeight = h;
		
		// Rounded, so all cells are equally wide and only the last one takes up the rounding
		// through getDayLeft(7).
		cellWidth = Math.round(w / 7f);
		// The shading rectangles depend on width and height, so they are rebuilt here as well as
		// in setData, which may run before the first layout.
		updateOverlays();
	}

	/**
	 * monthKey is year * 100 + zero-based month; firstDayKey marks the filled cell and
	 * selectedDayKey the selected one, both as day keys. The map is kept as given, not copied.
	 */
	public void setData(Calendar startDay, int monthKey, int firstDayKey, int selectedDayKey, HashMap<Integer, List<CalendarWeekData>> dataList, DrawableProvider imageLoader) {
		this.imageLoader = imageLoader;
		
		// Cloned because the loop advances it a day at a time and the caller's calendar must not
		// move.
		Calendar cal = (Calendar) startDay.clone();
		
		pressedIndex = -1;
		todayIndex = -1;
		selectedIndex = -1;
		
		// 7 means no in-month cell found yet; the first match sets both, and later matches move
		// only lastDayIndex.
		firstDayIndex = 7;
		lastDayIndex = 7;
		
		for (int i = 0; i < 7; i++) {
			if (cal.get(Calendar.YEAR) * 100 + cal.get(Calendar.MONTH) == monthKey) {
				lastDayIndex = i;
				
				if (firstDayIndex == 7)
					firstDayIndex = i;
			}
			
			dayNumbers[i] = cal.get(Calendar.DATE);
			dayKeys[i] = cal.get(Calendar.YEAR) * 1000 + cal.get(Calendar.DAY_OF_YEAR);
			
			if (dayKeys[i] == firstDayKey) 
				todayIndex = i;
			
			if (dayKeys[i] == selectedDayKey) 
				selectedIndex = i;
			
			cal.add(Calendar.DATE, 1);
		}
		
		updateOverlays();
		this.sessionsByDay = dataList;
	}

	private HashMap<Integer, List<SessionSummary>> summariesByDay;

	/**
	 * Same as setData, for a source that keeps per-day totals (SessionSummary) under the same day
	 * keys. Each of the week's totals shows as one entry; a total names no sport, so its icon is
	 * the one for sport type 0.
	 */
	public void setCalendarData(Calendar startDay, int monthKey, int firstDayKey, int selectedDayKey, HashMap<Integer, List<SessionSummary>> summaries, DrawableProvider imageLoader) {
		// setData runs first because it fills dayKeys, which the loop walks, and installs the
		// empty map that the loop fills.
		setData(startDay, monthKey, firstDayKey, selectedDayKey, new HashMap<Integer, List<CalendarWeekData>>(), imageLoader);
		summariesByDay = summaries;
		for (int dayKey : dayKeys) {
			List<SessionSummary> daySummaries = summaries.get(dayKey);
			if (daySummaries == null)
				continue;
			List<CalendarWeekData> entries = new ArrayList<CalendarWeekData>();
			for (SessionSummary summary : daySummaries) {
				CalendarWeekData entry = new CalendarWeekData();
				entry.sessionCount = summary.sessionCount;
				entry.selected = summary.selected;
				entries.add(entry);
			}
			sessionsByDay.put(dayKey, entries);
		}
	}

	/**
	 * Listener for a view filled by setCalendarData: a day with one total passes that total's
	 * duration and selection, a day with several passes its list of totals.
	 */
	public void setSessionSelectedListener(final CalendarDataListener listener) {
		// Maps the view's callbacks back to summaries through summariesByDay, so setCalendarData
		// must have supplied them before a click arrives.
		setSessionSelectedListener(new SessionDataListener() {
			@Override
			public void onSessionsUpdated(int dayKey, int sessionId, boolean manualEntry) {
				SessionSummary summary = summariesByDay.get(dayKey).get(0);
				listener.onSessionsChanged(dayKey, summary.totalDuration, summary.selected);
			}

			@Override
			public void onDaysLoaded(int dayKey, List<CalendarWeekData> weekDays) {
				listener.onSessionsLoaded(dayKey, summariesByDay.get(dayKey));
			}
		});
	}

	/**
	 * When the month starts at cell 0 or ends at cell 6 the matching rectangle is left as it was,
	 * and drawOverlays skips it by the same test.
	 */
	private void updateOverlays() {
		if (firstDayIndex > 0) {
			leftOverlayRect.set(0, 0, getDayLeft(firstDayIndex), viewHeight);
		}
		
		if (lastDayIndex < 6) {
			rightOverlayRect.set(getDayLeft(lastDayIndex + 1), 0, viewWidth, viewHeight);
		}
	}
	
	public float getPressedStateProgress() {
		return pressedStateProgress;
	}
	
	/**
	 * Called by the animator on each frame; when a fade reaches 0 the pressed cell is cleared.
	 */
	public void setPressedStateProgress(float progress) {
		pressedStateProgress = progress;
		
		if (pressedStateProgress == 0)
			pressedIndex = -1;
		invalidate();
	}
	
	private SessionDataListener sessionSelectedListener;
	
	public void setSessionSelectedListener(SessionDataListener sessionSelectedListener) {
		this.sessionSelectedListener = sessionSelectedListener;
	}

	/**
	 * Moves the fill, todayIndex, to the cell holding the given day key. A key within this week's
	 * range, or any key when no cell is filled, is searched for; a key outside the range clears
	 * the fill. If no cell matches, nothing changes.
	 */
	public void setSelectedDay(int selectedDay) {
		if (todayIndex == -1 || (selectedDay >= dayKeys[0] && selectedDay <= dayKeys[dayKeys.length - 1])) {
			for (int i = 0; i < dayKeys.length; i++) {
				if (dayKeys[i] == selectedDay) {
					if (todayIndex != i) {
						todayIndex = i;
						invalidate();
					}
					return;
				}
			}
		} else {
			todayIndex = -1;
			invalidate();
		}
	}
}
