package com.zendelia.sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.zendelia.sdk.adview.YocAdView;
import com.zendelia.sdk.adview.YocAdViewContainer;
import com.zendelia.sdk.connection.BaseNetworkManager;
import com.zendelia.sdk.connection.helper.RequestCreator;
import com.zendelia.sdk.exc.YocSDKException;
import com.zendelia.sdk.mraid.JavaScriptInterface;
import com.zendelia.sdk.mraid.MraidView;
import com.zendelia.sdk.mraid.helper.MraidUtils;
import com.zendelia.sdk.util.AdSize;
import com.zendelia.sdk.util.ResizeAnimation;
import com.zendelia.sdk.util.URLUtil;
import com.zendelia.sdk.view.category.ActionTracker;
import com.zendelia.sdk.view.context.ViewContext;
import com.zendelia.targeting.YOCAdTargeting;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The Class YocAdManager.
 */
@SuppressLint("SetJavaScriptEnabled")
public class YocAdManager {

    /** The m video. */
    VideoView mVideo;

    /** The mrd view. */
    MraidView mrdView;

    /** The mraid data. */
    Map<String, String> mraidData = null;

    /** The fullscreen webview. */
    WebView fullScreenWebView;

    /** The in-app state before the change. */
    String beforeInAppState;

    /** The expandproperties. */
    Map<String, String> expandProperties;

    /** The close button. */
    ImageButton closeButton = null;

    /** The use custom Close. */
    String mUseCustomClose = "true";

    /** The current state. */
    String state;

    /** The closeButtonPosition. */
    String closeButtonPosition;

    /** adPosition. */
    String adPosition = "top";

    /** The before expand content width. */
    int beforeExpandContWidth;

    /** The before expand content heigh. */
    int beforeExpandContHeight;

    Map<String, String> alertData = null;
    Boolean shouldShowAlert = false;

    String _hasStandardTrigger;
    String _creativeTriggerHeight;

    /** The url string. */
    private String _serverURL;

    /** The height. */
    private Integer height;

    /** The width. */
    private Integer width;

    /** The _autoscale. */
    boolean _autoScaleEnabled;

    /**
     * The _landing page links. Contains the urls which should not be loaded inside this view and instead passed to the
     * browser.
     */
    List<String> _landingPageURLs;

    /** The handler for delayed calls and resending requests. */
    Handler _handler = new Handler();

    /** The request task, will come handy when we want to stop retries. */
    volatile Runnable _lastRequestTask;

    /** Helper flag to detect if a request has been send and we are waiting for response from this one. */
    boolean _requestSent = false;

    /** List of targeting parameter which should be set at each ad request. */
    private HashMap<String, String> _customTrgtParams;

    /**
     * The web view in which the banner will be displayed. This instance is injected in the container view and it's
     * attributes are adjusted accordingly.
     */
    YocAdView webView;

    /**
     * A relative layout which is a parent to the YocAdView, thus creating the possibility to add elements relative to
     * the adView.
     */
    YocAdViewContainer parentYocView;

    /**
     * The JavaScript interface BannerView is the entry point for all calls in which the code from the HTML5 banner could
     * affect the native part of the SDK.
     */
    private JavaScriptInterface jsInterface;

    /** The delegate of this object. */
    Context delegate;

    /** The action tracker delegate, used to call methods related to ad loading. */
    ActionTracker actionTrackerDelegate = null;

    /** My containers shared callbacks implementation, to receive events thrown by the generic container. */
    private YocAdViewContainer.Callback _containerCallbackImpl;

    /** My EnhancedJavaScriptInterfaceImpl instance. */
    private EnhancedJavaScriptInterfaceImpl _enhancedJSInfImpl;

    /** My JavaScriptBridgeDelegateImpl instance. */
    JavaScriptBridgeDelegateImpl _jsBridgeImpl;

    /**
     * The tracker action implementation. Describes the actions which will be executed according to the event.
     */
    private ActionTrackerImpl _actionTrackerImpl;

    /** Container size, obtained from container callback. */
    Point _containerSize = null;

    /** The remaining tries. */
    int _remainingTries = 5;

    /** The scale factor. */
    double _scaleFac;

    /**
     * Instantiates a new YocAdManager.
     * 
     * @param delegate
     *            the context of the activity.
     * @param rotation
     *            the rotation id which will be used obtaining the tag.
     * @param width
     *            the width of the banner.
     * @param height
     *            the height of the banner.
     * @param customTrgtParams
     *            optional list of custom targeting parameter which will be set during each ad fetch.
     * @throws YocSDKException
     *             upon a creation failure.
     */
    public YocAdManager(Context delegate, String rotation, int width, int height, HashMap<String, String> customTrgtParams) throws YocSDKException {
        if (delegate == null) {
            throw new YocSDKException("Parameter delegate is null. Please provide a valid activity context.");
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD_MR1) {
            throw new YocSDKException("The Android version installed on this device is lower than the minimum version (2.3.3).");
        }

        // Create the ad request URI.
        this._serverURL = BaseNetworkManager.buildYOCTagRequestURL(rotation);
        this._containerCallbackImpl = new YocAdViewContainerCallbackImpl(this);
        this._enhancedJSInfImpl = new EnhancedJavaScriptInterfaceImpl(this);
        // initialize actiontracker & set its delegate
        this.actionTrackerDelegate = delegate instanceof ActionTracker ? (ActionTracker) delegate : null;
        this._jsBridgeImpl = new JavaScriptBridgeDelegateImpl(this);
        this._actionTrackerImpl = new ActionTrackerImpl(this);
        this.jsInterface = new JavaScriptInterface();
        this.jsInterface.setDelegate(this._jsBridgeImpl);

        this.delegate = delegate;
        this.height = height;
        this.width = width;
        // Special case: 1x1 is meant to scale on all devices, in other cases
        // we check if scaling is needed.
        this._autoScaleEnabled = width != 1 || height != 1;

        // Add targeting parameters if available
        if (customTrgtParams == null) {
            this._customTrgtParams = new HashMap<String, String>();
        } else {
            this._customTrgtParams = customTrgtParams;
        }

        // Observe calls related to UI.
        ViewContext.getInstance().setCurrentContext(this.delegate);
        ViewContext.getInstance().setCurrentViewName("YocAdManager");

        // init webview and parameters
        webView = new YocAdView(this.delegate, this.jsInterface);
        // Before 4.2 a page's script reaches every public method of a bridge, and through reflection
        // any class, so the bridge is added only from 4.2 on, where only annotated methods are open.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webView.addJavascriptInterface(this._enhancedJSInfImpl, "add_bridge");
        }
        // set the webview params
        RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // init the parent view & set its params
        this.parentYocView = new YocAdViewContainer(this.delegate, this._containerCallbackImpl);
        this.parentYocView.setLayoutParams(relativeParams);
        this.parentYocView.setBackgroundColor(Color.TRANSPARENT);
        this.parentYocView.setId(44);
        this.parentYocView.addView(webView);

        // get the screens density
        DisplayMetrics metrics = this.delegate.getResources().getDisplayMetrics();
        RelativeLayout.LayoutParams fullscreenParams = new RelativeLayout.LayoutParams(metrics.widthPixels, metrics.heightPixels);
        fullscreenParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // set the values of the width/height of the adspace
        int finalLeftSize = (int) (width * metrics.density);
        int finalTopSize = (int) (height * metrics.density);
        // get webView's params for adjustment
        ViewGroup.LayoutParams webLayoutParams = webView.getLayoutParams();
        // set the height/width to adjust it to the container
        webLayoutParams.width = finalLeftSize;
        webLayoutParams.height = finalTopSize;
        webView.setLayoutParams(webLayoutParams);
        // initialize scala factor
        _scaleFac = 1.0;

        // send the servlet request
        this._handler.removeCallbacks(this._lastRequestTask);
        this._lastRequestTask = new ServerRequestTask(this);
        this._handler.post(this._lastRequestTask);
    }

    /**
     * Instantiates a new YocAdManager. For convenience.
     * 
     * @param delegate
     *            the context of the activity.
     * @param rotation
     *            the rotation id which will be used obtaining the tag.
     * @param size
     *            the size of the banner.
     * @throws YocSDKException
     *             upon a creation failure.
     */
    public YocAdManager(Context delegate, String rotation, AdSize size) throws YocSDKException {
        this(delegate, rotation, size.getWidth(), size.getHeight());
    }

    /**
     * Instantiates a new YocAdManager. For convenience.
     * 
     * @param delegate
     *            the context of the activity.
     * @param rotation
     *            the rotation id which will be used obtaining the tag.
     * @param size
     *            the size of the banner.
     * @param customTrgtParams
     *            optional list of custom targeting parameter which will be set during each ad fetch.
     * @throws YocSDKException
     *             upon a creation failure.
     */
    public YocAdManager(Context delegate, String rotation, AdSize size, HashMap<String, String> customTrgtParams) throws YocSDKException {
        this(delegate, rotation, size.getWidth(), size.getHeight(), customTrgtParams);
    }

    /**
     * Instantiates a new YocAdManager.
     * 
     * @param delegate
     *            the context of the activity.
     * @param rotation
     *            the rotation id which will be used obtaining the tag.
     * @param width
     *            the width of the banner.
     * @param height
     *            the height of the banner.
     * @throws YocSDKException
     *             upon a creation failure.
     */
    public YocAdManager(Context delegate, String rotation, int width, int height) throws YocSDKException {
        this(delegate, rotation, width, height, null);
    }

    /**
     * Clears all requests and callbacks.
     */
    public void stop() {
        this._handler.removeMessages(0);
        this._handler.removeCallbacks(this._lastRequestTask);
    }

    /**
     * Gets the tracking ad view which can be added anywhere in the user interface. This view will be the container for
     * all fetched ads which will be rendered internally.
     * 
     * @return the tracking ad view ready to be displayed.
     */
    public YocAdViewContainer getYocAdViewContainer() {
        return this.parentYocView;
    }

    /**
     * Updates all parameters and sends an asynchronous GET request.
     * 
     * @throws NameNotFoundException
     *             when package name is not found.
     * @throws IOException
     *             on connection failure.
     */
    final synchronized void sendAsync() throws PackageManager.NameNotFoundException, IOException {
        RequestCreator rc = new RequestCreator();
        // Create request object.
        Map<String, String> mapRequest = rc.createAppropriateMapRequest("resolution.available.width", String.valueOf(this.width),
                "resolution.available.height", String.valueOf(this.height));

        // Get targeting attributes if available.
        YOCAdTargeting yocAdTarget = YOCAdTargeting.getInstance();
        yocAdTarget.getAllTargetingParams();
        Map<String, String> targtParams = yocAdTarget.getTargetingParams();

        // Parse custom targeting params.
        Map<String, String> customTrgtParams = new HashMap<String, String>();
        for (Map.Entry<String, String> entry : this._customTrgtParams.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            if (key != null && key.length() > 0 && (value != null && value.length() > 0)) {
                customTrgtParams.put("targeting." + URLUtil.encodeUrl(key), URLUtil.encodeUrl(value));
            }
        }

        Map<String, String> mergedRequestParams = new HashMap<String, String>();
        mergedRequestParams.putAll(mapRequest);
        mergedRequestParams.putAll(targtParams);
        mergedRequestParams.putAll(customTrgtParams);

        // Create connection instance.
        BaseNetworkManager bnm = new BaseNetworkManager();
        // Create and execute the server request asynchronously.
        bnm.constructConnectionAndHit("Ad banner has been fetched successfully", "Requesting Ad banner", mergedRequestParams, this._actionTrackerImpl,
                "YocAdManager", this._serverURL);
    }

    /**
     * Sets the param to fit either to the phones screen or the adsize defined.
     */
    final void setLayoutParams() {
        // get webView's params for adjustment
        ViewGroup.LayoutParams webLayoutParams = this.webView.getLayoutParams();
        // get the screen's density
        DisplayMetrics metrics = this.delegate.getResources().getDisplayMetrics();

        if (webLayoutParams != null) {
            if (this.height == 1 && this.width == 1) {
                webLayoutParams.height = metrics.heightPixels;
                webLayoutParams.width = metrics.widthPixels;
            } else {
                // convert the values of the width/height of the adspace depending on the screen size
                int finalLeftSize = (int) (this.width * metrics.density);
                int finalTopSize = (int) (this.height * metrics.density);
                // reset scaling factor
                this._scaleFac = 1.0;

                // If the auto scale is enabled, we check if it's needed.
                if (this._autoScaleEnabled) {
                    // use the container's height / width
                    int containerWidth = this._containerSize.x;
                    int containerHeight = this._containerSize.y;
                    // scale factors are always relative to the unscaled size
                    int scaledLeftSize = finalLeftSize;
                    int scaledTopSize = finalTopSize;

                    // check if scaling is required
                    if (finalLeftSize > containerWidth) {
                        this._scaleFac = (double) containerWidth / finalLeftSize;
                        scaledTopSize = (int) (finalTopSize * this._scaleFac);
                        scaledLeftSize = containerWidth;
                    }
                    if (finalTopSize > containerHeight) {
                        // If height needs more scaling than width we stick with that factor.
                        double scaleHeight = (double) containerHeight / finalTopSize;
                        if (scaleHeight < this._scaleFac) {
                            this._scaleFac = scaleHeight;
                            scaledLeftSize = (int) (finalLeftSize * this._scaleFac);
                            scaledTopSize = containerHeight;
                        }
                    }
                    finalLeftSize = scaledLeftSize;
                    finalTopSize = scaledTopSize;
                }

                // Apply the density change.
                this._scaleFac *= metrics.density;

                // set the height/width to adjust it to the parents layout
                webLayoutParams.height = finalTopSize;
                webLayoutParams.width = finalLeftSize;
            }

            this.webView.setLayoutParams(webLayoutParams);
        }
    }

    /**
     * Inserts the viewport settings in a HTML based ad html.
     * 
     * @param adHtml
     *            the html based ad content.
     * @param scaleFac
     *            the scale factor or in simple words the zoom factor at which the creative should be displayed.
     * @return the inserted HTML string.
     */
    private String insertViewport(String adHtml, float scaleFac) {
        String viewTag = "<meta name=\"viewport\" content=\"initial-scale=" + scaleFac + "; maximum-scale=" + scaleFac + "; minimum-scale=" + scaleFac + ";\"/>";
        return adHtml.replaceFirst("</head>", viewTag + "</head>");
    }

    /**
     * Sets up the WebView for the returned ad.
     * 
     * @param html
     *            the html markup received by the ad server.
     */
    final void setupWebView(String html) {
        if (html != null) {
            // Notify the delegate about the beginning of the process.
            if (this.actionTrackerDelegate != null) {
                this.actionTrackerDelegate.onAdLoadingStarted();
            }

            // add properties to the webview
            this.webView.setClickable(true);
            this.webView.setWebChromeClient(new CustomWebChromeClient(this));
            this.webView.getSettings().setJavaScriptEnabled(true);
            MraidUtils.loadMraidJs(webView);
            MraidUtils.setScreenMaxSize(delegate, webView, getTitleBarHeight() + getStatusBarHeight());
            MraidUtils.setDensity(delegate, webView);

            DisplayMetrics metrics = this.delegate.getResources().getDisplayMetrics();

            float density = 1.0f;
            if (_autoScaleEnabled) {
                density = (float) (this._scaleFac / metrics.density);
            }

            String fittingHtml = this.insertViewport(html, density);

            // load the ad html
            this.webView.loadDataWithBaseURL(null, fittingHtml, "text/html", "utf-8", null);

            // add listener to observe certain changes and act upon
            this.webView.setWebViewClient(new WebViewClient() {

                @Override
                public void onLoadResource(WebView view, String url) {
                    super.onLoadResource(view, url);

                    // In case the landing page should be opened in browser we do that.
                    if (_landingPageURLs != null && _landingPageURLs.contains(url)) {

                        // Append with http:// if not already included.
                        String targetURL;
                        if (!url.startsWith("http://") && !url.startsWith("https://")) {
                            targetURL = "http://" + url;
                        } else {
                            targetURL = url;
                        }

                        webView.stopLoading();
                        // Open in browser.
                        _jsBridgeImpl.openInBrowser(targetURL);
                    }
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);

                    MraidUtils.checkReady(webView);
                    state = "default";

                    // notify the delegate about successful ad loading
                    if (actionTrackerDelegate != null) {
                        actionTrackerDelegate.onAdLoadingFinished(html);
                    }
                    // set visibility of the webview to visible
                    webView.setVisibility(View.VISIBLE);

                    // Non scaling ad was fit to the phones screen before, thus
                    // we simply resize it.
                    if (!_autoScaleEnabled) {
                        DisplayMetrics metrics = delegate.getResources().getDisplayMetrics();
                        ViewGroup.LayoutParams containerParams = parentYocView.getLayoutParams();
                        containerParams.width = metrics.widthPixels;
                        containerParams.height = metrics.heightPixels;

                        parentYocView.setLayoutParams(containerParams);
                    }
                }
            });
        }
    }

    /**
     * Adds a close button to the banner layout if not present.
     * 
     * @param position
     *            where the close button should be positioned at.
     * @param adPos
     *            the position where the banner is located in the application either top or bottom.
     * @param expanded
     *            whether the close button is being added to expanded content or not.
     */
    final void addCloseButton(String position, String adPos, boolean expanded) {

        // check if there already exists a close button
        if (this.closeButton == null) {
            // get current context
            Context currentContext = ViewContext.getInstance().getCurrentContext();

            // create an ImageButton with an inherent button image
            this.closeButton = new ImageButton(currentContext);
            this.closeButton.setBackgroundColor(Color.TRANSPARENT);
            this.closeButton.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
            this.closeButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    _jsBridgeImpl.close();
                }
            });

            // Parameter initialization for the new button.
            ViewGroup.LayoutParams closeBannerBtnParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // get the screen's density
            DisplayMetrics metrics = this.delegate.getResources().getDisplayMetrics();
            // position the button in the correct corner
            if (expanded) {
                if (position.equals("top-right")) {
                    ((android.widget.RelativeLayout.LayoutParams) closeBannerBtnParams).addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    ((android.widget.RelativeLayout.LayoutParams) closeBannerBtnParams).addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                } else if (position.equals("top-left")) {
                    ((android.widget.RelativeLayout.LayoutParams) closeBannerBtnParams).addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    ((android.widget.RelativeLayout.LayoutParams) closeBannerBtnParams).addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                } else if (position.equals("bottom-left")) {
                    ((android.widget.RelativeLayout.LayoutParams) closeBannerBtnParams).addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    ((android.widget.RelativeLayout.LayoutParams) closeBannerBtnParams).addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                } else {
                    ((android.widget.RelativeLayout.LayoutParams) closeBannerBtnParams).addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    ((android.widget.RelativeLayout.LayoutParams) closeBannerBtnParams).addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                }
            } else {
                if (position.equals("top-right")) {
                    if (adPos.equals("bottom")) {
                        ((android.widget.RelativeLayout.LayoutParams) closeBannerBtnParams).topMargin = (int) (metrics.density * 15);
                    }
                    ((android.widget.RelativeLayout.LayoutParams) closeBannerBtnParams).addRule(RelativeLayout.ALIGN_TOP, this.webView.getId());
                    ((android.widget.RelativeLayout.LayoutParams) closeBannerBtnParams).addRule(RelativeLayout.ALIGN_RIGHT, this.webView.getId());
                } else if (position.equals("top-left")) {
                    if (adPos.equals("bottom")) {
                        ((android.widget.RelativeLayout.LayoutParams) closeBannerBtnParams).topMargin = (int) (metrics.density * 15);
                    }
                    ((android.widget.RelativeLayout.LayoutParams) closeBannerBtnParams).addRule(RelativeLayout.ALIGN_TOP, this.webView.getId());
                    ((android.widget.RelativeLayout.LayoutParams) closeBannerBtnParams).addRule(RelativeLayout.ALIGN_LEFT, this.webView.getId());
                } else if (position.equals("bottom-left")) {
                    if (adPos.equals("top")) {
                        ((android.widget.RelativeLayout.LayoutParams) closeBannerBtnParams).bottomMargin = (int) (metrics.density * 15);
                    }
                    ((android.widget.RelativeLayout.LayoutParams) closeBannerBtnParams).addRule(RelativeLayout.ALIGN_BOTTOM, this.webView.getId());
                    ((android.widget.RelativeLayout.LayoutParams) closeBannerBtnParams).addRule(RelativeLayout.ALIGN_LEFT, this.webView.getId());
                } else {
                    if (adPos.equals("top")) {
                        ((android.widget.RelativeLayout.LayoutParams) closeBannerBtnParams).bottomMargin = (int) (metrics.density * 15);
                    }
                    ((android.widget.RelativeLayout.LayoutParams) closeBannerBtnParams).addRule(RelativeLayout.ALIGN_BOTTOM, this.webView.getId());
                    ((android.widget.RelativeLayout.LayoutParams) closeBannerBtnParams).addRule(RelativeLayout.ALIGN_RIGHT, this.webView.getId());
                }
            }

            // set the layout params of the close button & add the button to the bannerView
            this.closeButton.setLayoutParams(closeBannerBtnParams);
            this.parentYocView.addView(this.closeButton);
        }
        // show the existing button again
        else {
            this.closeButton.setVisibility(View.VISIBLE);
            this.closeButton.bringToFront();
        }
    }

    /**
     * Adjust the close button position.
     * 
     * @param position
     *            where the close button should be placed.
     * @param expanded
     *            whether the close button belongs to expanded content or not.
     */
    final void adjustCloseButtonPosition(String position, boolean expanded) {
        // get the parameter of the close button
        ViewGroup.LayoutParams cBtnparams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // get the screen's density
        DisplayMetrics metrics = this.delegate.getResources().getDisplayMetrics();

        if (expanded) {
            if (position.equals("top-right")) {
                ((android.widget.RelativeLayout.LayoutParams) cBtnparams).addRule(RelativeLayout.ALIGN_PARENT_TOP);
                ((android.widget.RelativeLayout.LayoutParams) cBtnparams).addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            } else if (position.equals("top-left")) {
                ((android.widget.RelativeLayout.LayoutParams) cBtnparams).addRule(RelativeLayout.ALIGN_PARENT_TOP);
                ((android.widget.RelativeLayout.LayoutParams) cBtnparams).addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            } else if (position.equals("bottom-left")) {
                ((android.widget.RelativeLayout.LayoutParams) cBtnparams).addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                ((android.widget.RelativeLayout.LayoutParams) cBtnparams).addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            } else {
                ((android.widget.RelativeLayout.LayoutParams) cBtnparams).addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                ((android.widget.RelativeLayout.LayoutParams) cBtnparams).addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            }
        } else {
            if (position.equals("top-right")) {
                // check if a top space button is needed
                if (this.adPosition.equals("bottom")) {
                    ((android.widget.RelativeLayout.LayoutParams) cBtnparams).topMargin = (int) (metrics.density * 15);
                }
                ((android.widget.RelativeLayout.LayoutParams) cBtnparams).addRule(RelativeLayout.ALIGN_TOP, this.webView.getId());
                ((android.widget.RelativeLayout.LayoutParams) cBtnparams).addRule(RelativeLayout.ALIGN_RIGHT, this.webView.getId());
            } else if (position.equals("top-left")) {
                // check if a top space button is needed
                if (this.adPosition.equals("bottom")) {
                    ((android.widget.RelativeLayout.LayoutParams) cBtnparams).topMargin = (int) (metrics.density * 15);
                }
                ((android.widget.RelativeLayout.LayoutParams) cBtnparams).addRule(RelativeLayout.ALIGN_TOP, this.webView.getId());
                ((android.widget.RelativeLayout.LayoutParams) cBtnparams).addRule(RelativeLayout.ALIGN_LEFT, this.webView.getId());
            } else if (position.equals("bottom-left")) {
                // check if a bottom space button is needed
                if (this.adPosition.equals("top")) {
                    ((android.widget.RelativeLayout.LayoutParams) cBtnparams).bottomMargin = (int) (metrics.density * 15);
                }
                ((android.widget.RelativeLayout.LayoutParams) cBtnparams).addRule(RelativeLayout.ALIGN_BOTTOM, this.webView.getId());
                ((android.widget.RelativeLayout.LayoutParams) cBtnparams).addRule(RelativeLayout.ALIGN_LEFT, this.webView.getId());
            } else {
                // check if a bottom space button is needed
                if (this.adPosition.equals("top")) {
                    ((android.widget.RelativeLayout.LayoutParams) cBtnparams).bottomMargin = (int) (metrics.density * 15);
                }
                ((android.widget.RelativeLayout.LayoutParams) cBtnparams).addRule(RelativeLayout.ALIGN_BOTTOM, this.webView.getId());
                ((android.widget.RelativeLayout.LayoutParams) cBtnparams).addRule(RelativeLayout.ALIGN_RIGHT, this.webView.getId());
            }
        }

        this.closeButton.setLayoutParams(cBtnparams);
        this.closeButton.bringToFront();
    }

    /**
     * Closes the expanded ad.
     */
    final void closeExpandedAd() {
        RelativeLayout.LayoutParams webParams = (RelativeLayout.LayoutParams) this.webView.getLayoutParams();
        this.parentYocView.getLayoutParams().width = beforeExpandContWidth;
        this.parentYocView.getLayoutParams().height = beforeExpandContHeight;
        webParams.width = (int) (this.width * this._scaleFac);
        webParams.height = (int) (this.height * this._scaleFac);
        this.webView.setLayoutParams(webParams);

    }

    /**
     * Closes the resized ad.
     * 
     * @param collapse
     *            whether it should collapse to the trigger size.
     */
    final void closeResizedAd(String collapse) {
        if (!this.state.equals("inappview")) {

            // set the normal size of the ad
            int standardSize = (int) (20.0 * this._scaleFac);
            // set standard tag size if existing as the standard close size of a resized ad
            if (_hasStandardTrigger != null && _creativeTriggerHeight != null) {
                if (_hasStandardTrigger.equals("false") || _hasStandardTrigger.equals("0")) {
                    standardSize = (int) (Double.valueOf(_creativeTriggerHeight) * this._scaleFac);
                }
            }

            if (collapse.equals("true")) {

                ResizeAnimation anim = new ResizeAnimation(webView, standardSize, webView.getLayoutParams().width);
                anim.setDuration(700);
                anim.setAnimationListener(new Animation.AnimationListener() {
                    public void onAnimationEnd(Animation anim) {
                        webView.setClickable(true);
                        webView.setLongClickable(true);
                        // restore the container size from before the expansion
                        parentYocView.getLayoutParams().width = beforeExpandContWidth;
                        parentYocView.getLayoutParams().height = beforeExpandContHeight;

                    }

                    public void onAnimationRepeat(Animation anim) {
                    }

                    public void onAnimationStart(Animation anim) {
                        webView.setClickable(false);
                        webView.setLongClickable(false);
                    }

                });
                webView.startAnimation(anim);
            } else {
                // check the parents type
                if (RelativeLayout.class.isInstance(parentYocView.getParent())) {
                    ViewGroup.LayoutParams elayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    if (adPosition.equals("top")) {
                        ((android.widget.RelativeLayout.LayoutParams) elayoutParams).addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    } else {
                        ((android.widget.RelativeLayout.LayoutParams) elayoutParams).addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    }
                    this.parentYocView.setLayoutParams(elayoutParams);
                } else if (FrameLayout.class.isInstance(parentYocView.getParent())) {
                    android.widget.FrameLayout.LayoutParams elayoutParams;
                    if (adPosition.equals("top")) {
                        elayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP);
                    } else {
                        elayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
                    }
                    this.parentYocView.setLayoutParams(elayoutParams);
                } else {
                    Log.d("YMNSDK", "Ad space parent view is not RelativeLayout or FrameLayout, skipping vertical alignment.");
                }
                // adjust the size of the ad
                RelativeLayout.LayoutParams webParams = (RelativeLayout.LayoutParams) this.webView.getLayoutParams();
                webParams.height = standardSize;
                this.webView.setLayoutParams(webParams);
            }

            // remove the close button
            if (closeButton != null) {
                this.parentYocView.removeView(this.closeButton);
                closeButton = null;
            }
            MraidUtils.setStateToDefault(webView);
            state = "default";
        }
    }

    /**
     * Returns height of the OS statusBar.
     * 
     * @return height of the OS status bar
     */
    private int getStatusBarHeight() {
        Rect rectangle = new Rect();
        Window window = ((Activity) delegate).getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(rectangle);

        return rectangle.top;
    }

    /**
     * Returns height of the mraid titlebar.
     * 
     * @return height of the mraid titlebar
     */
    private int getTitleBarHeight() {
        Window window = ((Activity) delegate).getWindow();
        int contentViewTop = window.findViewById(Window.ID_ANDROID_CONTENT).getTop();
        return contentViewTop - getStatusBarHeight();
    }
}
