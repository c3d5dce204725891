/*
 * Mutable holder for a notification's title and subtitle, handed to a NotificationProcessor so it
 * can read the scheduled text and return replacement text.
 */
package com.dradatro.android.common.notification;

public class NotificationContent
{

    private String title;

    private String subtitle;

    public NotificationContent(String title, String subtitle)
    {
        super();
        setSubtitle(subtitle);
        setTitle(title);
    }

    public String getTitle()
    {
        return title;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public String getSubtitle()
    {
        return subtitle;
    }

    public void setSubtitle(String subtitle)
    {
        this.subtitle = subtitle;
    }

}
