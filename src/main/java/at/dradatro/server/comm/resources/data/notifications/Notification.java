/*
 * Carries one user notification as a plain bean of seven String fields; each setter stores its
 * value unchecked and each getter returns it as stored, so any field that was not sent stays null.
 */
package at.dradatro.server.comm.resources.data.notifications;

/**
 * A message for the user from the me response: plain text with an optional action link, or an
 * html page (notificationType "text/html").
 */
public class Notification {
	/**
	 * Only the type string is kept, so an unknown or null type passes through this class unchanged
	 * and the code that shows the notification must handle it.
	 */
	private String notificationType;
	private String notificationTitle;
	private String notificationText;
	private String notificationImageUrl;
	private String notificationUrl;
	/**
	 * actionLinkName and actionLink are separate fields; nothing here requires both or neither to
	 * be set, so a name without a link can arrive.
	 */
	private String actionLinkName;
	private String actionLink;


	public String getNotificationType() {
		return notificationType;
	}


	public void setNotificationType(String notificationType) {
		this.notificationType = notificationType;
	}


	public String getNotificationTitle() {
		return notificationTitle;
	}


	public void setNotificationTitle(String notificationTitle) {
		this.notificationTitle = notificationTitle;
	}


	public String getNotificationText() {
		return notificationText;
	}


	public void setNotificationText(String notificationText) {
		this.notificationText = notificationText;
	}


	public String getNotificationImageUrl() {
		return notificationImageUrl;
	}


	public void setNotificationImageUrl(String notificationImageUrl) {
		this.notificationImageUrl = notificationImageUrl;
	}


	public String getNotificationUrl() {
		return notificationUrl;
	}


	public void setNotificationUrl(String notificationUrl) {
		this.notificationUrl = notificationUrl;
	}


	public String getActionLinkName() {
		return actionLinkName;
	}


	public void setActionLinkName(String actionLinkName) {
		this.actionLinkName = actionLinkName;
	}


	public String getActionLink() {
		return actionLink;
	}


	public void setActionLink(String actionLink) {
		this.actionLink = actionLink;
	}
}
