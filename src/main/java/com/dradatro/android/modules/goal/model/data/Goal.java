/*
 * Holds one goal tied to a year as stored locally, and converts it to and from the server's
 * JSON:API resources and an Android Parcel. fromNetworkResource and fromUsersMe build a goal from
 * two different server payloads, toNetworkResource builds the upload payload, and the Parcel
 * constructor must read fields in the order writeToParcel writes them. updatedAtLocal, deleted and
 * progress are never taken from the server; progress stays 0 until recomputed elsewhere.
 */
package com.dradatro.android.modules.goal.model.data;

import android.os.Parcel;
import android.os.Parcelable;

import at.dradatro.server.comm.resources.data.goals.MeGoal;
import at.dradatro.server.comm.resources.data.goals.MeGoalAttributes;
import at.dradatro.server.comm.resources.data.jsonapi.v1.Data;
import at.dradatro.server.comm.resources.data.jsonapi.v1.Relationship;
import at.dradatro.server.comm.resources.data.jsonapi.v1.Relationships;
import at.dradatro.server.comm.resources.users.data.user.GoalAttributes;
import at.dradatro.server.comm.resources.users.data.user.GoalResource;

import com.dradatro.android.user.UserSettings2;
import com.dradatro.android.util.NumberUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Goal implements Parcelable {

    public Long id;
    public String goalId;
    public String userId;
    public int year;
    public float value;
    /**
     * Sent with every upload; the sync code answers an outdated lock version error by resending
     * the server's copy with its lockVersion.
     */
    public int lockVersion;
    public long startedAt;
    public long updatedAt;
    /**
     * Local change time, absent from every server payload, so goals built from the server have 0
     * here; the sync code compares it with updatedAt to decide whether to resend.
     */
    public long updatedAtLocal;
    public boolean deleted;
    public long deletedAt;
    public float progress;
    /**
     * Null while the goal is not achieved; toNetworkResource then sends a null offset as well.
     */
    public Long achievedAt;
    public int startedAtTimezoneOffset;
    public int yearTimezoneOffset;
    public long achievedAtTimezoneOffset;
    public long createdAt;

    public Goal() {
    }

    /**
     * Reads in exactly the order writeToParcel writes; changing one side alone shifts every later
     * field.
     */
    protected Goal(Parcel in) {
        id = (Long) in.readValue(Long.class.getClassLoader());
        goalId = in.readString();
        userId = in.readString();
        year = in.readInt();
        yearTimezoneOffset = in.readInt();
        value = in.readFloat();
        lockVersion = in.readInt();
        achievedAt = (Long) in.readValue(Long.class.getClassLoader());
        achievedAtTimezoneOffset = in.readLong();
        progress = in.readFloat();
        createdAt = in.readLong();
        deletedAt = in.readLong();
        updatedAt = in.readLong();
        updatedAtLocal = in.readLong();
        startedAt = in.readLong();
        startedAtTimezoneOffset = in.readInt();
        deleted = in.readByte() != 0;
    }

    public static Goal fromNetworkResource(GoalResource resource) {
        Goal goal = new Goal();
        // Returns null for a missing resource or one whose type is not goal, so callers must
        // handle a null result.
        if (resource == null || !resource.getType().equals("goal")) {
            return null;
        }
        goal.goalId = resource.getId();
        GoalAttributes attributes = resource.getAttributes();
        Relationships relationships = resource.getRelationships();
        // userId comes from the first entry of the user relationship; it becomes -1 as a string
        // when that entry is missing or not of type user, and stays null when there is no user
        // relationship.
        if (relationships != null && relationships.getRelationship() != null && relationships.getRelationship().containsKey("user")) {

            Data d = null;
            if (relationships.getRelationship().get("user").getData() != null) {
                d = relationships.getRelationship().get("user").getData().get(0);
            }

            goal.userId = d != null && d.getType().equals("user") ? d.getId() : String.valueOf(-1L);
        }
        if (attributes != null) {
            // Null numeric attributes are replaced by NumberUtil's default for the type;
            // achievedAt alone keeps null, which means not achieved.
            goal.achievedAt = attributes.getAchievedAt();
            goal.achievedAtTimezoneOffset = NumberUtil.getDefaultIfNull(attributes.getAchievedAtTimezoneOffset(), Long.class);
            goal.createdAt = NumberUtil.getDefaultIfNull(attributes.getCreatedAt(), Long.class);
            goal.deletedAt = NumberUtil.getDefaultIfNull(attributes.getDeletedAt(), Long.class);
            goal.progress = 0f;
            goal.lockVersion = NumberUtil.getDefaultIfNull(attributes.getLockVersion(), Integer.class);
            goal.year = NumberUtil.getDefaultIfNull(attributes.getYear(), Integer.class);
            goal.yearTimezoneOffset = NumberUtil.getDefaultIfNull(attributes.getYearTimezoneOffset(), Integer.class);
            goal.updatedAt = NumberUtil.getDefaultIfNull(attributes.getUpdatedAt(), Long.class);
            goal.startedAt = NumberUtil.getDefaultIfNull(attributes.getStartedAt(), Long.class);
            goal.startedAtTimezoneOffset = NumberUtil.getDefaultIfNull(attributes.getStartedAtTimezoneOffset(), Integer.class);
            goal.value = NumberUtil.getDefaultIfNull(attributes.getValue(), Float.class);
        }
        return goal;
    }

    /**
     * convert {@link MeGoal} object to {@link Goal}
     *
     * @param resource the {@link MeGoal} object from the server
     * @return a {@link Goal} object or null
     */
    public static Goal fromUsersMe(MeGoal resource) {
        // Unlike fromNetworkResource, the owner is always the signed-in user from settings, not a
        // relationship.
        Goal goal = new Goal();
        if (resource == null || !resource.getType().equals("goal")) {
            return null;
        }
        goal.goalId = resource.getId();
        MeGoalAttributes attributes = resource.getAttributes();
        goal.userId = String.valueOf(UserSettings2.getInstance().userId.get());
        if (attributes != null) {
            goal.achievedAt = attributes.getAchievedAt();
            goal.achievedAtTimezoneOffset = NumberUtil.getDefaultIfNull(attributes.getAchievedAtTimezoneOffset(), Long.class);
            goal.createdAt = NumberUtil.getDefaultIfNull(attributes.getCreatedAt(), Long.class);
            goal.deletedAt = NumberUtil.getDefaultIfNull(attributes.getDeletedAt(), Long.class);
            goal.progress = 0f;
            goal.lockVersion = NumberUtil.getDefaultIfNull(attributes.getLockVersion(), Integer.class);
            goal.year = NumberUtil.getDefaultIfNull(attributes.getYear(), Integer.class);
            goal.yearTimezoneOffset = NumberUtil.getDefaultIfNull(attributes.getYearTimezoneOffset(), Integer.class);
            goal.updatedAt = NumberUtil.getDefaultIfNull(attributes.getUpdatedAt(), Long.class);
            goal.startedAt = NumberUtil.getDefaultIfNull(attributes.getStartedAt(), Long.class);
            goal.startedAtTimezoneOffset = NumberUtil.getDefaultIfNull(attributes.getStartedAtTimezoneOffset(), Integer.class);
            goal.value = NumberUtil.getDefaultIfNull(attributes.getValue(), Float.class);
        }
        return goal;
    }

    /**
     * Progress as a whole percent of value, truncated toward zero: progress 250 of value 1000
     * gives 25, 999 of 1000 gives 99. With value 0 the float division gives infinity for positive
     * progress, cast to Integer.MAX_VALUE, or NaN for 0/0, cast to 0.
     */
    public int calculateGoalStatus() {
        return (int) ((progress * 100) / value);
    }

    /**
     * createdAt, updatedAt, deletedAt, progress and the local-only fields are not sent; the status
     * percent derived from progress is.
     */
    public GoalResource toNetworkResource() {
        GoalResource goalResource = new GoalResource(goalId);
        GoalAttributes goalAttributes = new GoalAttributes();
        if (achievedAt != null) {
            goalAttributes.setAchievedAt(achievedAt);
            goalAttributes.setAchievedAtTimezoneOffset(achievedAtTimezoneOffset);
        } else {
            goalAttributes.setAchievedAt(null);
            goalAttributes.setAchievedAtTimezoneOffset(null);
        }
        int goalStatus = calculateGoalStatus();
        goalAttributes.setGoalStatus(goalStatus);
        goalAttributes.setLockVersion(lockVersion);
        goalAttributes.setValue(value);
        goalAttributes.setYear(year);
        goalAttributes.setYearTimezoneOffset(yearTimezoneOffset);
        goalAttributes.setStartedAt(startedAt);
        goalAttributes.setStartedAtTimezoneOffset(startedAtTimezoneOffset);

        // The owner is sent as a single user relationship, the shape fromNetworkResource reads
        // back.
        Relationship relationShip = new Relationship("user", false);
        Data data = new Data();
        data.setId(userId);
        data.setType("user");
        List<Data> dataList = new ArrayList<>();
        dataList.add(data);
        relationShip.setData(dataList);
        Map<String, Relationship> relationshipMap = new HashMap<>();
        relationshipMap.put("user", relationShip);
        Relationships relationships = new Relationships();
        relationships.setRelationship(relationshipMap);

        goalResource.setAttributes(goalAttributes);
        goalResource.setRelationships(relationships);
        return goalResource;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The nullable Long fields use writeValue so null survives; deleted is written as a byte
        // of 1 or 0.
        dest.writeValue(id);
        dest.writeString(goalId);
        dest.writeString(userId);
        dest.writeInt(year);
        dest.writeInt(yearTimezoneOffset);
        dest.writeFloat(value);
        dest.writeInt(lockVersion);
        dest.writeValue(achievedAt);
        dest.writeLong(achievedAtTimezoneOffset);
        dest.writeFloat(progress);
        dest.writeLong(createdAt);
        dest.writeLong(deletedAt);
        dest.writeLong(updatedAt);
        dest.writeLong(updatedAtLocal);
        dest.writeLong(startedAt);
        dest.writeInt(startedAtTimezoneOffset);
        dest.writeByte((byte) (deleted ? 1 : 0));
    }

    public static final Parcelable.Creator<Goal> CREATOR = new Parcelable.Creator<Goal>() {

        @Override
        public Goal createFromParcel(Parcel in) {
            return new Goal(in);
        }

        @Override
        public Goal[] newArray(int size) {
            return new Goal[size];
        }

    };

}
