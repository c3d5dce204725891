/*
 * Holds one user's piece of equipment (shoe data such as color and size) together with its catalog
 * model and vendor, local and server timestamps and usage statistics. Instances come from a
 * database row through the row constructor, from a Parcel, or are filled in field by field. The
 * set method copies another item's values into this one in place. The display and tracking getters
 * each build a string from the nickname, vendor name and model name, and skip any vendor or model
 * marked as fallback. The *Local timestamps record local changes until they are cleared;
 * hasChanged and isMarkedForDeletion read them.
 */
package com.dradatro.android.equipment.data.data;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.Locale;
import java.util.UUID;

public class UserEquipment implements Parcelable {

    /**
     * Statistic keys as plain strings; this class itself does not read them.
     */
    public static final String TYPE_MILEAGE             = "distance";
    public static final String TYPE_SESSION_COUNT       = "number_of_activities";
    public static final String TYPE_AVG_PACE            = "avg_pace";
    public static final String TYPE_ELEVATION_GAIN      = "elevation_gain";
    public static final String TYPE_ELEVATION_LOSS      = "elevation_loss";
    public static final String TYPE_RETIREMENT_DISTANCE = "retirement_distance";

    /**
     * Returns a new random (version 4) UUID as a string on each call.
     */
    public static final String createUUID() {
        return UUID.randomUUID().toString();
    }

    /**
     * _id is the local row key copied from the database row, while id is the string id; equals
     * matches on either one.
     */
    public Long _id;
    public String id;
    public String userId;
    public Equipment serverEquipment;
    public String nickName;
    public ShoeColor color;
    public ShoeSize size;
    public Uri photoUri;
    /**
     * These plain floats default to 0 when unset, unlike the boxed fields below, which stay null;
     * getCompletedDistance adds additionalDistance to mileage only when additionalDistance is
     * non-null.
     */
    public float retirementDistance;
    public float mileage;
    public Long retiredAt;
    public Long inUseSince;
    public Long lastUsed;
    public Integer retiredAtTimezoneOffset;
    public Integer inUseSinceTimezoneOffset;
    public Integer lastUsedTimezoneOffset;
    public Long createdAt;
    public Long updatedAt;
    public Long deletedAt;
    /**
     * A non-null value in any of these three makes hasChanged true; clearLocalTimestamps sets all
     * three back to null.
     */
    public Long createdAtLocal;
    public Long updatedAtLocal;
    public Long deletedAtLocal;
    public Integer lockVersion;

    /**
     * The row constructor does not fill sessionCount, avgPace, elevationGain or elevationLoss;
     * they get values through set or the Parcel constructor.
     */
    public Integer sessionCount;
    public Float avgPace;
    public Float elevationGain;
    public Float elevationLoss;
    public Float additionalDistance;
    public boolean hasStatisticsFromServer;
    public int postponeRetireCount;

    public UserEquipment() {
    }

    /**
     * Builds a new item with no timestamps, statistics or photo; mileage and retirementDistance
     * start at 0.
     */
    public UserEquipment(final String localId,
                         final String userId,
                         final Equipment equipment,
                         final String nickName,
                         final ShoeColor color,
                         final ShoeSize size) {
        this.id = localId;
        this.userId = userId;
        this.serverEquipment = equipment;
        this.nickName = nickName;
        this.color = color;
        this.size = size;
    }

    /**
     * Maps a database row into this object. mileage, deletedAt and the statistics other than
     * additionalDistance are not read from the row and keep their defaults.
     */
    public UserEquipment(final com.dradatro.android.equipment.data.contentprovider.tables.Equipment.Row row) {
        _id = row._id;
        id = row.id;
        userId = row.userId;
        nickName = row.name;

        // build up shoe color
        color = new ShoeColor(row.color);

        // build up shoe size
        size = new ShoeSize(row.sizeSystem, row.sizeValue, row.sizeFraction);

        // build up equipment / vendor
        serverEquipment = new Equipment();
        // The Equipment and Vendor objects are always created, even when the row has no server
        // equipment. The getters below then find non-null objects whose vendor name is null, so
        // they fall through to the nickname or return null.
        serverEquipment.vendor = new Vendor();

        // Model fields are copied only when the row carries a server equipment id. Vendor fields
        // are copied only when it carries a vendor name, independently of the model.
        if (!TextUtils.isEmpty(row.serverEquipmentId)) {
            serverEquipment.id = row.serverEquipmentId;
            serverEquipment.name = row.serverEquipmentName;
            serverEquipment.isFallback = row.serverEquipmentIsFallback;
            serverEquipment.type = row.serverEquipmentType;
            serverEquipment.imageUrlFull = row.serverEquipmentImageUrl;
            serverEquipment.imageUrlThumb = row.serverEquipmentThumbnailUrl;
        }

        if (!TextUtils.isEmpty(row.serverVendorName)) {
            serverEquipment.vendor.id = row.serverVendorId;
            serverEquipment.vendor.name = row.serverVendorName;
            serverEquipment.vendor.isFallback = row.serverVendorIsFallback;
        }

        // A null imageUrl leaves photoUri null, so hasCustomPhoto is false and images come from
        // the server URLs.
        if (row.imageUrl != null) {
            photoUri = Uri.parse(row.imageUrl);
        }

        retiredAt = row.retiredAt;

        createdAt = row.createdAt;
        updatedAt = row.updatedAt;
        inUseSince = row.inUseSince;
        lastUsed = row.lastUsed;

        retiredAtTimezoneOffset = row.retiredAtTimezoneOffset;
        inUseSinceTimezoneOffset = row.inUseSinceTimezoneOffset;
        lastUsedTimezoneOffset = row.lastUsedTimezoneOffset;
        createdAtLocal = row.createdAtLocal;
        updatedAtLocal = row.updatedAtLocal;
        deletedAtLocal = row.deletedAtLocal;
        postponeRetireCount = row.postponeRetireCount;
        additionalDistance = row.additionalDistance;

        lockVersion = row.lockVersion;
    }

    @Override
    public boolean equals(final Object o) {
        // Two items are equal if either the row _id or the string id matches; a null _id or id on
        // this item never matches. hashCode is not overridden, so hashed
        // collections do not follow this equality.
        if (o instanceof UserEquipment) {
            final UserEquipment that = (UserEquipment) o;

            return (this._id != null && this._id.equals(that._id))
                    || (this.id != null && this.id.equals(that.id));
        }

        return false;
    }

    /**
     * The nickname wins if it has any non-whitespace text, and it is returned untrimmed. Otherwise
     * vendor plus model is used, e.g. vendor "Trail" and model "Max" give "Trail Max", or the
     * vendor alone when the model name is empty or a fallback. A missing or fallback vendor yields
     * null even when a model name exists.
     */
    public String getDisplayName() {
        if (nickName != null && !TextUtils.isEmpty(nickName.trim())) {
            return nickName;
        }
        else if (serverEquipment != null &&
                 serverEquipment.vendor != null &&
                 !TextUtils.isEmpty(serverEquipment.vendor.name) &&
                 !serverEquipment.vendor.isFallback) {
            if (TextUtils.isEmpty(serverEquipment.name) || serverEquipment.isFallback) {
                return serverEquipment.vendor.name;
            }
            else {
                return serverEquipment.vendor.name + " " + serverEquipment.name;
            }
        }
        return null;
    }

    /**
     * Uses the same vendor and model rule as getDisplayName, with the nickname appended in double
     * quotes, e.g. Trail Max "Blue". With no usable vendor it returns only the quoted nickname,
     * and null if there is no nickname either.
     */
    public String getFullComboDisplayName() {
        if (serverEquipment != null &&
            serverEquipment.vendor != null &&
            !TextUtils.isEmpty(serverEquipment.vendor.name) &&
            !serverEquipment.vendor.isFallback) {
            if (TextUtils.isEmpty(serverEquipment.name) || serverEquipment.isFallback) {
                if (nickName != null && !TextUtils.isEmpty(nickName.trim())) {
                    return serverEquipment.vendor.name + " \"" + nickName + "\"";
                }
                else {
                    return serverEquipment.vendor.name;
                }
            }
            else {
                if (nickName != null && !TextUtils.isEmpty(nickName.trim())) {
                    return serverEquipment.vendor.name + " " + serverEquipment.name + " \"" + nickName + "\"";
                }
                else {
                    return serverEquipment.vendor.name + " " + serverEquipment.name;
                }
            }
        }
        else if (nickName != null && !TextUtils.isEmpty(nickName.trim())) {
            return "\"" + nickName + "\"";
        }
        else {
            return null;
        }
    }

    /**
     * Same vendor and model rule as getDisplayName, but the nickname is ignored entirely.
     */
    public String getVendorAndModelDisplayName() {
        if (serverEquipment != null &&
            serverEquipment.vendor != null &&
            !TextUtils.isEmpty(serverEquipment.vendor.name) &&
            !serverEquipment.vendor.isFallback) {
            if (TextUtils.isEmpty(serverEquipment.name) || serverEquipment.isFallback) {
                return serverEquipment.vendor.name;
            }
            else {
                return serverEquipment.vendor.name + " " + serverEquipment.name;
            }
        }
        return null;
    }

    /**
     * Builds a lowercase vendor.model key, e.g. vendor "Trail Co" and model "Max 2" give
     * "trail_co.max_2". A missing or fallback model becomes "other", and a missing or fallback
     * vendor gives "other.other".
     */
    public String getLabelForTracking() {
        if (serverEquipment != null &&
            serverEquipment.vendor != null &&
            !TextUtils.isEmpty(serverEquipment.vendor.name) &&
            !serverEquipment.vendor.isFallback) {
            if (TextUtils.isEmpty(serverEquipment.name) || serverEquipment.isFallback) {
                return lowerCaseAndUnderscore(serverEquipment.vendor.name) + "." + "other";
            }
            else {
                return lowerCaseAndUnderscore(serverEquipment.vendor.name) + "." + lowerCaseAndUnderscore(serverEquipment.name);
            }
        }
        else {
            return "other.other";
        }
    }

    /**
     * Only spaces are replaced. Locale.US keeps lowercasing the same on devices whose default
     * locale has special case rules, such as Turkish dotted and dotless i.
     */
    private String lowerCaseAndUnderscore(final String string) {
        return string.replace(' ', '_').toLowerCase(Locale.US);
    }

    /**
     * Falls back from inUseSince to createdAt to createdAtLocal, and treats null and 0 alike as
     * unset; e.g. inUseSince 0, createdAt null and createdAtLocal 1500 give 1500. Returns 0 when
     * none of the three is set.
     */
    public long getValidInUseSinceTimestamp() {
        if (inUseSince != null && inUseSince != 0L) {
            return inUseSince;
        }
        else if (createdAt != null && createdAt != 0L) {
            return createdAt;
        }
        else if (createdAtLocal != null && createdAtLocal != 0L) {
            return createdAtLocal;
        }
        else {
            return 0L;
        }
    }

    public boolean hasThumbnail() {
        // A custom photo counts even if the server has no thumbnail URL; the server URL counts
        // only when it is non-empty.
        return (photoUri != null) || ((serverEquipment != null) && !TextUtils.isEmpty(serverEquipment.imageUrlThumb));
    }

    public boolean hasPhoto() {
        return (photoUri != null) || ((serverEquipment != null) && !TextUtils.isEmpty(serverEquipment.imageUrlFull));
    }

    public boolean hasCustomPhoto() {
        return (photoUri != null);
    }

    /**
     * Returns only the path part of a custom photo URI, not its full string. Without a custom
     * photo it returns the server thumbnail URL as is, which may be null or empty, so check
     * hasThumbnail first.
     */
    public String getThumbnailString() {
        if (photoUri != null) {
            return photoUri.getPath();
        }
        else if (serverEquipment != null) {
            return serverEquipment.imageUrlThumb;
        }
        else {
            return null;
        }
    }

    public String getPhotoString() {
        if (photoUri != null) {
            return photoUri.getPath();
        }
        else if (serverEquipment != null) {
            return serverEquipment.imageUrlFull;
        }
        else {
            return null;
        }
    }

    /**
     * e.g. mileage 120 and additionalDistance 30 give 150; a null additionalDistance adds nothing.
     */
    public float getCompletedDistance() {
        if (additionalDistance != null) {
            return mileage + additionalDistance;
        }
        else {
            return mileage;
        }
    }

    public boolean isRetired() {
        return retiredAt != null;
    }

    /**
     * Only createdAt marks an upload; createdAtLocal alone does not count.
     */
    public boolean isUploadedToServer() {
        return createdAt != null;
    }

    public boolean hasChanged() {
        return createdAtLocal != null || updatedAtLocal != null || deletedAtLocal != null;
    }

    /**
     * True for a pending local deletion as well as for one already recorded by the server.
     */
    public boolean isMarkedForDeletion() {
        return deletedAtLocal != null || deletedAt != null;
    }

    /**
     * Copies values from another item into this one. serverEquipment, color and size are updated
     * in place through their own set methods, so on this item they must be non-null. _id,
     * hasStatisticsFromServer and postponeRetireCount are not copied.
     */
    public void set(UserEquipment equipment) {
        id = equipment.id;
        userId = equipment.userId;
        serverEquipment.set(equipment.serverEquipment);
        nickName = equipment.nickName;
        color.set(equipment.color);
        size.set(equipment.size);
        photoUri = equipment.photoUri;
        retirementDistance = equipment.retirementDistance;
        mileage = equipment.mileage;
        retiredAt = equipment.retiredAt;
        inUseSince = equipment.inUseSince;
        lastUsed = equipment.lastUsed;
        retiredAtTimezoneOffset = equipment.retiredAtTimezoneOffset;
        inUseSinceTimezoneOffset = equipment.inUseSinceTimezoneOffset;
        lastUsedTimezoneOffset = equipment.lastUsedTimezoneOffset;
        createdAt = equipment.createdAt;
        updatedAt = equipment.updatedAt;
        deletedAt = equipment.deletedAt;


        createdAtLocal = equipment.createdAtLocal;
        updatedAtLocal = equipment.updatedAtLocal;
        deletedAtLocal = equipment.deletedAtLocal;


        lockVersion = equipment.lockVersion;

        sessionCount = equipment.sessionCount;
        avgPace = equipment.avgPace;
        elevationGain = equipment.elevationGain;
        elevationLoss = equipment.elevationLoss;
        additionalDistance = equipment.additionalDistance;

    }

    /**
     * Afterwards hasChanged returns false, while isMarkedForDeletion still reports a server
     * deletedAt.
     */
    public void clearLocalTimestamps() {
        createdAtLocal = null;
        deletedAtLocal = null;
        updatedAtLocal = null;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, so any change to one must be
     * mirrored in the other. readValue restores boxed fields, including null. postponeRetireCount
     * is not part of the parcel and stays 0.
     */
    protected UserEquipment(Parcel in) {
        _id = (Long) in.readValue(Long.class.getClassLoader());
        id = in.readString();
        userId = in.readString();
        serverEquipment = in.readParcelable(Equipment.class.getClassLoader());
        nickName = in.readString();
        color = in.readParcelable(ShoeColor.class.getClassLoader());
        size = in.readParcelable(ShoeSize.class.getClassLoader());
        photoUri = in.readParcelable(Uri.class.getClassLoader());
        retirementDistance = in.readFloat();
        mileage = in.readFloat();
        retiredAt = (Long) in.readValue(Long.class.getClassLoader());
        inUseSince = (Long) in.readValue(Long.class.getClassLoader());
        lastUsed = (Long) in.readValue(Long.class.getClassLoader());
        retiredAtTimezoneOffset = (Integer) in.readValue(Integer.class.getClassLoader());
        inUseSinceTimezoneOffset = (Integer) in.readValue(Integer.class.getClassLoader());
        lastUsedTimezoneOffset = (Integer) in.readValue(Integer.class.getClassLoader());
        createdAt = (Long) in.readValue(Long.class.getClassLoader());
        updatedAt = (Long) in.readValue(Long.class.getClassLoader());
        deletedAt = (Long) in.readValue(Long.class.getClassLoader());
        createdAtLocal = (Long) in.readValue(Long.class.getClassLoader());
        updatedAtLocal = (Long) in.readValue(Long.class.getClassLoader());
        deletedAtLocal = (Long) in.readValue(Long.class.getClassLoader());
        lockVersion = (Integer) in.readValue(Integer.class.getClassLoader());
        sessionCount = (Integer) in.readValue(Integer.class.getClassLoader());
        avgPace = (Float) in.readValue(Float.class.getClassLoader());
        elevationGain = (Float) in.readValue(Float.class.getClassLoader());
        elevationLoss = (Float) in.readValue(Float.class.getClassLoader());
        additionalDistance = (Float) in.readValue(Float.class.getClassLoader());
        hasStatisticsFromServer = in.readByte() != 0x00;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(_id);
        dest.writeString(id);
        dest.writeString(userId);
        dest.writeParcelable(serverEquipment, flags);
        dest.writeString(nickName);
        dest.writeParcelable(color, flags);
        dest.writeParcelable(size, flags);
        dest.writeParcelable(photoUri, flags);
        dest.writeFloat(retirementDistance);
        dest.writeFloat(mileage);
        dest.writeValue(retiredAt);
        dest.writeValue(inUseSince);
        dest.writeValue(lastUsed);
        dest.writeValue(retiredAtTimezoneOffset);
        dest.writeValue(inUseSinceTimezoneOffset);
        dest.writeValue(lastUsedTimezoneOffset);
        dest.writeValue(createdAt);
        dest.writeValue(updatedAt);
        dest.writeValue(deletedAt);
        dest.writeValue(createdAtLocal);
        dest.writeValue(updatedAtLocal);
        dest.writeValue(deletedAtLocal);
        dest.writeValue(lockVersion);
        dest.writeValue(sessionCount);
        dest.writeValue(avgPace);
        dest.writeValue(elevationGain);
        dest.writeValue(elevationLoss);
        dest.writeValue(additionalDistance);
        dest.writeByte((byte) (hasStatisticsFromServer ? 0x01 : 0x00));
    }

    /**
     * Parcelable requires this CREATOR, which rebuilds items through the Parcel constructor.
     */
    public static final Creator<UserEquipment> CREATOR = new Creator<UserEquipment>() {
        @Override
        public UserEquipment createFromParcel(Parcel in) {
            return new UserEquipment(in);
        }

        @Override
        public UserEquipment[] newArray(int size) {
            return new UserEquipment[size];
        }
    };
}
