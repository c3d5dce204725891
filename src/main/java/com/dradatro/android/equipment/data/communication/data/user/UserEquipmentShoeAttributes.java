/*
 * Mutable bean for a shoe's server attributes, read and written only through getter and setter
 * pairs. Every numeric field is boxed, so null marks a value the payload lacked and callers must
 * check before unboxing. Nothing here validates a field or relates one field to another.
 */
package com.dradatro.android.equipment.data.communication.data.user;

import at.dradatro.server.comm.resources.data.jsonapi.v1.Attributes;

/**
 * Attributes of a user's shoe resource.
 */
public class UserEquipmentShoeAttributes extends Attributes {

    private String name;
    private String color;
    private ShoeSizeAttribute size;
    /**
     * The retired, used, created, updated and deleted times are Long and may each be null on their
     * own; a null retiredAt is distinct from any timestamp value.
     */
    private Long retiredAt;
    private Long firstUsed;
    private Long lastUsed;
    private Long createdAt;
    private Long updatedAt;
    private Long deletedAt;
    /**
     * Each offset shares its prefix with one of the timestamps retiredAt, firstUsed and lastUsed,
     * and is set separately; setting a timestamp does not set its offset.
     */
    private Integer retiredAtTimezoneOffset;
    private Integer firstUsedTimezoneOffset;
    private Integer lastUsedTimezoneOffset;
    /**
     * Stored as given; nothing here adds it to the distance statistic.
     */
    private Float initialDistance;
    /**
     * Stored as given; no setter here increments or compares it.
     */
    private Integer lockVersion;
    private ShoeMilestoneAttribute[] milestones;
    private ShoeStatisticsAttribute[] statistics;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public ShoeSizeAttribute getSize() {
        return size;
    }

    public void setSize(ShoeSizeAttribute size) {
        this.size = size;
    }

    public Long getRetiredAt() {
        return retiredAt;
    }

    public void setRetiredAt(Long retiredAt) {
        this.retiredAt = retiredAt;
    }

    public Long getFirstUsed() {
        return firstUsed;
    }

    public void setFirstUsed(Long firstUsed) {
        this.firstUsed = firstUsed;
    }

    public Long getLastUsed() {
        return lastUsed;
    }

    public void setLastUsed(Long lastUsed) {
        this.lastUsed = lastUsed;
    }

    public Long getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(Long createdAt) {
        this.createdAt = createdAt;
    }

    public Long getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(Long updatedAt) {
        this.updatedAt = updatedAt;
    }

    public Long getDeletedAt() {
        return deletedAt;
    }

    public void setDeletedAt(Long deletedAt) {
        this.deletedAt = deletedAt;
    }

    public Integer getRetiredAtTimezoneOffset() {
        return retiredAtTimezoneOffset;
    }

    public void setRetiredAtTimezoneOffset(Integer retiredAtTimezoneOffset) {
        this.retiredAtTimezoneOffset = retiredAtTimezoneOffset;
    }

    public Integer getFirstUsedTimezoneOffset() {
        return firstUsedTimezoneOffset;
    }

    public void setFirstUsedTimezoneOffset(Integer firstUsedTimezoneOffset) {
        this.firstUsedTimezoneOffset = firstUsedTimezoneOffset;
    }

    public Integer getLastUsedTimezoneOffset() {
        return lastUsedTimezoneOffset;
    }

    public void setLastUsedTimezoneOffset(Integer lastUsedTimezoneOffset) {
        this.lastUsedTimezoneOffset = lastUsedTimezoneOffset;
    }

    public Float getInitialDistance() {
        return initialDistance;
    }

    public void setInitialDistance(Float initialDistance) {
        this.initialDistance = initialDistance;
    }

    public Integer getLockVersion() {
        return lockVersion;
    }

    public void setLockVersion(Integer lockVersion) {
        this.lockVersion = lockVersion;
    }

    /**
     * Returns the stored array itself, not a copy, so changing its elements changes this object;
     * it may be null.
     */
    public ShoeMilestoneAttribute[] getMilestones() {
        return milestones;
    }

    public void setMilestones(ShoeMilestoneAttribute[] milestones) {
        this.milestones = milestones;
    }

    public ShoeStatisticsAttribute[] getStatistics() {
        return statistics;
    }

    /**
     * Keeps the caller's array by reference, so later changes to that array show through
     * getStatistics.
     */
    public void setStatistics(ShoeStatisticsAttribute[] statistics) {
        this.statistics = statistics;
    }
}
