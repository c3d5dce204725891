/*
 * Gallery that scales each child by its distance from the horizontal centre. Through
 * getChildStaticTransformation, a child at the centre stays full size and a child farther out
 * shrinks to a floor of 60%, and the result is multiplied by an outside scale factor. Fling speed
 * is capped.
 */
package com.dradatro.android.common.ui.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

public class GalleryFlow extends Gallery {
	
    /**
     * Updated in onSizeChanged; the transformation itself uses computeCenterX, which also accounts
     * for padding.
     */
    int centerY, centerX;
    private float scale = 1.0f;

    public GalleryFlow(Context context) {
            super(context);
    }

    public GalleryFlow(Context context, AttributeSet attrs) {
            super(context, attrs);
    }

    public GalleryFlow(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        centerX = w/2;
        centerY = h/2;
    }
    
    @Override
    protected boolean getChildStaticTransformation(View child, Transformation t) {
        final int childCenterX = childCenterX(child);
        final int centerX = computeCenterX();
        final float childCenter = child.getLeft() + child.getWidth()/2;
        
        // children shrink towards the edges, but never below 60%
        float childScale = 1f;
        // Linear falloff on both sides, e.g. width 400 with no padding gives centre 200: a child
        // centred at 150 gets 150/200 = 0.75, and one at 300 gets 1 - 100/200 = 0.5, which is
        // raised to 0.6.
        if (childCenter <= centerX) {
        	childScale = childCenter/centerX;
        } else {
        	childScale = 1-(childCenter-centerX)/(getWidth()-centerX);
        }
        childScale = Math.max(0.6f, childScale);
        // Applied after the 60% floor, so a factor below 1 can make the final scale smaller than
        // 0.6.
        childScale *= scale;
        
        final int left = getScrollX();
        final int right = getScrollX()+getWidth();
        
        // Cleared first so that children outside the visible range are drawn untransformed rather
        // than keeping an earlier matrix.
        t.clear();
        
        // Only children whose left or right edge falls within the visible scroll range get the
        // scale matrix.
        if ((child.getLeft()>=left && child.getLeft()<=right) || (child.getRight()>=left && child.getRight()<=right)) {
        	t.setTransformationType(Transformation.TYPE_MATRIX);
            // The pivot is the child's own centre in child coordinates, since childCenterX is half
            // the width rather than an absolute position.
            t.getMatrix().postScale(childScale, childScale, childCenterX, childCenterY(child));
            child.invalidate();
        }
        
        // Returning true tells Gallery to apply t for every child, including the cleared identity
        // ones.
        return true;
	}

	private int computeCenterX() {
		
        return (getWidth() - this.getPaddingLeft() - this.getPaddingRight())/2 + this.getPaddingLeft();
        
	}

	private int childCenterX(View child) {
        return (child.getRight()-child.getLeft())/2;
	}

	private int childCenterY(View child) {
        return child.getHeight()/2;
	}
	
	@Override
	public boolean onFling (MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// Horizontal velocity is clamped to ±1100, e.g. 2500 becomes 1100 and -3000 becomes -1100;
		// vertical velocity passes through.
		int maxV = 1100;
		if (velocityX > maxV) {
			velocityX = maxV;
		} else if (velocityX < -maxV) {
			velocityX = -maxV;
		}
		return super.onFling(e1, e2, velocityX, velocityY);
	}

	/**
	 * Multiplier on every child's scale, applied the next time children are transformed.
	 */
	public void setScale(float scale) {
		this.scale = scale;
	}
	public float getScale() {
		return scale;
	}

}
