/*
 * Gson model for a friends response: the JSON array under the "data" key is deserialized into the
 * contacts list.
 */
package com.dradatro.android.common.facebook;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class FacebookFriends {
	@SerializedName("data")
	private ArrayList<FacebookContact> contacts;

	public ArrayList<FacebookContact> getContacts() {
		return this.contacts;
	}

	public void setContacts(ArrayList<FacebookContact> contacts) {
		this.contacts = contacts;
	}
}
