/* Stand-in for Sony's SmartExtension utils (com.sonyericsson.extras.liveware), which no registry serves.
 * No Sony host application or watch exists on this host: no device is ever found. */
package com.sonyericsson.extras.liveware.extension.util.control;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/** One control shown on a watch. Its lifecycle calls come from the host; what it shows goes nowhere. */
public abstract class ControlExtension {
    protected final Context mContext;
    protected final String mHostAppPackageName;

    public ControlExtension(Context context, String hostAppPackageName) {
        mContext = context;
        mHostAppPackageName = hostAppPackageName;
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onTouch(ControlTouchEvent event) {
    }

    public void onSwipe(int direction) {
    }

    protected void startVibrator(int onDuration, int offDuration, int repeats) {
    }

    protected void stopRequest() {
    }

    protected void showBitmap(Bitmap bitmap) {
    }

    /** Shows an image resource of the app: it is decoded and shown like any bitmap. */
    protected void showImage(int resourceId) {
        showBitmap(BitmapFactory.decodeResource(mContext.getResources(), resourceId));
    }
}
