package com.zendelia.sdk.view.category;

/**
 * The Interface ActionTracker is responsible for providing track actions for YOCAdViews. 
 * It provides callback method which are called in correspondence with AdView creation steps.
 */
public interface ActionTracker {
	/**
	 * This method is called in order to inform that AdView start making an request to ads server.
	 */
	public void onAdRequestStarted();
	
	/**
	 * This method is called in order to inform that the response from ads server is received.
	 * 
	 * @param response raw response from the ad server
	 */
	public void onAdResponseReceived(String response);
	
	/**
	 * This method is called in order to inform that displaying the AdView starts.
	 */
	public void onAdLoadingStarted();
	
	/**
	 * This method is called in order to inform that displaying the AdView is finished successfully.
	 * 
	 * @param adWidth indicates the width of display AdView.
	 */
	public void onAdLoadingFinished(String adWidth);
	
	/**
	 * This method is called in order to inform that an error occur during displaying the AdView.
	 * 
	 * @param message with an explanation of the error occurred.
	 */
	public void onAdLoadingFailed(String message);
}
