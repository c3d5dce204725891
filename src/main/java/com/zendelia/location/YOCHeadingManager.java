/*
 * Tracks the device's compass heading, pitch and roll by combining the latest accelerometer and
 * magnetic field readings. The one shared instance comes from getInstance. startRequestingHeading
 * registers it for both sensors, and stopRequestingHeading removes both registrations. Each sensor
 * event stores its reading and then rebuilds the orientation from both stored readings. Each
 * successful result is pushed to the delegate with pitch and roll adjusted for the screen
 * rotation, so setDelegate must be called before sensor events arrive.
 */
package com.zendelia.location;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.IBinder;
import android.view.Display;
import android.view.WindowManager;

import com.zendelia.sdk.view.context.ViewContext;

public class YOCHeadingManager extends Service implements SensorEventListener{

    /**
     * Created lazily on the first getInstance call, whose constructor reads the current context
     * from ViewContext.
     */
    private static YOCHeadingManager headingManager = null;
    private YocLocationDelegate delegate = null;
    private SensorManager sensorManager;
    private float heading;
    /**
     * Holds the latest reading of its own sensor, so an event from one sensor is combined with the
     * last stored value of the other.
     */
    private float[] gravity = new float[3];
    private float[] geomag = new float[3];

    public YOCHeadingManager() {
        sensorManager = (SensorManager) ViewContext.getInstance().getCurrentContext().getSystemService(Context.SENSOR_SERVICE);
    }

    public static YOCHeadingManager getInstance() {
        if (headingManager == null)
            headingManager = new YOCHeadingManager();
        return headingManager;
    }

    public void startRequestingHeading() {
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(
                Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);

        sensorManager.registerListener(this, sensorManager.getDefaultSensor(
                Sensor.TYPE_MAGNETIC_FIELD), SensorManager.SENSOR_DELAY_NORMAL);
    }

    public void stopRequestingHeading() {
        sensorManager.unregisterListener(this);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Sized 16 so getRotationMatrix fills 4x4 matrices, a form getOrientation also accepts.
        float[] R = new float[16];
        float I[] = new float[16];
        float[] orientation = new float[3];

        switch (event.sensor.getType()) {

            case Sensor.TYPE_ACCELEROMETER:
                // Cloned because the framework may reuse the event's values array for later
                // events.
                gravity = event.values.clone();
                break;

            case Sensor.TYPE_MAGNETIC_FIELD:
                geomag = event.values.clone();
                break;

        }

        if (gravity != null && geomag != null) {
            boolean success = SensorManager.getRotationMatrix(R, I, gravity, geomag);

            if (success) {
                SensorManager.getOrientation(R, orientation);
                heading = (float) Math.toDegrees(orientation[0]);

                // Pitch and roll stay in radians, unlike heading, which was converted to degrees.
                float pitch = orientation[1];
                float roll = orientation[2];

                // Azimuth arrives in the range -180 to 180 degrees; adding 360 to negatives gives
                // 0 to 360, for example -90 becomes 270.
                if(heading < 0) {
                    heading += 360;
                }

                // Map pitch and roll to the current screen rotation
                Display display = ((WindowManager) ViewContext.getInstance().getCurrentContext()
                        .getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
                int rotation = display.getRotation();

                // Rotation values 0, 1, 2 and 3 mean 0, 90, 180 and 270 degrees, so the final else
                // handles 270. For rotation 1, the delegate gets -roll as pitch and -pitch as
                // roll.
                if(rotation == 0) {
                    delegate.orientationChnaged(heading, pitch * -1, roll);
                } else if(rotation == 1) {

                    delegate.orientationChnaged(heading, roll * -1, pitch * -1);
                } else if(rotation == 2) {
                    delegate.orientationChnaged(heading, pitch, roll * -1);
                } else {
                    delegate.orientationChnaged(heading, roll, pitch);
                }
            }
        }
    }

    /**
     * Returns 0 before any successful reading, otherwise the last heading in degrees, from 0 to
     * 360.
     */
    public double getHeading() {
        return heading;
    }

    public void setDelegate(YocLocationDelegate delegate) {
        this.delegate = delegate;
    }
}
