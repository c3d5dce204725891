/*
 * Describes one leaderboard page: which leaderboard and period type it shows, its time and group,
 * and its join and empty-state texts. Values are collected through the nested Builder, and the
 * object travels between Android components as a Parcel. The main constructor normalizes the
 * leaderboard name and type. The period getters derive a week-based year, a week of year or a
 * month from the stored Calendar, depending on that type.
 */
package com.dradatro.android.leaderboard.view.util;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.dradatro.android.leaderboard.presenter.formatter.ScoreFormatter;

import java.util.Calendar;

public class LeaderboardPageType implements Parcelable {

	/**
	 * Holds the value given through Builder.setKey and returned by getKey.
	 */
	private final String description;
	private final Calendar time;
	private final String title;
	/**
	 * The main constructor keeps this within 1 to 5; the values 2, 3 and 5 change what the period
	 * getters return.
	 */
	private final int type;
	private final String joinMessage;
	private final Intent joinIntent;
	private final ScoreFormatter formatter;
	private final String application;
	private final String leaderboardName;
	private final String leaderboardDisplayName;
	private final String noDataLabel;
	private final String noDataTitle;
	private final String noDataActionLabel;
	private final int noDataIconResId;
	private final boolean rankedOnly;
	private final String groupId;
	private final String groupName;

	/**
	 * The parameter order differs from the field order (title before description, noDataTitle
	 * before noDataLabel), and build passes its values in this order.
	 */
	public LeaderboardPageType(String title, String description, Calendar time, int type, boolean rankedOnly, String joinMessage, Intent joinIntent, ScoreFormatter formatter, String application, String leaderboardName, String leaderboardDisplayName, String noDataTitle, String noDataLabel, String noDataActionLabel, int noDataIconResId, String groupId, String groupName) {
		this.description = description;
		this.title = title;
		this.time = time;
		this.joinMessage = joinMessage;
		this.joinIntent = joinIntent;
		this.formatter = formatter;
		this.application = application;
		this.leaderboardDisplayName = leaderboardDisplayName;
		this.noDataTitle = noDataTitle;
		this.noDataLabel = noDataLabel;
		this.noDataActionLabel = noDataActionLabel;
		this.noDataIconResId = noDataIconResId;

		// Only active_time, steps and distance are kept, and any other name becomes distance; a
		// switch on a null String throws NullPointerException, so a name must be supplied.
		switch (leaderboardName) {
			case "active_time":
			case "steps":
			case "distance":
				this.leaderboardName = leaderboardName;
				break;
			default:
				this.leaderboardName = "distance";
		}

		// Out-of-range types fall back to 1; a Builder with no setType call passes 0, which
		// becomes 1.
		switch (type) {
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
				this.type = type;
				break;
			default:
				this.type = 1;
		}
		this.rankedOnly = rankedOnly;
		this.groupId = groupId;
		this.groupName = groupName;
	}

	/**
	 * Collects values through chained setters. Unset fields stay null, 0 or false and go straight
	 * to the main constructor, so setLeaderboardName is required before build.
	 */
	public static class Builder {
		private String title;
		private String description;
		private Calendar time;
		private int type;
		private boolean rankedOnly;
		private String joinMessage;
		private Intent joinIntent;
		private ScoreFormatter formatter;
		private String application;
		private String leaderboardName;
		private String leaderboardDisplayName;
		private String noDataLabel;
		private String noDataTitle;
		private String noDataActionLabel;
		private int noDataIconResId;
		private String groupId;
		private String groupName;

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		/**
		 * The key is stored as description.
		 */
		public Builder setKey(String key) {
			this.description = key;
			return this;
		}

		public Builder setTime(Calendar time) {
			this.time = time;
			return this;
		}

		public Builder setType(int type) {
			this.type = type;
			return this;
		}

		public Builder setRankedOnly(boolean rankedOnly) {
			this.rankedOnly = rankedOnly;
			return this;
		}

		public Builder setJoinMessage(String joinMessage) {
			this.joinMessage = joinMessage;
			return this;
		}

		public Builder setJoinIntent(Intent joinIntent) {
			this.joinIntent = joinIntent;
			return this;
		}

		public Builder setFormatter(ScoreFormatter formatter) {
			this.formatter = formatter;
			return this;
		}

		public Builder setApplication(String application) {
			this.application = application;
			return this;
		}

		public Builder setLeaderboardName(String leaderboardName) {
			this.leaderboardName = leaderboardName;
			return this;
		}

		public Builder setLeaderboardDisplayName(String leaderboardDisplayName) {
			this.leaderboardDisplayName = leaderboardDisplayName;
			return this;
		}

		public Builder setNoDataTitle(String noDataTitle) {
			this.noDataTitle = noDataTitle;
			return this;
		}

		public Builder setNoDataLabel(String noDataLabel) {
			this.noDataLabel = noDataLabel;
			return this;
		}

		public Builder setNoDataActionLabel(String noDataActionLabel) {
			this.noDataActionLabel = noDataActionLabel;
			return this;
		}

		public Builder setNoDataIconResId(int noDataIconResId) {
			this.noDataIconResId = noDataIconResId;
			return this;
		}

		public Builder setGroupId(String groupId) {
			this.groupId = groupId;
			return this;
		}

		public Builder setGroupName(String groupName) {
			this.groupName = groupName;
			return this;
		}

		public LeaderboardPageType build() {
			return new LeaderboardPageType(title, description, time, type, rankedOnly, joinMessage, joinIntent, formatter, application, leaderboardName, leaderboardDisplayName, noDataTitle, noDataLabel, noDataActionLabel, noDataIconResId, groupId, groupName);
		}
	}

	@Override
	public String toString() {
		// Shows the description field under the label key, matching getKey.
		return "LeaderboardPageType{" +
				"title='" + title + '\'' +
				", key='" + description + '\'' +
				", time=" + time +
				", type=" + type +
				", joinMessage='" + joinMessage + '\'' +
				", joinIntent=" + joinIntent +
				", formatter=" + formatter +
				", application='" + application + '\'' +
				", leaderboardName='" + leaderboardName + '\'' +
				", leaderboardDisplayName='" + leaderboardDisplayName + '\'' +
				", noDataLabel='" + noDataLabel + '\'' +
				", noDataTitle='" + noDataTitle + '\'' +
				", noDataActionLabel='" + noDataActionLabel + '\'' +
				", noDataIconResId=" + noDataIconResId +
				", rankedOnly=" + rankedOnly +
				", groupId='" + groupId + '\'' +
				", groupName='" + groupName + '\'' +
				'}';
	}

	public String getGroupId() {
		return groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public Calendar getTime() {
		return time;
	}

	public String getTitle() {
		return title;
	}

	public int getType() {
		return type;
	}

	/**
	 * Gives the Calendar week number only for type 2. A null time, or one at epoch millis 0,
	 * counts as unset and gives null.
	 */
	public Integer getWeekOfYear() {
		if (time == null || time.getTimeInMillis() == 0) {
			return null;
		}
		switch (type) {
			case 2:
				if (getWeekYear() == null) {
					return null;
				}
				return time.get(Calendar.WEEK_OF_YEAR);
			default:
				return null;
		}
	}

	/**
	 * Gives a month only for type 3, shifted by one because Calendar.MONTH counts from 0, so a
	 * March time gives 3.
	 */
	public Integer getMonth() {
		if (time == null || time.getTimeInMillis() == 0) {
			return null;
		}
		switch (type) {
			case 3:
				if (getWeekYear() == null) {
					return null;
				}
				return time.get(Calendar.MONTH) + 1;
			default:
				return null;
		}
	}

	/**
	 * Type 5 has no year; any other type with a set time gets the week-based year from
	 * computeWeekYear.
	 */
	public Integer getWeekYear() {
		if (time == null || time.getTimeInMillis() == 0) {
			return null;
		}

		switch (type) {
			case 5:
				return null;
			default:
				return computeWeekYear(time);
		}
	}

	public String getJoinMessage() {
		return joinMessage;
	}

	public Intent getJoinIntent() {
		return joinIntent;
	}

	public ScoreFormatter getFormatter() {
		return formatter;
	}

	public String getApplication() {
		return application;
	}

	public String getLeaderboardName() {
		return leaderboardName;
	}

	public String getLeaderboardDisplayName() {
		return leaderboardDisplayName;
	}

	public String getNoDataLabel() {
		return noDataLabel;
	}

	public int getNoDataIconResId() {
		return noDataIconResId;
	}

	public String getNoDataTitle() {
		return noDataTitle;
	}

	public String getNoDataActionLabel() {
		return noDataActionLabel;
	}


	public String getKey() {
		return description;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// The field order here must match the Parcel constructor exactly; the Calendar goes as a
		// Serializable and rankedOnly as int 1 or 0.
		out.writeString(title);
		out.writeString(description);
		out.writeSerializable(time);
		out.writeInt(type);
		out.writeString(joinMessage);
		out.writeParcelable(joinIntent, 0);
		out.writeParcelable(formatter, 0);
		out.writeString(application);
		out.writeString(leaderboardName);
		out.writeString(leaderboardDisplayName);
		out.writeString(noDataTitle);
		out.writeString(noDataLabel);
		out.writeString(noDataActionLabel);
		out.writeInt(noDataIconResId);
		out.writeInt(rankedOnly ? 1 : 0);
		out.writeString(groupId);
		out.writeString(groupName);
	}

	public static final Parcelable.Creator<LeaderboardPageType> CREATOR = new Parcelable.Creator<LeaderboardPageType>() {
		@Override
		public LeaderboardPageType createFromParcel(Parcel in) {
			return new LeaderboardPageType(in);
		}

		@Override
		public LeaderboardPageType[] newArray(int size) {
			return new LeaderboardPageType[size];
		}
	};

	/**
	 * Reads fields back in write order and assigns them directly, skipping the name and type
	 * normalization of the main constructor; values written by writeToParcel are already
	 * normalized.
	 */
	protected LeaderboardPageType(Parcel in) {
		title = in.readString();
		description = in.readString();
		time = (Calendar) in.readSerializable();
		type = in.readInt();
		joinMessage = in.readString();
		// Class loaders are passed so the Parcelable types can be resolved while unmarshalling.
		joinIntent = in.readParcelable(Intent.class.getClassLoader());
		formatter = in.readParcelable(ScoreFormatter.class.getClassLoader());
		application = in.readString();
		leaderboardName = in.readString();
		leaderboardDisplayName = in.readString();
		noDataTitle = in.readString();
		noDataLabel = in.readString();
		noDataActionLabel = in.readString();
		noDataIconResId = in.readInt();
		rankedOnly = (in.readInt() == 1);
		groupId = in.readString();
		groupName = in.readString();
	}

	public boolean isRankedOnly() {
		return rankedOnly;
	}

	// Days at the turn of the year belong to the year of their calendar week.
	private Integer computeWeekYear(Calendar calendar) {
		// For example, 2 January in a Calendar that reports week 53 gives the previous year, and
		// 30 December reporting week 1 gives the next year. Week numbers depend on the Calendar's
		// first-day-of-week and minimal-days settings.
		if (calendar.get(Calendar.WEEK_OF_YEAR) >= 52 && calendar.get(Calendar.DAY_OF_MONTH) <= 3) {
			return calendar.get(Calendar.YEAR) - 1;
		} else if (calendar.get(Calendar.WEEK_OF_YEAR) == 1 && calendar.get(Calendar.DAY_OF_MONTH) >= 29) {
			return calendar.get(Calendar.YEAR) + 1;
		}
		return calendar.get(Calendar.YEAR);
	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof LeaderboardPageType) {
			LeaderboardPageType other = (LeaderboardPageType) obj;

			// Compares only name, time, group and type; a null time or groupId matches only null.
			// hashCode is not overridden to match.
			return leaderboardName.equals(other.leaderboardName)
					&& (time == null ? other.getTime() == null : time.equals(other.getTime()))
					&& (groupId == null ? other.groupId == null : groupId.equals(other.groupId))
					&& type == other.type
					;
		}
		return false;
	}

	public boolean isNotFriendsGroup() {
		// True for any groupId other than groups.friends, including null.
		return !"groups.friends".equals(groupId);
	}
}
