/*
 * FrameLayout that can hold an MraidView, built by constructMraidView from this layout's own
 * context.
 */
package com.zendelia.sdk.mraid;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;


public class YOCAdTemplateViewController extends FrameLayout
{
	private MraidView yocMraidView;
	
	public YOCAdTemplateViewController(Context context) {
		super(context);
	}

	public YOCAdTemplateViewController(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public YOCAdTemplateViewController(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// Only this constructor makes the request call, passing false as the interstitial hint;
		// the one- and two-argument constructors do not.
		requestRichMediaAd(false);
	}
	
  private void requestRichMediaAd(boolean aIsInterstitialHint)
  {

  }


  
 private void didRecieveRichMediaAd()
 {

 }


private void constructMraidView() {
	// Replaces any earlier view, and the new view is not added to this layout as a child here.
	yocMraidView = new MraidView(getContext());
}

}
