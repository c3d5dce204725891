/*
 * Holds one avatar attribute, the medium-size image URL, as a plain get/set field that stays null
 * until it is set.
 */
package com.dradatro.android.groups.data.communication.data.avatar;

import at.dradatro.server.comm.resources.data.jsonapi.v1.Attributes;

/**
 * Attributes of a user's avatar resource.
 */
public class AvatarAttributes extends Attributes {

    private String urlMedium;

    public String getUrlMedium() {
        return urlMedium;
    }

    public void setUrlMedium(String urlMedium) {
        this.urlMedium = urlMedium;
    }
}
