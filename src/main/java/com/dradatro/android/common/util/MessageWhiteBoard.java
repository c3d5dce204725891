/*
 * Keeps one process-wide first-in, first-out queue of messages and shows them one after another.
 * The add methods validate their input, append a dialog message or a URL message and tell the
 * listener. showMessages takes the head of the queue and either opens a PopupDialog or starts the
 * given web activity with the URL as the "url" extra. Each press of the positive button takes the
 * next message, and the press that finds the queue empty dismisses the dialog, resets the state
 * and reports to the listener and the completion.
 */
package com.dradatro.android.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.dradatro.android.common.R;
import com.dradatro.android.common.taskqueue.TaskQueue;
import com.dradatro.android.common.ui.activities.MessageWhiteBoardActivity;
import com.dradatro.android.common.ui.layout.DialogUtil;
import com.dradatro.android.common.ui.layout.PopupDialog;
import com.dradatro.android.common.ui.layout.PopupDialog.NeutralClickListener;
import com.dradatro.android.common.ui.layout.PopupDialog.PositiveClickListener;
import com.dradatro.android.logging.LoggerFacade;

import java.util.LinkedList;
import java.util.List;

public class MessageWhiteBoard {
    private static MessageWhiteBoard instance;
    private MessageListener listener;
    /**
     * Set when the first dialog message of a sequence is shown and cleared only by reset after the
     * last one; showMessages checks it to refuse a second sequence.
     */
    private PopupDialog dialog;
    /**
     * Appended at the end and taken from index 0, so messages are shown in the order they were
     * added.
     */
    private final List<Message> messages = new LinkedList<>();

    public static MessageWhiteBoard getInstance() {
        if (instance == null) {
            instance = new MessageWhiteBoard();
        }
        return instance;
    }

    private MessageWhiteBoard() {
    }

    /** Told when the queued messages have all been shown. */
    public interface OnMessagesShownListener {
        void onMessagesShown();
    }

    public interface MessageListener extends OnMessagesShownListener {
        void onMessageAdded();
    }

    /**
     * A listener of both the added and the shown messages, as {@link #setListener} takes it.
     */
    public interface Listener extends MessageListener {
    }

    /**
     * Null text becomes an empty string; the link label and URL are kept as given and only produce
     * a button when both are non-empty.
     */
    private class DialogMessage extends Message {
        public String text;
        public String linkLabel;
        public String linkUrl;
        public Drawable icon;

        public DialogMessage(String title, String text) {
            super(title);
            if (text == null) {
                text = "";
            }
            this.text = text;
        }

        public DialogMessage(String title, String text, String linkLabel, String linkUrl, Drawable icon) {
            this(title, text);
            this.linkLabel = linkLabel;
            this.linkUrl = linkUrl;
            this.icon = icon;
        }
    }

    private class UrlMessage extends Message {
        public String url;

        public UrlMessage(String title, String url) {
            super(title);
            this.url = url;
        }
    }

    private abstract class Message {

        String title;

        public Message(String title) {
            if (title == null) {
                title = "";
            }
            this.title = title;
        }
    }

    /**
     * Drops a null or empty message text; a null or empty title is allowed.
     */
    public void addDialogMessage(String title, String message) {
        if (CommonUtils2.isNullOrEmpty(message)) {
            return;
        }

        addMessage(new DialogMessage(title, message));
    }

    /**
     * Stricter than the two-argument form: both title and text must be non-empty, otherwise
     * nothing is queued.
     */
    public void addDialogMessage(Context context, String title, String message, String linkLabel, String linkUrl, Drawable icon) {
        if (CommonUtils2.isNullOrEmpty(title) || CommonUtils2.isNullOrEmpty(message)) {
            return;
        }

        addMessage(new DialogMessage(title, message, linkLabel, linkUrl, icon));
    }

    public void addPlainTextMessage(String title, String message) {
        addDialogMessage(title, message);
    }

    public void addTextMessage(String title, String message) {
        addDialogMessage(title, message);
    }

    /**
     * addDetailedMessage and addNotification make the same call and pass null for the context.
     */
    public void addDetailedMessage(String title, String message, String linkLabel, String linkUrl, Drawable icon) {
        addDialogMessage(null, title, message, linkLabel, linkUrl, icon);
    }

    public void addNotification(String title, String message, String linkLabel, String linkUrl, Drawable icon) {
        addDialogMessage(null, title, message, linkLabel, linkUrl, icon);
    }

    /**
     * An HTML message given by its address (shown as a page) or by its text.
     */
    public void addHtmlMessage(String title, String urlOrHtml) {
        if (urlOrHtml != null && (urlOrHtml.startsWith("http://") || urlOrHtml.startsWith("https://"))) {
            addUrlMessage(title, urlOrHtml);
        } else {
            addDialogMessage(title, urlOrHtml);
        }
    }

    public void addUrlMessage(String title, String url) {
        if (CommonUtils2.isNullOrEmpty(url)) {
            return;
        }

        addMessage(new UrlMessage(title, url));
    }

    public void addMessage(Message message) {
        messages.add(message);
        if (listener != null) {
            listener.onMessageAdded();
        }
    }

    /**
     * With an empty queue the completion is called with true at once and nothing is shown.
     */
    public void showMessages(final Activity activity, final Class<? extends MessageWhiteBoardActivity> messageWhiteBoardActivity,
                             final TaskQueue.Completion completion) {

        if (messages.isEmpty()) {
            if (completion != null) {
                completion.complete(true);
            }
            return;
        }

        // When a dialog from an earlier call exists and either has no inner dialog yet or is still
        // showing, the call returns without removing a message and without calling the completion.
        if (dialog != null && (dialog.getDialog() == null || dialog.getDialog().isShowing())) {
            LoggerFacade.info("MessageWhiteBoard", "MessageWhiteBoard::showMessages, dialog already created");
            return;
        }

        // Taken out here, before the UI runnable runs, so the rest of the queue is left for the
        // button handler.
        final Message parMessage = messages.remove(0);

        // The same listener object is reused for every alert pushed onto the dialog, which is how
        // the chain moves from one message to the next.
        final PositiveClickListener positiveListener = new PositiveClickListener() {

            @Override
            public void onClicked(PopupDialog dialog) {

                // The last press ends the sequence: reset clears the dialog field so a later
                // showMessages can start again, and the completion gets true.
                if (messages.isEmpty()) {
                    DialogUtil.dismissDialog(activity, dialog.getDialog());
                    reset();
                    if (listener != null) {
                        listener.onMessagesShown();
                    }
                    if (completion != null) {
                        completion.complete(true);
                    }

                } else {
                    Message message = messages.remove(0);
                    if (message instanceof DialogMessage) {
                        DialogMessage messageDialog = (DialogMessage) message;
                        NeutralClickListener neutralClickListener = createLinkListener(activity, messageDialog);

                        // Reuses the open dialog instead of creating a new one; passing this as
                        // the positive listener keeps the chain going.
                        dialog.pushAlert(
                                message.title,
                                messageDialog.text,
                                activity.getString(R.string.ok),
                                null,
                                messageDialog.linkLabel,
                                0, this, null, neutralClickListener);
                        if (messageDialog.icon != null) {
                            dialog.setImage(messageDialog.icon);
                        }
                    } else {
                        // Every queued message is either a DialogMessage or a UrlMessage, so this
                        // branch handles URLs; it starts the web activity without a request code
                        // and leaves the remaining messages in the queue.
                        UrlMessage messageUrl = (UrlMessage) message;
                        Intent webIntent = new Intent(activity, messageWhiteBoardActivity);
                        webIntent.putExtra("url", messageUrl.url);
                        activity.startActivity(webIntent);
                        activity.overridePendingTransition(R.anim.slide_in_message_whiteboard, R.anim.delay_message_whiteboard);
                    }
                }
            }
        };

        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {

                if (parMessage instanceof DialogMessage) {
                    dialog = new PopupDialog(activity);
                    DialogMessage message = (DialogMessage) parMessage;
                    NeutralClickListener neutralClickListener = createLinkListener(activity, message);
                    // The neutral button label is passed only when a link listener exists, so no
                    // button appears for a label without a URL.
                    dialog.setupDialog(message.title, message.text, activity.getString(R.string.ok), null, neutralClickListener != null ? message.linkLabel : null, 0, positiveListener, null, neutralClickListener);
                    // With cancelling and back navigation turned off, the positive button is the
                    // way forward through the queue.
                    dialog.setCancelable(false);
                    dialog.setBackNavigationEnabled(false);
                    dialog.setDismissCompletion(completion);
                    if (message.icon != null) {
                        dialog.setImage(message.icon);
                    }
                    DialogUtil.showDialog(activity, dialog.getDialog());
                } else {
                    UrlMessage message = (UrlMessage) parMessage;

                    Intent webIntent = new Intent(activity, messageWhiteBoardActivity);
                    webIntent.putExtra("url", message.url);
                    // The completion gets false right after the activity is started, before the
                    // page has been seen; any further messages stay queued for a later
                    // showMessages call.
                    activity.startActivityForResult(webIntent, 8126);
                    if (completion != null) {
                        completion.complete(false);
                    }

                    activity.overridePendingTransition(R.anim.slide_in_message_whiteboard, R.anim.delay_message_whiteboard);
                }
            }
        });
    }

    /**
     * A neutral "link" button is offered only when both its label and its URL are non-empty; null
     * means no button.
     */
    private static NeutralClickListener createLinkListener(final Activity activity, DialogMessage message) {
        if (CommonUtils2.isNullOrEmpty(message.linkLabel) || CommonUtils2.isNullOrEmpty(message.linkUrl)) {
            return null;
        }
        final String linkUrl = message.linkUrl;
        return new NeutralClickListener() {
            @Override
            public void onNeutralClicked(PopupDialog dialog) {
                Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(linkUrl));
                activity.startActivity(intent);
            }
        };
    }

    private void reset() {
        dialog = null;
        if (messages != null) {
            messages.clear();
        }
    }

    public boolean hasMessages() {
        return !messages.isEmpty();
    }

    public void setListener(MessageListener listener) {
        this.listener = listener;
    }
}
