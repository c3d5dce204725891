package at.dradatro.server.comm.resources.data.routes;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Route data that can be passed in a Parcel; fields are nullable, but writeToParcel replaces nulls
 * with defaults so the fixed read order stays aligned.
 */
public class RouteInfo implements Parcelable
{
	private String id;
	private String name;
	private Integer sportTypeId;
	private Integer distance;
	private Long createdAt;
	private Long updatedAt;
	private Boolean isPrivate;
	private Integer elevationGain;
	private Integer elevationLoss;
	private Integer minAlt;
	private Integer maxAlt;
	private String encodedTrace;
	private Float latitude;
	private Float longitude;
	private String[] surfaceTagsArray;
	private String description;
	private String[] recommendedTagsArray;
	private String[] profileTagsArray;
	private String[] frequentedTagsArray;
	private String[] additionalTagsArray;
	private String staticMapUrl;
	private Long traceChangedAt;
	private RatingInfo rating;


	/**
	 * @return the recommendedTagsArray
	 */
	public String[] getRecommendedTagsArray()
	{
		return recommendedTagsArray;
	}


	/**
	 * @param recommendedTagsArray
	 *            the recommendedTagsArray to set
	 */
	public void setRecommendedTagsArray(String[] recommendedTagsArray)
	{
		this.recommendedTagsArray = recommendedTagsArray;
	}


	/**
	 * @return the profileTagsArray
	 */
	public String[] getProfileTagsArray()
	{
		return profileTagsArray;
	}


	/**
	 * @param profileTagsArray
	 *            the profileTagsArray to set
	 */
	public void setProfileTagsArray(String[] profileTagsArray)
	{
		this.profileTagsArray = profileTagsArray;
	}


	/**
	 * @return the frequentedTagsArray
	 */
	public String[] getFrequentedTagsArray()
	{
		return frequentedTagsArray;
	}


	/**
	 * @param frequentedTagsArray
	 *            the frequentedTagsArray to set
	 */
	public void setFrequentedTagsArray(String[] frequentedTagsArray)
	{
		this.frequentedTagsArray = frequentedTagsArray;
	}


	/**
	 * @return the additionalTagsArray
	 */
	public String[] getAdditionalTagsArray()
	{
		return additionalTagsArray;
	}


	/**
	 * @param additionalTagsArray
	 *            the additionalTagsArray to set
	 */
	public void setAdditionalTagsArray(String[] additionalTagsArray)
	{
		this.additionalTagsArray = additionalTagsArray;
	}


	/**
	 * @return the encodedTrace
	 */
	public String getEncodedTrace()
	{
		return encodedTrace;
	}


	/**
	 * @param encodedTrace
	 *            the encodedTrace to set
	 */
	public void setEncodedTrace(String encodedTrace)
	{
		this.encodedTrace = encodedTrace;
	}


	/**
	 * @return the surfaceTagsArray
	 */
	public String[] getSurfaceTagsArray()
	{
		return surfaceTagsArray;
	}


	/**
	 * @param surfaceTagsArray
	 *            the surfaceTagsArray to set
	 */
	public void setSurfaceTagsArray(String[] surfaceTagsArray)
	{
		this.surfaceTagsArray = surfaceTagsArray;
	}


	/**
	 * @return the minAlt
	 */
	public Integer getMinAlt()
	{
		return minAlt;
	}


	/**
	 * @param minAlt
	 *            the minAlt to set
	 */
	public void setMinAlt(Integer minAlt)
	{
		this.minAlt = minAlt;
	}


	/**
	 * @return the maxAlt
	 */
	public Integer getMaxAlt()
	{
		return maxAlt;
	}


	/**
	 * @param maxAlt
	 *            the maxAlt to set
	 */
	public void setMaxAlt(Integer maxAlt)
	{
		this.maxAlt = maxAlt;
	}


	/**
	 * @return the createdAt
	 */
	public Long getCreatedAt()
	{
		return createdAt;
	}


	/**
	 * @param createdAt
	 *            the createdAt to set
	 */
	public void setCreatedAt(Long createdAt)
	{
		this.createdAt = createdAt;
	}


	/**
	 * @return the id
	 */
	public String getId()
	{
		return id;
	}


	/**
	 * @param id
	 *            the id to set
	 */
	public void setId(String id)
	{
		this.id = id;
	}


	/**
	 * @return the sportTypeId
	 */
	public Integer getSportTypeId()
	{
		return sportTypeId;
	}


	/**
	 * @param sportTypeId
	 *            the sportTypeId to set
	 */
	public void setSportTypeId(Integer sportTypeId)
	{
		this.sportTypeId = sportTypeId;
	}


	/**
	 * @return the name
	 */
	public String getName()
	{
		return name;
	}


	/**
	 * @param name
	 *            the name to set
	 */
	public void setName(String name)
	{
		this.name = name;
	}


	/**
	 * @return the distance
	 */
	public Integer getDistance()
	{
		// Reports a missing distance as 0 instead of null; elevation gain and loss below follow
		// the same rule.
		return distance == null ? 0 : distance;
	}


	/**
	 * @param distance
	 *            the distance to set
	 */
	public void setDistance(Integer distance)
	{
		this.distance = distance;
	}


	/**
	 * @return the elevationGain
	 */
	public Integer getElevationGain()
	{
		return elevationGain == null ? 0 : elevationGain;
	}


	/**
	 * @param elevationGain
	 *            the elevationGain to set
	 */
	public void setElevationGain(Integer elevationGain)
	{
		this.elevationGain = elevationGain;
	}


	/**
	 * @return the elevationLoss
	 */
	public Integer getElevationLoss()
	{
		return elevationLoss == null ? 0 : elevationLoss;
	}


	/**
	 * @param elevationLoss
	 *            the elevationLoss to set
	 */
	public void setElevationLoss(Integer elevationLoss)
	{
		this.elevationLoss = elevationLoss;
	}


	/**
	 * @return the latitude
	 */
	public Float getLatitude()
	{
		return latitude;
	}


	/**
	 * @param latitude
	 *            the latitude to set
	 */
	public void setLatitude(Float latitude)
	{
		this.latitude = latitude;
	}


	/**
	 * @return the longitude
	 */
	public Float getLongitude()
	{
		return longitude;
	}


	/**
	 * @param longitude
	 *            the longitude to set
	 */
	public void setLongitude(Float longitude)
	{
		this.longitude = longitude;
	}


	@Override
	public String toString()
	{
		// Uses the raw fields, so a null distance or elevation shows as "null" here even though
		// the getters return 0.
		return String.format(
				"RouteInfo [id=%s, name=%s, routeLength=%s, elvationGain=%s, elevationLoss=%s, sportTypeId=%s, longitude=%s, latitude=%s]",
				id, name, distance, elevationGain, elevationLoss, sportTypeId, longitude, latitude);
	}


	public void setUpdatedAt(Long updatedAt)
	{
		this.updatedAt = updatedAt;
	}


	public Long getUpdatedAt()
	{
		return updatedAt;
	}


	public void setStaticMapUrl(String staticMapUrl)
	{
		this.staticMapUrl = staticMapUrl;
	}


	public String getStaticMapUrl()
	{
		return staticMapUrl;
	}


	/**
	 * @param description
	 *            the description to set
	 */
	public void setDescription(String description)
	{
		this.description = description;
	}


	/**
	 * @return the description
	 */
	public String getDescription()
	{
		return description;
	}


	public void setIsPrivate(Boolean isPrivate)
	{
		this.isPrivate = isPrivate;
	}


	public Boolean getIsPrivate()
	{
		return isPrivate;
	}


	/**
	 * @return the traceChangedAt
	 */
	public Long getTraceChangedAt()
	{
		return traceChangedAt;
	}


	/**
	 * @param traceChangedAt
	 *            the traceChangedAt to set
	 */
	public void setTraceChangedAt(Long traceChangedAt)
	{
		this.traceChangedAt = traceChangedAt;
	}


	/**
	 * @return the rating
	 */
	public RatingInfo getRating()
	{
		return rating;
	}


	/**
	 * @param rating
	 *            the rating to set
	 */
	public void setRating(RatingInfo rating)
	{
		this.rating = rating;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}


	/**
	 * The write order must match RouteInfo(Parcel) field for field; a reordered or added field
	 * shifts every later read. Null strings become "", null numbers become 0, a null isPrivate
	 * becomes false, and null tag arrays become empty lists.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeString(this.id == null ? "" : this.id);
		dest.writeString(this.name == null ? "" : this.name);
		dest.writeString(this.description == null ? "" : this.description);
		dest.writeInt(this.sportTypeId == null ? 0 : this.sportTypeId);
		// A Boolean is stored as one byte, 1 for true, and read back as true only when the byte
		// equals 1.
		dest.writeByte((byte) (this.isPrivate != null && this.isPrivate ? 1 : 0));
		dest.writeInt(this.distance == null ? 0 : this.distance);
		dest.writeLong(this.updatedAt == null ? 0 : this.updatedAt);
		dest.writeLong(this.createdAt == null ? 0 : this.createdAt);
		dest.writeInt(this.elevationGain == null ? 0 : this.elevationGain);
		dest.writeInt(this.elevationLoss == null ? 0 : this.elevationLoss);
		dest.writeInt(this.minAlt == null ? 0 : this.minAlt);
		dest.writeInt(this.maxAlt == null ? 0 : this.maxAlt);
		dest.writeString(this.encodedTrace == null ? "" : this.encodedTrace);
		dest.writeString(this.staticMapUrl == null ? "" : this.staticMapUrl);
		dest.writeFloat(this.longitude == null ? 0 : this.longitude);
		dest.writeFloat(this.latitude == null ? 0 : this.latitude);
		writeStringArray(dest, this.surfaceTagsArray);
		writeStringArray(dest, this.recommendedTagsArray);
		writeStringArray(dest, this.profileTagsArray);
		writeStringArray(dest, this.frequentedTagsArray);
		writeStringArray(dest, this.additionalTagsArray);
		dest.writeLong(this.traceChangedAt == null ? 0 : this.traceChangedAt);
		if (this.rating != null)
		{
			this.rating.writeToParcel(dest, flags);
		}
		else
		{
			// the parcel constructor always reads a rating
			new RatingInfo().writeToParcel(dest, flags);
		}

	}


	/**
	 * Writes an empty list for a null array so the reader always finds a list; after a round trip
	 * a null array comes back as a zero-length array.
	 */
	private void writeStringArray(Parcel dest, String[] array)
	{
		if (array == null)
		{
			dest.writeStringList(new ArrayList<String>());
		}
		else
		{
			dest.writeStringList(Arrays.asList(array));
		}
	}


	/**
	 * Fills a fresh list from the parcel and copies it into a String array; an empty list gives a
	 * zero-length array, never null.
	 */
	private String[] readStringArray(Parcel in)
	{
		List<String> list = new ArrayList<String>();
		in.readStringList(list);
		return list.toArray(new String[0]);
	}

	public static final Parcelable.Creator<RouteInfo> CREATOR = new Parcelable.Creator<RouteInfo>()
	{

		@Override
		public RouteInfo createFromParcel(Parcel source)
		{
			return new RouteInfo(source);
		}


		@Override
		public RouteInfo[] newArray(int size)
		{
			return new RouteInfo[size];
		}
	};


	/**
	 * After this constructor no field is null: numbers default to 0, isPrivate to false, tag
	 * arrays to empty, and rating to a RatingInfo object.
	 */
	public RouteInfo(Parcel in)
	{
		this.id = in.readString();
		this.name = in.readString();
		this.description = in.readString();
		this.sportTypeId = in.readInt();
		this.isPrivate = in.readByte() == 1;
		this.distance = in.readInt();
		this.updatedAt = in.readLong();
		this.createdAt = in.readLong();
		this.elevationGain = in.readInt();
		this.elevationLoss = in.readInt();
		this.minAlt = in.readInt();
		this.maxAlt = in.readInt();
		this.encodedTrace = in.readString();
		this.staticMapUrl = in.readString();
		this.longitude = in.readFloat();
		this.latitude = in.readFloat();
		this.surfaceTagsArray = readStringArray(in);
		this.recommendedTagsArray = readStringArray(in);
		this.profileTagsArray = readStringArray(in);
		this.frequentedTagsArray = readStringArray(in);
		this.additionalTagsArray = readStringArray(in);
		this.traceChangedAt = in.readLong();
		this.rating = new RatingInfo(in);
	}
}
