/*
 * Request wrapper whose single data field carries the user request payload.
 */
package com.dradatro.android.friends.model.data.sync;

public class UserRequest {

    public UserRequestData data;
}
