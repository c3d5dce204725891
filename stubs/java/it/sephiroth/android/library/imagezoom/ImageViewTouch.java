/* Stand-in for ImageViewTouch (it.sephiroth.android.library.imagezoom), whose served versions lack
 * OnImageViewTouchListener/setTapListener: an image view that reports taps and doubles or restores
 * the image's size on a double tap. */
package it.sephiroth.android.library.imagezoom;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Unlike the library's view, which also zooms by pinch and lets a zoomed image be dragged, this
 * one changes scale only on a double tap: twice the size about the tapped point, then back to
 * fitting the view.
 */
public class ImageViewTouch extends ImageView {

    /** Told of taps on the image. */
    public interface OnImageViewTouchListener {
        void onSingleTap();

        void onDoubleTap();

        void onTouch();
    }

    private static final float DOUBLE_TAP_SCALE = 2f;

    private final GestureDetector gestureDetector;
    private OnImageViewTouchListener tapListener;
    private boolean zoomed;

    public ImageViewTouch(Context context) {
        this(context, null);
    }

    public ImageViewTouch(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override public boolean onSingleTapConfirmed(MotionEvent e) {
                if (tapListener != null) {
                    tapListener.onSingleTap();
                }
                return true;
            }

            @Override public boolean onDoubleTap(MotionEvent e) {
                toggleZoom(e.getX(), e.getY());
                if (tapListener != null) {
                    tapListener.onDoubleTap();
                }
                return true;
            }
        });
    }

    public void setTapListener(OnImageViewTouchListener listener) {
        tapListener = listener;
    }

    @Override public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && tapListener != null) {
            tapListener.onTouch();
        }
        return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    private void toggleZoom(float x, float y) {
        if (zoomed) {
            setScaleType(ScaleType.FIT_CENTER);
        } else {
            Matrix matrix = new Matrix(getImageMatrix());
            matrix.postScale(DOUBLE_TAP_SCALE, DOUBLE_TAP_SCALE, x, y);
            setScaleType(ScaleType.MATRIX);
            setImageMatrix(matrix);
        }
        zoomed = !zoomed;
    }
}
