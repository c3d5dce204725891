/*
 * Handles the reply to the apps-me request started by BaseLoginActivity. Each server notification
 * in a MeResponse becomes a message on the shared MessageWhiteBoard singleton. HTML notifications
 * are posted by URL; all others are posted with text, an action link and an image from
 * CommonUtils.downloadDrawable. A promotion in the reply is saved to the project configuration and
 * its welcome text is posted. Errors are only logged.
 */
package com.dradatro.android.common.ui.activities;

import android.graphics.drawable.Drawable;

import at.dradatro.server.comm.resources.data.user.MeResponse;
import at.dradatro.server.comm.resources.data.notifications.Notification;
import at.dradatro.server.comm.resources.data.promotion.RedeemPromoCodeResponse;

import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.util.CommonUtils;
import com.dradatro.android.common.util.MessageWhiteBoard;
import com.dradatro.android.common.util.debug.Log;
import com.dradatro.android.webservice.callbacks.NetworkListener;

import java.util.Iterator;
import java.util.List;

class MeNetworkListener implements NetworkListener {
    final BaseLoginActivity activity;

    MeNetworkListener(BaseLoginActivity baseloginactivity) {
        activity = baseloginactivity;
    }

    @Override
    public void onSuccess(int resultCode, Object response) {
        Log.debug(ApplicationStatus.getInstance().getProjectConfiguration().getTag(), "BaseLoginActivity::getAppsMe, onSuccess");
        // A reply that is null or is not a MeResponse is ignored, and no message is posted.
        if(response != null && (response instanceof MeResponse)) {
            List notifications = ((MeResponse)response).getNotifications();
            if(notifications != null) {
                Log.debug(ApplicationStatus.getInstance().getProjectConfiguration().getTag(), (new StringBuilder()).append("BaseLoginActivity::onSuccess : ").append(notifications.size()).append(" notifications received").toString());
                Iterator iterator = notifications.iterator();
                // The loop stops once the iterator runs out, so an empty list posts nothing.
                do {
                    if(!iterator.hasNext())
                        break;
                    Notification notification = (Notification)iterator.next();
                    // The check is exact and case-sensitive. Because the constant is the receiver,
                    // a null type does not throw and goes to the detailed branch.
                    if(!"text/html".equals(notification.getNotificationType())) {
                        Drawable drawable = CommonUtils.downloadDrawable(notification.getNotificationImageUrl());
                        MessageWhiteBoard.getInstance().addDetailedMessage(notification.getNotificationTitle(), notification.getNotificationText(), notification.getActionLinkName(), notification.getActionLink(), drawable);
                    } else {
                        String url = CommonUtils.processMobileUrl(activity, notification.getNotificationUrl());
                        MessageWhiteBoard.getInstance().addHtmlMessage(notification.getNotificationTitle(), url);
                    }
                } while(true);
            }
            // The promotion is handled whether or not the notification list was null. It is saved
            // before its welcome message is posted.
            RedeemPromoCodeResponse promotion = ((MeResponse)response).getPromotion();
            if(promotion != null) {
                ApplicationStatus.getInstance().getProjectConfiguration().savePromotion(promotion);
                MessageWhiteBoard.getInstance().addPlainTextMessage(promotion.getWelcomeTitle(), promotion.getWelcomeMessage());
            }
        }
    }

    @Override
    public void onError(int resultCode, Exception exception, String message) {
        Log.error(ApplicationStatus.getInstance().getProjectConfiguration().getTag(), "BaseLoginActivity::getAppsMe, onError", exception);
    }
}
