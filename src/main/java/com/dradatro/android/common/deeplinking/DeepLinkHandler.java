/*
 * Finds the Uri an activity was opened with and passes it to the engine's DeepLinkHandler, set up
 * with a login mode and the accepted schemes. The Uri comes from an open_url extra when there is
 * one, otherwise from the intent data. The engine reports back through a DeepLinkListener that
 * forwards each event to the given DeepLinkCallback. So the callback decides login state and
 * filtering, and it decides where to navigate.
 */
package com.dradatro.android.common.deeplinking;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.dradatro.android.common.crashreporting.CrashReporter;
import com.dradatro.android.common.util.DeepLinkHelper;
import com.dradatro.android.deeplinking.engine.DeepLinkCallback;
import com.dradatro.android.deeplinking.engine.DeepLinkListener;
import com.dradatro.android.deeplinking.engine.data.DeepLinkMethod;
import com.dradatro.android.deeplinking.engine.data.DeepLinkLoginType;
import com.dradatro.android.deeplinking.engine.data.DeepLinkScheme;
import com.dradatro.android.logging.Logger;

import java.text.ParseException;

public class DeepLinkHandler {

    /**
     * These are the schemes handed to the engine via setSchemes; OTHER is not among them.
     */
    protected static final DeepLinkScheme[] SUPPORTED_SCHEMES = new DeepLinkScheme[]{
            DeepLinkScheme.HTTP, DeepLinkScheme.HTTPS, DeepLinkScheme.PACKAGE, DeepLinkScheme.NONE
    };

    public static void handleDeepLink(AppCompatActivity activity, DeepLinkCallback callback) {

        com.dradatro.android.deeplinking.engine.DeepLinkHandler deepLinkHandler = new com.dradatro.android.deeplinking.engine.DeepLinkHandler(activity, activity, toListener(callback));
        deepLinkHandler.setDefaultLoginType(DeepLinkLoginType.TRY);
        deepLinkHandler.setSchemes(SUPPORTED_SCHEMES);

        Intent intent = activity.getIntent();
        Uri uri;
        if (DeepLinkHelper.hasOpenUrl(intent)) {
            // create deeplink from open_url extra
            String openUrl = intent.getStringExtra("open_url");
            if (!TextUtils.isEmpty(openUrl) && Uri.parse(openUrl).getScheme() == null) {
                // the open_url has no scheme -> add package:// scheme
                StringBuilder builder = new StringBuilder(activity.getPackageName()).append("://");
                if (openUrl.charAt(0) == '/') {
                    openUrl = openUrl.substring(1);
                }
                openUrl = builder.append(openUrl).toString();
            }
            uri = Uri.parse(openUrl);
        } else {
            // else get data from intent
            uri = intent.getData();
            // A missing or empty data Uri is only reported to CrashReporter; handling still goes
            // on with that value.
            if (uri == null || TextUtils.isEmpty(uri.toString())) {
                CrashReporter.logException("DeeplinkingUtil.Error", new IllegalArgumentException("DeeplinkError: " + intent.toUri(Intent.URI_INTENT_SCHEME)));
            }
        }

        try {
            deepLinkHandler.handle(uri);
        } catch (ParseException e) {
            Logger.info("DeepLinkingUtil", "The given DeepLink could not be parsed");
        }
    }

    /**
     * The engine reports to a DeepLinkListener; each of its hooks is passed on to the callback.
     */
    private static DeepLinkListener toListener(final DeepLinkCallback callback) {
        return new DeepLinkListener() {
            @Override
            public boolean shouldRequireLogin() {
                return callback.isLoginOptional();
            }

            @Override
            public boolean shouldHandle(Uri uri, DeepLinkMethod method) {
                return callback.shouldHandle(uri, method);
            }

            // The success flag arrives at onMethodInvoked, where DefaultDeepLinkCallback uses it
            // to decide whether to send a tracking event.
            @Override
            public void onHandled(Uri uri, DeepLinkMethod method, boolean success) {
                callback.onMethodInvoked(uri, method, success);
            }

            @Override
            public void onUnhandled(Uri uri) {
                callback.onUri(uri);
            }

            // The url goes to onLoginRedirect, and DefaultDeepLinkCallback stores it as the
            // open_url extra, the same extra handleDeepLink reads.
            @Override
            public void onLoginRequired(String url) {
                callback.onLoginRedirect(url);
            }

            @Override
            public boolean isLoggedIn() {
                return callback.isLoggedIn();
            }
        };
    }
}
