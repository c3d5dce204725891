package com.dradatro.android.util.deeplink;

import android.net.Uri;
import android.support.v7.app.AppCompatActivity;

import com.dradatro.android.common.deeplinking.DefaultDeepLinkCallback;
import com.dradatro.android.common.util.tracking.PushWooshHelper;
import com.dradatro.android.logging.Logger;

public class DeepLinkCallbacks extends DefaultDeepLinkCallback {
    public DeepLinkCallbacks(AppCompatActivity activity) {
        super(activity);
    }

    @Override
    public void onLoginRedirect(String uri) {
        // A URI containing both "import" and "dradatro/adidas" sets the migration tag before
        // normal handling. Every URI, matching or not, still goes to the default handler.
        if (uri.contains("import") && uri.contains("dradatro/adidas")) {
            PushWooshHelper.sendTagIfAbsent("adidas_migration_state", "not_logged_in");
        }
        super.onLoginRedirect(uri);
    }

    @Override
    public void onUri(Uri uri) {
        Logger.info("DradatroDeepLinkingCallbacks", "onNoDeepLinkFound");
        // With no matching deep link this activity has nothing to show, so it is closed. The
        // activity may be null here.
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }
}
