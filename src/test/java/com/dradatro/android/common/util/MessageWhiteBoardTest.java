package com.dradatro.android.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import at.dradatro.server.comm.resources.data.notifications.Notification;
import at.dradatro.server.comm.resources.data.user.MeResponse;
import at.dradatro.server.comm.resources.data.user.UserData;
import at.dradatro.server.comm.resources.data.user.UserInfoResponse;

import com.dradatro.android.common.taskqueue.TaskQueue;
import com.dradatro.android.common.ui.activities.MessageWhiteBoardActivity;
import com.dradatro.android.common.util.net.MeResponseListener;
import com.dradatro.android.mountainbike.pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Server messages from the profile answer: queued on the white board, then shown one by one. */
@RunWith(RobolectricTestRunner.class)
public class MessageWhiteBoardTest {
    private final List<Boolean> completions = new ArrayList<>();
    private final TaskQueue.Completion completion = new TaskQueue(new Handler(Looper.getMainLooper())).new Completion() {
        @Override
        public synchronized void complete(boolean success) {
            completions.add(success);
        }
    };

    private static Notification notification(String type, String title, String text, String url) {
        Notification notification = new Notification();
        notification.setNotificationType(type);
        notification.setNotificationTitle(title);
        notification.setNotificationText(text);
        notification.setNotificationUrl(url);
        return notification;
    }

    @Test
    public void aPageMessageOpensTheBoardScreenAndTextMessagesFollowInOnePopup() {
        MeResponse response = new MeResponse();
        response.setUserInfo(new UserInfoResponse(new UserData(), false));
        response.setNotifications(Arrays.asList(
                notification("text/html", "News", null, "https://{base_url}/news"),
                notification("text/plain", "Hello", "First text", null),
                notification("text/plain", "Again", "Second text", null),
                notification("text/plain", "Empty", "", null)));
        new MeResponseListener().onSuccess(200, response);
        MessageWhiteBoard board = MessageWhiteBoard.getInstance();
        assertTrue(board.hasMessages());

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        board.showMessages(activity, MessageWhiteBoardActivity.class, completion);
        shadowOf(Looper.getMainLooper()).idle();
        Intent page = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MessageWhiteBoardActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://www.fitapp.example/news", page.getStringExtra("url"));
        assertEquals(Arrays.asList(false), completions);

        board.showMessages(activity, MessageWhiteBoardActivity.class, completion);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog popup = ShadowDialog.getLatestDialog();
        assertEquals("First text", ((TextView) popup.findViewById(R.id.popup_default_alert_body)).getText().toString());
        popup.findViewById(R.id.popup_default_positive).performClick();

        // the next text replaces the first in the same popup; the empty one was never queued
        View shown = ((ViewFlipper) popup.findViewById(R.id.flipper)).getCurrentView();
        assertEquals("Second text", ((TextView) shown.findViewById(R.id.popup_default_alert_body)).getText().toString());
        assertFalse(board.hasMessages());
        assertEquals(Arrays.asList(false), completions);
        shown.findViewById(R.id.popup_default_positive).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(popup.isShowing());
        assertEquals(Boolean.TRUE, completions.get(completions.size() - 1));
    }
}
