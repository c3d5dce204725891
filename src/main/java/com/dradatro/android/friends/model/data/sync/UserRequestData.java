/*
 * Request payload: base data plus the relationships to friends and the user's attributes.
 */
package com.dradatro.android.friends.model.data.sync;

import com.dradatro.android.friends.model.data.communication.Attributes;
import com.dradatro.android.friends.model.data.communication.BaseData;

public class UserRequestData extends BaseData {

    public Relationship relationships;

    public Attributes attributes;
}
