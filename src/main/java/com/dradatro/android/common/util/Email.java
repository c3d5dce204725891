package com.dradatro.android.common.util;

import android.app.Activity;
import android.content.Intent;

/**
 * Utility class to facilitate sending Emails with the built in email intent. Uses the builder pattern.
 */
public class Email {
    private Intent intent;
    private Activity activity;
    private String chooserTitle;

    /**
     * Don't instantiate this class directly.
     * @param activity The activity from where the email should be started.
     */
    protected Email(Activity activity){
        this.activity = activity;
        this.intent = null;
    }

    /**
     * Sends the Email (opens an Intent). This will create a chooser which will let the user pick the application with which he wants to send the email.
     */
    public final void send(){
        // Only an Email produced by EmailBuilder.build() carries an intent; one made through the
        // constructor alone keeps intent null, so send() then silently does nothing.
        if(intent != null){
            // The chooser title may be null when setChooserTitle was never called; the chooser is
            // still created, just without a custom title.
            this.activity.startActivity(Intent.createChooser(intent, this.chooserTitle));
        }
    }

    /**
     * The builder to use to build up the message (this is where you set all the properties).
     */
    public static class EmailBuilder {
        private Intent intent;
        private Activity activity;
        private String chooserTitle;

        /**
         * @param activity The activity from where the email should be started.
         */
        public EmailBuilder(Activity activity){
            super();
            // The intent is created once per builder and handed to every Email it builds, so
            // building twice shares one mutable Intent between both results.
            this.intent = new Intent(android.content.Intent.ACTION_SEND);
            this.activity = activity;
        }

        /**
         * Sets the subject of the Email.
         * @param subject The subject (eg. "Hi!").
         */
        public final EmailBuilder setSubject(String subject){
            this.intent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
            return this;
        }

        /**
         * Sets the body (text) of the email.
         * @param text The body (eg. "Hey how are you doing?").
         */
        public final EmailBuilder setText(String text){
            this.intent.putExtra(android.content.Intent.EXTRA_TEXT, text);
            return this;
        }

        /**
         * Sets the title of the chooser to select the activity which will handle your email request. This won't appear if this specific intent can be handled by only one activity, and won't bring up a selection screen.
         * @param title The title (eg. "Send with").
         */
        public final EmailBuilder setChooserTitle(String title){
            this.chooserTitle = title;
            return this;
        }

        /**
         * Builds the email from all the properties you provided. Doesn't start the actual even yet, this only creates the object (see send() to actually send it).
         * @return A object that can send the email (see send() for that).
         */
        public final Email build(){
            Email email = new Email(this.activity);
            // The MIME type is applied at build time, after any subject or text extras, so calling
            // the setters after build() still changes an already built Email.
            this.intent.setType("text/html");
            // The Email gets the builder's own Intent instance, not a copy.
            email.intent = intent;
            email.chooserTitle = chooserTitle;
            return email;
        }

    }
}
