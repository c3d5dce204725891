/*
 * Collects every attribute the friends API uses in one class: a search request fills query,
 * searchAttribute and page, while user and friendship objects fill the name, location, status and
 * time fields. All fields are objects so that an unset value stays null. The getters of initiator,
 * createdAt and updatedAt turn null into false or 0, so through them a missing value looks the
 * same as a sent false or 0.
 */
package com.dradatro.android.friends.model.data.communication;

import java.util.List;

/**
 * Attributes of the user, friendship and user search objects. AttributesSerializer reads and
 * writes them; a field left null is not sent.
 */
public class Attributes {

    /**
     * Search terms of a user search request.
     */
    private List<String> query;
    private String searchAttribute;
    private Page page;
    private String avatarUrl;
    private String firstName;
    private String lastName;
    private String countryCode;
    private String cityName;
    private String status;
    /**
     * Boxed so an unset value stays null and is left out.
     */
    private Boolean initiator;
    private String deletedAt;
    /**
     * Timestamps as long values, null until set or received.
     */
    private Long createdAt;
    private Long updatedAt;

    public List<String> getQuery() {
        return query;
    }

    public void setQuery(List<String> query) {
        this.query = query;
    }

    public String getSearchAttribute() {
        return searchAttribute;
    }

    public void setSearchAttribute(String searchAttribute) {
        this.searchAttribute = searchAttribute;
    }

    public Page getPage() {
        return page;
    }

    public void setPage(Page page) {
        this.page = page;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * False when the server sent no initiator.
     */
    public boolean getInitiator() {
        return initiator != null && initiator;
    }

    public void setInitiator(boolean initiator) {
        // Autoboxes, so once this is called the field is non-null and is kept even when false.
        this.initiator = initiator;
    }

    public String getDeletedAt() {
        return deletedAt;
    }

    public void setDeletedAt(String deletedAt) {
        this.deletedAt = deletedAt;
    }

    /**
     * 0 when the server sent no timestamp.
     */
    public long getCreatedAt() {
        return createdAt != null ? createdAt : 0L;
    }

    public void setCreatedAt(long createdAt) {
        // After this call the field is non-null, so even a value of 0 is kept and not left out.
        this.createdAt = createdAt;
    }

    public long getUpdatedAt() {
        return updatedAt != null ? updatedAt : 0L;
    }

    public void setUpdatedAt(long updatedAt) {
        this.updatedAt = updatedAt;
    }
}
