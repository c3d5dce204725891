/*
 * Exercises the singleton message board, which is filled from a profile answer through
 * MeResponseListener or through addDetailedMessage. showMessages presents the queued messages on
 * an activity and reports to a TaskQueue completion. An html message opens
 * MessageWhiteBoardActivity for a result and completes with false. Text messages share one popup
 * whose flipper moves on at each positive click, and the last click completes with true. An empty
 * board completes with true at once, and a second call while the popup shows changes nothing. Each
 * test first empties the board through its private reset.
 */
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
import android.webkit.WebView;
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

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Server messages from the profile answer: queued on the white board, then shown one by one. */
@RunWith(RobolectricTestRunner.class)
public class MessageWhiteBoardTest {
    /**
     * Every completion outcome is appended in order, so a test can tell how often showMessages
     * finished and with which result.
     */
    private final List<Boolean> completions = new ArrayList<>();
    /**
     * Completion is an inner class, so it needs an enclosing TaskQueue, and one on the main looper
     * is built only for that.
     */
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

    @Before
    public void emptyBoard() throws Exception {
        // the board lives on between tests in this JVM; start with nothing queued or shown
        Method reset = MessageWhiteBoard.class.getDeclaredMethod("reset");
        reset.setAccessible(true);
        reset.invoke(MessageWhiteBoard.getInstance());
    }

    @Test
    public void aPageMessageOpensTheBoardScreenAndTextMessagesFollowInOnePopup() {
        MeResponse response = new MeResponse();
        response.setUserInfo(new UserInfoResponse(new UserData(), false));
        // One html page with a templated url and three plain texts, the last of them with empty
        // text.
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
        // showMessages posts its work to the main looper, so idling is needed before the started
        // screen or the dialog can be seen.
        shadowOf(Looper.getMainLooper()).idle();
        Intent page = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MessageWhiteBoardActivity.class.getName(), page.getComponent().getClassName());
        // By the time it is sent as the url extra, the {base_url} placeholder has been filled in.
        assertEquals("https://www.fitapp.example/news", page.getStringExtra("url"));
        // Opening the page completes once, with false, while the text messages stay queued for the
        // next call.
        assertEquals(Arrays.asList(false), completions);
        // the board screen shows that page
        MessageWhiteBoardActivity screen = Robolectric.buildActivity(MessageWhiteBoardActivity.class, page).setup().get();
        WebView web = (WebView) screen.findViewById(R.id.fragment_webview_webview);
        assertEquals("https://www.fitapp.example/news", shadowOf(web).getLastLoadedUrl());

        board.showMessages(activity, MessageWhiteBoardActivity.class, completion);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog popup = ShadowDialog.getLatestDialog();
        assertEquals("First text", ((TextView) popup.findViewById(R.id.popup_default_alert_body)).getText().toString());
        // The positive button on a message that is not the last one does not close the popup; it
        // flips to the next message inside it.
        popup.findViewById(R.id.popup_default_positive).performClick();

        // the next text replaces the first in the same popup; the empty one was never queued
        View shown = ((ViewFlipper) popup.findViewById(R.id.flipper)).getCurrentView();
        assertEquals("Second text", ((TextView) shown.findViewById(R.id.popup_default_alert_body)).getText().toString());
        // The queue is already empty with the second text showing, since the empty-text
        // notification was never added.
        assertFalse(board.hasMessages());
        assertEquals(Arrays.asList(false), completions);
        shown.findViewById(R.id.popup_default_positive).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(popup.isShowing());
        // Only the positive click on the last message closes the popup, and after idling that
        // completion reports true.
        assertEquals(Boolean.TRUE, completions.get(completions.size() - 1));
    }

    @Test
    public void anEmptyBoardCompletesAtOnceAShownPopupIsNotStackedAndALinkOpensInTheBrowser() {
        MessageWhiteBoard board = MessageWhiteBoard.getInstance();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        board.showMessages(activity, MessageWhiteBoardActivity.class, completion);
        // With nothing queued, the completion is called synchronously, so no idling is needed
        // before this check.
        assertEquals(Arrays.asList(true), completions);

        board.addDetailedMessage("Hello", "First text", null, null, null);
        // Empty text is dropped even with a title, button and link, so Offer becomes the second
        // page of the popup.
        board.addDetailedMessage("Untitled text is dropped", "", "More", "https://news.example/a", null);
        board.addDetailedMessage("Offer", "Second text", "More", "https://news.example/offer", null);
        board.showMessages(activity, MessageWhiteBoardActivity.class, completion);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog popup = ShadowDialog.getLatestDialog();
        // while the popup shows, another call neither shows a second one nor takes a message
        board.showMessages(activity, MessageWhiteBoardActivity.class, completion);
        shadowOf(Looper.getMainLooper()).idle();
        // The same dialog is still the latest, so the extra call created no second popup.
        assertEquals(popup, ShadowDialog.getLatestDialog());
        assertTrue(board.hasMessages());

        popup.findViewById(R.id.popup_default_positive).performClick();
        View shown = ((ViewFlipper) popup.findViewById(R.id.flipper)).getCurrentView();
        assertEquals("Second text", ((TextView) shown.findViewById(R.id.popup_default_alert_body)).getText().toString());
        // The neutral button opens the message's link from the host activity as an ACTION_VIEW
        // intent.
        shown.findViewById(R.id.popup_default_neutral).performClick();
        Intent link = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://news.example/offer", link.getDataString());
    }

    @Test
    public void theFirstMessageOffersItsLinkLikeTheOthers() {
        MessageWhiteBoard board = MessageWhiteBoard.getInstance();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        board.addDetailedMessage("Offer", "First text", "More", "https://news.example/offer", null);
        board.showMessages(activity, MessageWhiteBoardActivity.class, completion);
        shadowOf(Looper.getMainLooper()).idle();
        View shown = ((ViewFlipper) ShadowDialog.getLatestDialog().findViewById(R.id.flipper)).getCurrentView();
        assertEquals("First text", ((TextView) shown.findViewById(R.id.popup_default_alert_body)).getText().toString());
        View more = shown.findViewById(R.id.popup_default_neutral);
        // The first message shows when the popup opens rather than after a flip, yet its neutral
        // button must still be visible when it has a link.
        assertEquals(View.VISIBLE, more.getVisibility());
        more.performClick();
        Intent link = shadowOf(activity).getNextStartedActivity();
        // The null check turns a missing start into an assertion failure instead of a
        // NullPointerException.
        assertEquals("https://news.example/offer", link == null ? null : link.getDataString());
    }
}
