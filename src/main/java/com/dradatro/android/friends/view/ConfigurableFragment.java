/*
 * Base fragment that reads a FriendsConfiguration from its arguments under "friendsConfig" in
 * onCreate, so subclasses can use getConfiguration from onCreateView onward.
 */
package com.dradatro.android.friends.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.dradatro.android.friends.FriendsConfiguration;

public class ConfigurableFragment extends Fragment {
    private FriendsConfiguration configuration;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires arguments to be set; subclasses' newInstance methods supply a Bundle even when
        // none is given.
        this.configuration = getArguments().getParcelable("friendsConfig");
    }

    public FriendsConfiguration getConfiguration() {
        return this.configuration;
    }
}
