/*
 * Carries two integer settings, with defaults of 10 and 5, and passes them between components as a
 * Parcelable whose parcel form holds the update interval alone.
 */
package com.dradatro.android.remoteControl.smartwatch.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class SettingsBean implements Parcelable
{
    private static final int DEFAULT_UPDATE_INTERVAL = 10;
    private static final int DEFAULT_GPS_TRACE_BATCH_SIZE = 5;

    public int updateInterval = DEFAULT_UPDATE_INTERVAL;
    public int gpsTraceBatchSize = DEFAULT_GPS_TRACE_BATCH_SIZE;

    public SettingsBean()
    {
    }

    public SettingsBean( int updateInterval, int gpsTraceBatchSize )
    {
        this.updateInterval = updateInterval;
        this.gpsTraceBatchSize = gpsTraceBatchSize;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel( Parcel dest, int flags )
    {
        dest.writeInt( this.updateInterval );
    }

    /**
     * Reads back the one int that writeToParcel wrote; field initializers run before this body, so
     * any field not read here keeps its declared default.
     */
    private SettingsBean( Parcel in )
    {
        this.updateInterval = in.readInt();
    }

    public static final Parcelable.Creator<SettingsBean> CREATOR = new Parcelable.Creator<SettingsBean>()
    {
        public SettingsBean createFromParcel( Parcel source )
        {
            return new SettingsBean( source );
        }

        public SettingsBean[] newArray( int size )
        {
            return new SettingsBean[size];
        }
    };

    /**
     * Text form for logs showing both fields, e.g. SettingsBean{updateInterval=10,
     * gpsTraceBatchSize=5} for a default instance.
     */
    @Override
    public String toString()
    {
        return "SettingsBean{" +
                "updateInterval=" + updateInterval +
                ", gpsTraceBatchSize=" + gpsTraceBatchSize +
                '}';
    }
}
