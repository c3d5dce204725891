// Stand-in for Google Play services fitness (com.google.android.gms.fitness.data.Session): one
// workout (name, identifier, description, activity, start and end time, writing app), which an
// intent can carry (extract()).
package com.google.android.gms.fitness.data;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.concurrent.TimeUnit;

/**
 * There is no equals or hashCode in this stub, so sessions compare by identity, as in lookups of a
 * session in a list or map, while the library's Session compares its fields.
 */
public final class Session implements Parcelable {
    public static final String EXTRA_SESSION = "vnd.google.fitness.session";

    private final String name;
    private final String identifier;
    private final String description;
    private final String activity;
    private final long startTimeMillis;
    private final long endTimeMillis;
    private final String appPackageName;

    private Session(String name, String identifier, String description, String activity, long startTimeMillis,
            long endTimeMillis, String appPackageName) {
        this.name = name;
        this.identifier = identifier;
        this.description = description;
        this.activity = activity;
        this.startTimeMillis = startTimeMillis;
        this.endTimeMillis = endTimeMillis;
        this.appPackageName = appPackageName;
    }

    /** The session that the intent carries, or null. */
    public static Session extract(Intent intent) {
        if (intent == null) {
            return null;
        }
        return intent.getParcelableExtra(EXTRA_SESSION);
    }

    public String getName() {
        return name;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getDescription() {
        return description;
    }

    public String getActivity() {
        return activity;
    }

    public long getStartTime(TimeUnit unit) {
        return unit.convert(startTimeMillis, TimeUnit.MILLISECONDS);
    }

    public long getEndTime(TimeUnit unit) {
        return unit.convert(endTimeMillis, TimeUnit.MILLISECONDS);
    }

    public String getAppPackageName() {
        return appPackageName;
    }

    @Override
    public String toString() {
        return "Session{name=" + name + ", identifier=" + identifier + ", description=" + description
                + ", activity=" + activity + ", startTime=" + startTimeMillis + ", endTime=" + endTimeMillis
                + ", application=" + appPackageName + "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(name);
        out.writeString(identifier);
        out.writeString(description);
        out.writeString(activity);
        out.writeLong(startTimeMillis);
        out.writeLong(endTimeMillis);
        out.writeString(appPackageName);
    }

    public static final Parcelable.Creator<Session> CREATOR = new Parcelable.Creator<Session>() {
        @Override
        public Session createFromParcel(Parcel in) {
            return new Session(in.readString(), in.readString(), in.readString(), in.readString(), in.readLong(),
                    in.readLong(), in.readString());
        }

        @Override
        public Session[] newArray(int size) {
            return new Session[size];
        }
    };

    public static final class Builder {
        private String name;
        private String identifier;
        private String description;
        private String activity = "unknown";
        private long startTimeMillis;
        private long endTimeMillis;
        private String appPackageName;

        public Builder() {
        }

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setIdentifier(String identifier) {
            this.identifier = identifier;
            return this;
        }

        public Builder setDescription(String description) {
            this.description = description;
            return this;
        }

        public Builder setActivity(String activity) {
            this.activity = activity;
            return this;
        }

        public Builder setStartTime(long time, TimeUnit unit) {
            this.startTimeMillis = unit.toMillis(time);
            return this;
        }

        public Builder setEndTime(long time, TimeUnit unit) {
            this.endTimeMillis = unit.toMillis(time);
            return this;
        }

        public Session build() {
            if (startTimeMillis <= 0) {
                throw new IllegalStateException("Start time should be specified.");
            }
            // Equal start and end times pass this check; the library's build requires the end
            // time, when set, to be strictly later than the start.
            if (endTimeMillis != 0 && endTimeMillis < startTimeMillis) {
                throw new IllegalStateException("End time should be later than start time.");
            }
            // An identifier left unset stays null in this stub, while the library's build makes
            // one from the name and the start time.
            return new Session(name, identifier, description, activity, startTimeMillis, endTimeMillis, appPackageName);
        }
    }
}
