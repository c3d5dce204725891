/*
 * WebView that hosts ad content with scripting, a transparent background and cache-first loading,
 * and exposes a JavaScriptInterface to the page as mraid_bridge on API 17 and up. After each page
 * load it calls MraidUtils.checkExpanded on the view. When the page shows a focused video full
 * screen, that video view is moved out of the custom view into this WebView's parent and started;
 * hiding the custom view removes it and stops playback.
 */
package com.zendelia.sdk.mraid;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.zendelia.sdk.mraid.helper.MraidUtils;

@SuppressLint("SetJavaScriptEnabled")
public class MraidView extends WebView {

    protected static final int STATE_LOADING = 0;
    protected static final int STATE_HIDDEN = 1;
    protected static final int STATE_DEFAULT = 2;
    protected static final int STATE_EXPANDED = 3;
    
    /**
     * Created in the constructor without a delegate, so its forwarding methods do nothing on their
     * own.
     */
    private JavaScriptInterface jsInterface;
    
    /**
     * Set when a full-screen video is taken over, and read again when the custom view is hidden.
     */
    VideoView mVideo;
    
    @SuppressLint("SetJavaScriptEnabled")
	public MraidView(Context context) {
        super(context);
        
        this.setVerticalScrollBarEnabled(false);
        this.setHorizontalScrollBarEnabled(false);
        this.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        
        this.setBackgroundColor (Color.TRANSPARENT);
        
        WebSettings websettings = this.getSettings();
        // LOAD_CACHE_ELSE_NETWORK uses any cached copy, even an expired one, before going to the
        // network.
        websettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        websettings.setJavaScriptEnabled(true);
        websettings.setPluginState(WebSettings.PluginState.ON);
        
        jsInterface = new JavaScriptInterface();
        // Before 4.2 a page's script reaches every public method of a bridge, and through reflection
        // any class, so the bridge is added only from 4.2 on, where only annotated methods are open.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
        	this.addJavascriptInterface(jsInterface, "mraid_bridge");
        }
        this.setWebViewClient(new WebViewClient(){
        	
        	private boolean mError = false;
        	
        	@Override
        	public void onPageFinished(WebView view, String url) {
        		super.onPageFinished(view, url);
        		
        		MraidUtils.checkExpanded(view);
        		
        	}
        	
        	@Override
        	public void onReceivedError(WebView view, int errorCode,
        			String description, String failingUrl) {
        		super.onReceivedError(view, errorCode, description, failingUrl);
        		
        		mError = true;
        	}

        	
        });
        
        this.setWebChromeClient(new WebChromeClient() {

				@Override
				public void onShowCustomView(View view,
						CustomViewCallback callback) {
					super.onShowCustomView(view, callback);
					
					if (view instanceof FrameLayout) {
						FrameLayout frame = (FrameLayout) view;
						
						// Only a focused VideoView child is handled; other custom views get no
						// handling here.
						if (frame.getFocusedChild() instanceof VideoView) {
							mVideo = (VideoView) ((FrameLayout)view).getFocusedChild();
							// The video must leave its frame first, because a view that still has
							// a parent cannot be added to another.
							frame.removeView(mVideo);
							// A detached WebView has a null parent, so the addView call below
							// would then throw NullPointerException.
							ViewGroup parentLayout = (ViewGroup)MraidView.this.getParent();
							parentLayout.addView(mVideo);
							mVideo.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
								
								@Override
								public void onCompletion(MediaPlayer mp) {
									// Playback stops at completion rather than looping or
									// resetting.
									mp.stop();
								}
							});
							mVideo.setOnErrorListener(new MediaPlayer.OnErrorListener() {
								
								@Override
								public boolean onError(MediaPlayer mp, int what, int extra) {
									// Returning false marks the error as unhandled, so the player
									// goes on to call the completion listener above.
									return false;
								}
							});
							mVideo.start();
						}
					}
					
				}

				@Override
				public void onHideCustomView() {
					// mVideo still holds the last video taken over, so it is non-null after any
					// earlier full-screen video.
					if (mVideo != null) {
						ViewGroup parentLayout = (ViewGroup)MraidView.this.getParent();
						parentLayout.removeView(mVideo);
						
						// The video is removed first, and stopPlayback is skipped once playback
						// has already ended.
						if (mVideo.isPlaying()) {
							mVideo.stopPlayback();
						}
					}
				}
			});
        
	}
    

	public void loadAdFromUrl(String aUrl){
		super.loadUrl(aUrl);
	}

}
