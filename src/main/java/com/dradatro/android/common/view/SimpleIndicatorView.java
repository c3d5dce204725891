/*
 * Draws a bar marking the current page. The width is split evenly among the pages, and a filled
 * rectangle covers the current page's slice over the full height.
 */
package com.dradatro.android.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class SimpleIndicatorView extends View{
	
	private int currentPage;
	private int numOfPages;
	private int pageWidth;
	private int indicatorX;
   
	private int indicatorColor = Color.rgb(17, 106, 184);
	
	public SimpleIndicatorView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		// default: a single page, the first one active
		numOfPages = 1;
		currentPage = 0;
	}
	
	public SimpleIndicatorView(Context context){
		this(context, null);			
	}
	
	public SimpleIndicatorView(Context context, AttributeSet attrs){
		this(context, attrs, 0);
	}
	
	public void setNumOfPages(int numOfPages){
		this.numOfPages = numOfPages;
		updateIndicator();
	}
	
	public void setCurrentPage(int currentPage){
		this.currentPage = currentPage;
		updateIndicator();
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Width is 0 before the first layout, so the slice is recomputed once the real size is
		// known.
		updateIndicator();
	}
	
	private void updateIndicator(){
		// Integer division, so numOfPages must not be zero. For example, width 302 and 4 pages
		// give 75, and page 2 draws from 150 to 225, leaving the last 2 pixels uncovered.
		pageWidth = getWidth()/numOfPages;
	
		indicatorX = currentPage * pageWidth;
		
		// Requests a redraw, so a new indicator position shows at once.
		refreshDrawableState();
		invalidate();
	}
	
	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		Paint mPaint = new Paint();
		mPaint.setColor(indicatorColor);		
		canvas.drawRect(indicatorX, 0, indicatorX+pageWidth, getMeasuredHeight(), mPaint);
	}
}
