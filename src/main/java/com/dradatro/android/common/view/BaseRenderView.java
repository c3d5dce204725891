package com.dradatro.android.common.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.dradatro.android.common.ui.activities.SharingActivity;

/**
 * Base class for views that are rendered into a bitmap on a background thread.
 */
public abstract class BaseRenderView extends FrameLayout {

	private class RenderTask {
		protected Handler.Callback resultCallback = new Handler.Callback() {
			
			@Override
			public boolean handleMessage(Message msg) {
				// The thread is quit once the result arrives; each render task uses its own thread
				// only once.
				renderThread.quit();
				if (msg.obj instanceof Bitmap) {
					Bitmap bitmap = (Bitmap) msg.obj;
					if (bitmapCallback != null) {
						bitmapCallback.onBitmapReady(bitmap);
						bitmapCallback = null;
					} else {
						// With no callback waiting, the bitmap is recycled here to free its
						// memory.
						bitmap.recycle();
					}
				} else if (msg.obj instanceof Uri) {
					if (uriCallback != null) {
						uriCallback.onSuccess( (Uri) msg.obj);
						uriCallback = null;
					}
				}
				
				return true;
			}
		};
		
		protected Handler.Callback renderCallback = new Handler.Callback() {
			
			@Override
			public boolean handleMessage(Message msg) {
				// Inflating, measuring and drawing run off the main thread on the view itself; the
				// view must not be attached or drawn elsewhere meanwhile.
				Bitmap bitmap;
				synchronized (view) {
					bitmap = renderBitmap();
				}
				Message resultMsg = Message.obtain();
				resultMsg.what = 0;
				// With branding the bitmap is saved and a Uri is sent, otherwise the bitmap
				// itself; the result handler checks the type to pick the callback.
				resultMsg.obj = useBranding ? SharingActivity.saveBitmapForSharing(bitmap, BaseRenderView.this.getContext()) : bitmap;
				resultHandler.sendMessage(resultMsg);
				return true;
			}
		};
		
		private final HandlerThread renderThread;
		private final Handler renderHandler;
		private volatile Handler resultHandler;
		private volatile BitmapCallback bitmapCallback;
		private volatile UriCallback uriCallback;
		private final int width;
		private final int height;
		private final boolean useBranding;
		private final BaseRenderView view;
		
		private RenderTask(BaseRenderView view, int width, int height, boolean useBranding) {
			this.view = view;
			this.width = width;
			this.height = height;
			this.useBranding = useBranding;
			this.resultHandler = new Handler(Looper.getMainLooper(), resultCallback);
			this.renderThread = new HandlerThread("BaseRenderView");
			this.renderThread.start();
			this.renderHandler = new Handler(renderThread.getLooper(), renderCallback);
		}
		
		public RenderTask(BaseRenderView view, int width, int height, UriCallback uriCallback) {
			this(view, width, height, true);
			this.uriCallback = uriCallback;
		}
		
		public void start() {
			renderHandler.sendEmptyMessage(0);
		}
		
		private Bitmap renderBitmap() {
			// inflating the view layout and binding the data.
			LayoutInflater inflater = LayoutInflater.from(getContext());
			// Inflated into the view with attach set to true; the children of an earlier render
			// are removed first.
			view.removeAllViews();
			View v = inflater.inflate(view.getLayoutResId(), view, true);

			view.onBeforeBind();
			view.bind(v);

			view.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT));

			// the width is exact, the height is exact if given, else unspecified.
			view.measure(View.MeasureSpec.makeMeasureSpec(width,
					View.MeasureSpec.EXACTLY), View.MeasureSpec
					.makeMeasureSpec(height, height <= 0 ? View.MeasureSpec.UNSPECIFIED
							: View.MeasureSpec.EXACTLY));
			// Height 0 or below means measured as UNSPECIFIED, so the content decides the bitmap
			// height.
			view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());

			// creating a blank bitmap based on measured size of result view and render the view onto that bitmap.
			Bitmap bmp = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
			Canvas c = new Canvas(bmp);
			view.draw(c);
			return bmp;
		}
	}
	
	public BaseRenderView(Context context) {
		this(context, null);
	}

    public BaseRenderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseRenderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public interface BitmapCallback {
		void onBitmapReady(Bitmap bitmap);
	}
	
	/**
	 * Returns the id for layout resource.
	 *
	 * @return Resource id for the layout used by this view.
	 */
	abstract public int getLayoutResId();

	/**
	 * This method is executed before bind of the view takes place.
	 */
	abstract public void onBeforeBind();

	/**
	 * Binds the data by connecting the desired values to the inflated layout.
	 * @param view The inflated layout.
	 */
	abstract public void bind(View view);
    
    /**
     * Each call starts a new thread; the callback runs on the main looper.
     */
    public void renderToBitmap(int width, int height, UriCallback callback) {
    	new RenderTask(this, width, height, callback).start();
    }

    public interface UriCallback {
        void onSuccess(Uri fileUri);
    };

}
