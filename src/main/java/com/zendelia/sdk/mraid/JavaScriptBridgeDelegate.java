/*
 * Receives the commands an ad page sends through JavaScriptInterface; every parameter arrives as a
 * string from script, so implementations parse their own values.
 */
package com.zendelia.sdk.mraid;

public interface JavaScriptBridgeDelegate {

	public void close();
	
	
	/**
	 * Reached only from the bridge's openInAppView; the bridge's open method goes to
	 * openInBrowser.
	 */
	public void openInAppView(String aUrl);
	
	public void openInBrowser(String aUrl);
	
	public void openRichMediaAdOverlay(String aDate);

	public void resizeOpen(String width, String height, String offsetX, String offsetY, String allowOffscrean);
	
	public void resizeClose(String width, String height, String offsetX, String offsetY, String custclosPosition, String allowOffscrean);
	
	public void useCustomClose(String customClose);
	
	/**
	 * The bridge passes its five arguments in order, so the page's second argument lands in
	 * calBackId.
	 */
	public void setExpandProperties(String config, String calBackId, String jSOpenFunction, String jSOpenStringParams, String jSCloseFunction);
	
	public void setMraidViewProperties(String width, String height, String offsetX, String offsetY, String custposition);

	public void expand();

	public void setCloseButtonPosition(String postion);

	public void setExitApplicationAlertData(String cancel, String cont, String message, String title, String cbevent);
	
	/**
	 * Called when the page invokes addedTiltEvenetListener on the bridge.
	 */
	public void enableOrientationSensor();
	
}
