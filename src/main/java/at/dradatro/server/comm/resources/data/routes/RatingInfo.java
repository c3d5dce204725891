/*
 * Holds a route rating as three nullable boxed values (average, count, own) and carries it across
 * Android Parcels. writeToParcel writes them as a float, an int and an int, and the Parcel
 * constructor reads them back in the same order. RouteInfo also writes and reads a RatingInfo
 * inside its own parcel, so this layout is part of RouteInfo's parcel too.
 */
package at.dradatro.server.comm.resources.data.routes;

import android.os.Parcel;
import android.os.Parcelable;

public class RatingInfo implements Parcelable
{
	private Float average;
	private Integer count;
	private Integer own;


	public RatingInfo()
	{
	}


	/**
	 * @return the average
	 */
	public Float getAverage()
	{
		return average;
	}


	/**
	 * @param average
	 *            the average to set
	 */
	public void setAverage(Float average)
	{
		this.average = average;
	}


	/**
	 * @return the count
	 */
	public Integer getCount()
	{
		return count;
	}


	/**
	 * @param count
	 *            the count to set
	 */
	public void setCount(Integer count)
	{
		this.count = count;
	}


	/**
	 * @return the own
	 */
	public Integer getOwn()
	{
		return own;
	}


	/**
	 * @param own
	 *            the own to set
	 */
	public void setOwn(Integer own)
	{
		this.own = own;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}


	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		// Null fields are written as 0, so after a round trip a null comes back as 0 rather than
		// null.
		dest.writeFloat(this.average == null ? 0 : this.average);
		dest.writeInt(this.count == null ? 0 : this.count);
		dest.writeInt(this.own == null ? 0 : this.own);
	}

	public static final Parcelable.Creator<RatingInfo> CREATOR = new Parcelable.Creator<RatingInfo>()
	{

		@Override
		public RatingInfo createFromParcel(Parcel source)
		{
			return new RatingInfo(source);
		}


		@Override
		public RatingInfo[] newArray(int size)
		{
			return new RatingInfo[size];
		}
	};


	/**
	 * Reads must match the write order exactly, or later values, including RouteInfo's, would be
	 * misread.
	 */
	public RatingInfo(Parcel in)
	{
		this.average = in.readFloat();
		this.count = in.readInt();
		this.own = in.readInt();
	}
}
