/*
 * Fills the "currentUser" bundle with the user's id, names, avatar url, the three unit-system
 * choices and the access token. Each setter stores one entry under the method's name and returns
 * this for chaining.
 */
package com.dradatro.android.content.react.props;

/**
 * The signed-in user, for the React Native screens.
 */
public class CurrentUserProps extends ReactProps {

    public CurrentUserProps() {
        super("currentUser");
    }

    /**
     * Calling a setter again replaces the earlier value in the bundle, since Bundle keeps one
     * value per key.
     */
    public CurrentUserProps id(String id) {
        bundle.putString("id", id);
        return this;
    }

    public CurrentUserProps firstName(String firstName) {
        bundle.putString("firstName", firstName);
        return this;
    }

    public CurrentUserProps lastName(String lastName) {
        bundle.putString("lastName", lastName);
        return this;
    }

    public CurrentUserProps avatarUrl(String avatarUrl) {
        bundle.putString("avatarUrl", avatarUrl);
        return this;
    }

    /**
     * Stored as the int passed in, with no mapping done here; the same holds for the temperature
     * and weight units below.
     */
    public CurrentUserProps unitSystemDistance(int unitSystemDistance) {
        bundle.putInt("unitSystemDistance", unitSystemDistance);
        return this;
    }

    public CurrentUserProps unitSystemTemperature(int unitSystemTemperature) {
        bundle.putInt("unitSystemTemperature", unitSystemTemperature);
        return this;
    }

    public CurrentUserProps unitSystemWeight(int unitSystemWeight) {
        bundle.putInt("unitSystemWeight", unitSystemWeight);
        return this;
    }

    public CurrentUserProps accessToken(String accessToken) {
        bundle.putString("accessToken", accessToken);
        return this;
    }
}
