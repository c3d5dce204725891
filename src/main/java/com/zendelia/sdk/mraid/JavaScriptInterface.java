/*
 * Object exposed to an ad page's script, forwarding annotated calls to a JavaScriptBridgeDelegate.
 * Each forwarding method does nothing while no delegate is set, so calls made before setDelegate
 * are dropped. logMessage and playVideo have empty bodies.
 */
package com.zendelia.sdk.mraid;

import android.webkit.JavascriptInterface;

public class JavaScriptInterface {
	
	/**
	 * Stays null until setDelegate; passing null there turns every forwarding call back into a
	 * no-op.
	 */
	private JavaScriptBridgeDelegate delegate = null;
	
	
	
   
   /**
    * Replaces any earlier delegate, since the bridge holds just one.
    */
   public void setDelegate(JavaScriptBridgeDelegate aDelegate) {
	   this.delegate = aDelegate;
   }
	
	
	@JavascriptInterface
	public void logMessage(String aMessage){
		
	}
	
	@JavascriptInterface
	public void openRichMediaAdOverlay(String aDate){
		if (delegate != null) {
			delegate.openRichMediaAdOverlay(aDate);
		}
	}
	
	
	@JavascriptInterface
	public void close(){
		if (delegate != null) {
			delegate.close();
		}
	}
	
	
	@JavascriptInterface
	public void playVideo(String aUrl){
		
	}
	
	@JavascriptInterface
	public void open(String aUrl, String useLanding, String useAlterLand){
		String urlString  = aUrl + useAlterLand;
		if (delegate != null) {
			delegate.openInBrowser(urlString);
		}
	}
	
	
	@JavascriptInterface
	public void openInAppView(String aUrl){
		if (delegate != null) {
			delegate.openInAppView(aUrl);
		}
	}
	

	@JavascriptInterface
	public void resizeOpen(String width,String height, String offsetX, String offsetY, String allowOffscrean){
		if (delegate != null) {
			delegate.resizeOpen(width, height, offsetX, offsetY, allowOffscrean);
		}
		
	}
	
	
	@JavascriptInterface
	public void resizeClose(String width, String height, String offsetX, String offsetY, String customeClosePosition,String allowOffscrean){
		if (delegate != null) {
			delegate.resizeClose(width, height, offsetX, offsetY, customeClosePosition, allowOffscrean);
		}
	}
	
	
	
	@JavascriptInterface
	public void useCustomClose(String value){
		if (delegate != null) {
			delegate.useCustomClose(value);
		}
	}
	
	
	@JavascriptInterface
	public void setCloseButtonPosition(String postion){
		if (delegate != null) {
			delegate.setCloseButtonPosition(postion);
		}
	}
	
	
	/**
	 * The page's tilt-listener call is mapped to the delegate's enableOrientationSensor.
	 */
	@JavascriptInterface
	public void addedTiltEvenetListener(){
		if (delegate != null) {
			delegate.enableOrientationSensor();
		}
	}
	
	
	@JavascriptInterface
	public void setExitApplicationAlertData(String cancel, String cont,String message,String title,String cbevent){
		if(delegate!= null){
			delegate.setExitApplicationAlertData(cancel, cont, message, title, cbevent);
		}
	}
	
	
	
	/**
	 * The absolute X and Y values fill the delegate's offsetX and offsetY slots.
	 */
	@JavascriptInterface
	public void setMraidViewProperties(String width, String height, String absloutPositionX, String absloutPositionY, String customePosition){
		if (delegate != null) {
			delegate.setMraidViewProperties(width, height, absloutPositionX, absloutPositionY, customePosition);
		}
	}
	
	
	/**
	 * Arguments are passed by position, so outerJSFunction reaches the delegate's calBackId and
	 * openCallBackFunction its jSOpenFunction.
	 */
	@JavascriptInterface
	public void setExpandProperties(String prop,String outerJSFunction,String openCallBackFunction,String openStringParams,String closeCallBackFunction){
		if (delegate != null) {
			delegate.setExpandProperties(prop, outerJSFunction, openCallBackFunction, openStringParams, closeCallBackFunction);
		}
	}
	
	
	@JavascriptInterface
	public void expand(){
		if (delegate != null) {
			delegate.expand();
		}
	}
	
	


}
