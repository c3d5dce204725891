/*
 * Pairs two integers, a vibrate value and a pause value, which are set only through a constructor
 * and read through getters, and passes them between components as a Parcelable of two ints.
 */
package com.dradatro.android.remoteControl.smartwatch.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class VibrationPattern implements Parcelable
{

    private int vibrate;
    private int pause;

    /**
     * Leaves both values at 0.
     */
    public VibrationPattern()
    {
    }

    public VibrationPattern( int vibrate, int pause )
    {
        this.vibrate = vibrate;
        this.pause = pause;
    }

    public int getVibrate()
    {
        return vibrate;
    }

    public int getPause()
    {
        return pause;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel( Parcel dest, int flags )
    {
        // Writes vibrate before pause; the Parcel constructor reads them in that order, so
        // swapping either side swaps the two values.
        dest.writeInt( this.vibrate );
        dest.writeInt( this.pause );
    }

    private VibrationPattern( Parcel in )
    {
        this.vibrate = in.readInt();
        this.pause = in.readInt();
    }

    /**
     * Rebuilds instances through the private Parcel constructor; newArray returns null slots.
     */
    public static Parcelable.Creator<VibrationPattern> CREATOR = new Parcelable.Creator<VibrationPattern>()
    {
        public VibrationPattern createFromParcel( Parcel source )
        {
            return new VibrationPattern( source );
        }

        public VibrationPattern[] newArray( int size )
        {
            return new VibrationPattern[size];
        }
    };
}
