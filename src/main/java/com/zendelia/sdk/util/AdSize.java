/*
 * Lists the supported ad formats, each tied to a fixed width and height that are set at
 * declaration and read back through the getters. The smartphone and tablet names repeat those same
 * numbers, and the interstitial entry carries 1 by 1.
 */
package com.zendelia.sdk.util;

public enum AdSize {

	BANNER_SMARTPHONE_480x80(480,80),
	BANNER_SMARTPHONE_320x53(320,53),
	BANNER_SMARTPHONE_320x50(320,50),		
	BANNER_SMARTPHONE_480x75(480,75),		
	BANNER_SMARTPHONE_240x38(240,38),		
	BANNER_SMARTPHONE_300x50(300,50),		
	BANNER_TABLET_768x96(768,96),		
	BANNER_TABLET_1024x98(1024,98),		
	BANNER_TABLET_1280x102(1280,102),	
	BANNER_TABLET_1280x106(1280,106),	
	BANNER_TABLET_600x100(600,100),		
	BANNER_TABLET_640x100(640,100),		
	BANNER_TABLET_720x90(720,90),
	BANNER_INTERSTITIAL(1,1);

	private int _width;
	private int _height;

	AdSize(int width, int height) {
		this._width = width;
		this._height = height;
	}

	public int getWidth() {
		return _width;
	}
	
	public int getHeight() {
		return _height;
	}
	
}
