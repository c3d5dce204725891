/* Stand-in for the Spotify authentication library's sign-in screen
 * (com.spotify.sdk.android.authentication.LoginActivity). No Spotify sign-in exists on this host:
 * it answers at once that the sign-in failed. */
package com.spotify.sdk.android.authentication;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class LoginActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED, new Intent());
        finish();
    }
}
