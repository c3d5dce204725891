package com.zendelia.sdk;

import android.view.animation.Animation;

import com.zendelia.sdk.mraid.helper.MraidUtils;
import com.zendelia.sdk.util.ResizeAnimation;

class YocAdManager$JavaScriptBridgeDelegateImpl$8 implements Runnable {
    final YocAdManager$JavaScriptBridgeDelegateImpl bridge;
    private final String closePos;
    private final String position;
    private final String size;
    private final int stdTriggerHeight;

    YocAdManager$JavaScriptBridgeDelegateImpl$8(YocAdManager$JavaScriptBridgeDelegateImpl javascriptbridgedelegateimpl, String newSize, int triggerHeight, String closeButtonPos, 
            String closeButtonPosition) {
        super();
        bridge = javascriptbridgedelegateimpl;
        size = newSize;
        stdTriggerHeight = triggerHeight;
        closePos = closeButtonPos;
        position = closeButtonPosition;
    }

    public void run() {
        // New height is (size + trigger height) * _scaleFac, width unchanged; e.g. "100" plus 50
        // at 2.0 gives 300 px. A non-numeric size throws.
        Animation resizeanimation = new ResizeAnimation(bridge.manager.webView, (int)((float)(Integer.valueOf(size).intValue() + stdTriggerHeight) * bridge.manager._scaleFac), bridge.manager.webView.getLayoutParams().width);
        resizeanimation.setDuration(700L);
        resizeanimation.setAnimationListener(new YocAdManager$JavaScriptBridgeDelegateImpl$8$1(this, closePos, position));
        bridge.manager.webView.startAnimation(resizeanimation);
        MraidUtils.setResizeStatus(bridge.manager.webView);
        // State is set as soon as the animation starts, not when it ends.
        bridge.manager.state = "resized";
    }

}
