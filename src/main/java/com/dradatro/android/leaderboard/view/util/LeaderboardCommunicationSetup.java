/*
 * Holds a leaderboard key, title and name plus enabled and visible flags, and carries them between
 * Android components as a Parcel; equality compares all five fields.
 */
package com.dradatro.android.leaderboard.view.util;

import android.os.Parcel;
import android.os.Parcelable;

public class LeaderboardCommunicationSetup implements Parcelable {

	private String leaderboardKey;
	private String title;
	private String name;
	private boolean enabled;
	private boolean visible;

	/**
	 * Leaves the strings null and both flags false until the setters fill them.
	 */
	public LeaderboardCommunicationSetup() {

	}

	/**
	 * Reads the fields in exactly the order writeToParcel writes them; each boolean is one byte,
	 * and any nonzero byte means true.
	 */
	protected LeaderboardCommunicationSetup(Parcel in) {
		leaderboardKey = in.readString();
		title = in.readString();
		name = in.readString();
		enabled = in.readByte() != 0;
		visible = in.readByte() != 0;
	}

	/**
	 * Lets the Android framework rebuild single instances and typed arrays from a Parcel.
	 */
	public static final Creator<LeaderboardCommunicationSetup> CREATOR = new Creator<LeaderboardCommunicationSetup>() {
		@Override
		public LeaderboardCommunicationSetup createFromParcel(Parcel in) {
			return new LeaderboardCommunicationSetup(in);
		}

		@Override
		public LeaderboardCommunicationSetup[] newArray(int size) {
			return new LeaderboardCommunicationSetup[size];
		}
	};

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Writes key, title and name, then enabled and visible as 1 or 0 bytes; any change to this
		// order needs the same change in the Parcel constructor.
		dest.writeString(leaderboardKey);
		dest.writeString(title);
		dest.writeString(name);
		dest.writeByte((byte) (enabled ? 1 : 0));
		dest.writeByte((byte) (visible ? 1 : 0));
	}

	public String getLeaderboardKey() {
		return leaderboardKey;
	}

	public void setLeaderboardKey(String leaderboardKey) {
		this.leaderboardKey = leaderboardKey;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		// Comparing getClass rather than using instanceof means a subclass instance never equals a
		// base instance.
		if (o == null || getClass() != o.getClass()) return false;

		LeaderboardCommunicationSetup that = (LeaderboardCommunicationSetup) o;

		if (enabled != that.enabled) return false;
		if (visible != that.visible) return false;
		// A null key, title or name on either side equals only a null on the other side.
		if (leaderboardKey != null ? !leaderboardKey.equals(that.leaderboardKey) : that.leaderboardKey != null) return false;
		if (title != null ? !title.equals(that.title) : that.title != null) return false;
		return name != null ? name.equals(that.name) : that.name == null;

	}

}
