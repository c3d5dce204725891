package com.dradatro.android.common.util.net;

import android.graphics.drawable.Drawable;

import at.dradatro.server.comm.resources.data.notifications.Notification;
import at.dradatro.server.comm.resources.data.promotion.ProductSettings;
import at.dradatro.server.comm.resources.data.promotion.RedeemPromoCodeResponse;
import at.dradatro.server.comm.resources.data.user.MeResponse;
import at.dradatro.server.comm.resources.data.user.UserData;
import at.dradatro.server.comm.resources.data.user.UserSettings;

import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.util.CommonUtils;
import com.dradatro.android.common.util.MessageWhiteBoard;
import com.dradatro.android.common.viewmodel.User;
import com.dradatro.android.common.viewmodel.ViewModel;
import com.dradatro.android.webservice.callbacks.NetworkListener;

import java.util.List;

/**
 * This NetworkListener handles the MeResponse, saves any received data and prepares any input from it for the MessageWhiteBoard.
 * 
 */
public class MeResponseListener implements NetworkListener {

	private final User user;

	/**
	 * Gets the User settings from the ViewModel and sets these for later use (in this instance of the MeResponseListener).
	 */
	public MeResponseListener() {
		user = ViewModel.getInstance().getSettingsViewModel().getUserSettings();
	}

	/**
	 * This method is called once the Webservice task has been completed successfully. It writes the data in the corresponding fields and calls
	 * onUserUpdated.
	 */
	@Override
	public void onSuccess(int resultCode, Object data) {
		// Any other data type is ignored, and onUserUpdated is not called.
		if (data instanceof MeResponse) {
			MeResponse response = (MeResponse) data;

			//get usersettings from response
			UserData userData = response.getUserInfo().getUserData();
			UserSettings userSettings = response.getUserInfo().getUserSettings();
			RedeemPromoCodeResponse promotionMessage = response.getPromotion();
			ProductSettings products = response.getProducts();

			// PROCESSING: user data/settings

			//set the UserData object to user, so items can be updated as one object
			user.setUserData(userData);

			//processing the notifications of the me Object
			List<Notification> list = response.getNotifications();
			if (list != null) {
				// HTML notifications become URL messages; all others become detailed messages with
				// an image downloaded synchronously on this thread.
				for (Notification notification : list) {
					//type of notification: html
					if ("text/html".equals(notification.getNotificationType())) {
						//process the mobile url from the received notification url
						String processedUrl = CommonUtils.processMobileUrl(ViewModel.getInstance().getApplicationContext(), notification.getNotificationUrl());
						MessageWhiteBoard.getInstance().addHtmlMessage(notification.getNotificationTitle(), processedUrl);
					} else {
						//>>any other type
						//try to download the bitmap of the image url:
						Drawable image = CommonUtils.downloadDrawable(notification.getNotificationImageUrl());
						MessageWhiteBoard board = MessageWhiteBoard.getInstance();
						ViewModel.getInstance().getApplicationContext();
						board.addDetailedMessage(notification.getNotificationTitle(), notification.getNotificationText(),
								notification.getActionLinkName(), notification.getActionLink(), image);
					}
				}
			}

			//PROCESSING: user settings
			if (userSettings != null) {
				// MyFitnessPal connected on/off
				if (userSettings.getMyFitnessPalConnected() != null) {
					user.isMyFitnessPalConnected.set(userSettings.getMyFitnessPalConnected());
				}
			}
			
			//promotion
			if (promotionMessage != null) {
				ApplicationStatus.getInstance().getProjectConfiguration().processPromotion(promotionMessage);
				//add the new promotion message
				MessageWhiteBoard.getInstance().addPlainTextMessage(promotionMessage.getWelcomeTitle(), promotionMessage.getWelcomeMessage());
			}
			//Products
			ApplicationStatus.getInstance().getProjectConfiguration().processProducts(products);
			
			//mark all user settings as clean
			user.setClean();
			onUserUpdated();
		}
	}

	/**
	 * This method is called once the Webservice task has failed.
	 */
	@Override
	public void onError(int resultCode, Exception exception, String response) {
	}

	/**
	 * Override this method to react once the MeResponse has been written to the User fields.
	 */
	protected void onUserUpdated() {
	}

}
