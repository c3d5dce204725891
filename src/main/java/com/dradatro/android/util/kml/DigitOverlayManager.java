/*
 * Lays out KML screen overlays that show a fixed-width text as digit images, then produces
 * animated updates that switch the shown character at each position. createOverlays builds ten
 * digit overlays and a blank overlay per position, plus extra icons, and raises the overlay of the
 * current character. createTextUpdates later raises the new character's overlay wherever the text
 * changes. Both share changeCounts and currentText, so call setPosition and addItem first, then
 * createOverlays, then createTextUpdates.
 */
package com.dradatro.android.util.kml;

import com.dradatro.android.util.kml.data.AnimatedUpdate;
import com.dradatro.android.util.kml.data.Change;
import com.dradatro.android.util.kml.data.Icon;
import com.dradatro.android.util.kml.data.ScreenOverlay;
import com.dradatro.android.util.kml.data.Update;
import com.dradatro.android.util.kml.data.XYPosition;

import java.util.ArrayList;
import java.util.List;

public class DigitOverlayManager {
	
	/**
	 * Extra icon drawn before the digit at position index, or after the last digit when index
	 * equals digitCount; it takes size pixels of x offset.
	 */
	class AdditionalItem {
		public String iconHref;
		public int index;
		public int anchor;
		public int size;
		public AdditionalItem(String iconHref, int index, int anchor, int size) {
			super();
			this.iconHref = iconHref;
			this.index = index;
			this.anchor = anchor;
			this.size = size;
		}
	}
	
	String idPrefix;
	int digitCount;
	/**
	 * For each position, the draw order last given to the overlay it shows; each change takes the
	 * next higher value, so it covers all earlier ones.
	 */
	int[] changeCounts;
	List<AdditionalItem> additionalItems;
	String currentText;
	int initialPosition;
	int baseOffset;
	int bottomMargin;
	int topMargin;
	
	public DigitOverlayManager(String idPrefix, int digitCount, String initialText) {
		this.idPrefix = idPrefix;
		this.digitCount = digitCount;
		this.changeCounts = new int[digitCount];
		this.additionalItems = new ArrayList<DigitOverlayManager.AdditionalItem>();
		this.currentText = initialText;
	}
	
	public final void setPosition(int initialPosition, int baseOffset, int margin1, int margin2) {
		this.initialPosition = initialPosition;
		this.baseOffset = baseOffset;
		this.bottomMargin = margin1;
		this.topMargin = margin2;
	}
	
	/**
	 * Both text and currentText must be at least digitCount long, or charAt throws. For example,
	 * position 0 showing 5 has a count of 1 after createOverlays; switching to 7 bumps it to 2 and
	 * targets idPrefix plus 7 with drawOrder 2, above the 5.
	 */
	public final List<AnimatedUpdate> createTextUpdates(String text) {		
		List<AnimatedUpdate> updates = new ArrayList<AnimatedUpdate>();

		// one "0" per preceding digit position
		String targetId = "";
		
		for (int i = 0; i < digitCount; i++) {
			if (currentText.charAt(i) != text.charAt(i)) {
				changeCounts[i]++;
				AnimatedUpdate update = new AnimatedUpdate();				
				update.duration = 0.0f;
				
				update.update = new Update();
				update.update.change = new Change();
				
				String path;				
				if (text.charAt(i) == ' ') {
					path = "blank";					
				}
				else {
					path = String.valueOf(text.charAt(i));
				}
				
				// raise the draw order so the overlay for the new character is on top
				update.update.change.changeScreenOverlay = ScreenOverlay.createDrawOrderUpdate(idPrefix + targetId + path, changeCounts[i]);					
				updates.add(update);
			}
			
			targetId += "0";
		}
		
		currentText = text;
		return updates;
	}
	
	public final List<ScreenOverlay> createOverlays(String pathStart, String pathEnd, int altitudeMode, int anchor) {
		List<ScreenOverlay> overlays = new ArrayList<ScreenOverlay>();
		
		String targetId = "";
		
		int offset;
		if (altitudeMode == 1) {
			offset = initialPosition;
		}
		else {
			// Other modes lay the row out backwards from its total width: baseOffset 10, three
			// digits and no items start at 82, then 58 and 34.
			offset = baseOffset + 24 * digitCount;
			for (AdditionalItem item : additionalItems) {
				offset += item.size;
			}
		}		
			
		// Runs digitCount plus one times, so items indexed digitCount come after the last digit.
		for (int i = 0; i < digitCount + 1; i++) {
			
			for (AdditionalItem item : additionalItems) {
				if (i == item.index) {
					ScreenOverlay overlay = new ScreenOverlay();
					overlay.icon = new Icon(item.iconHref);
					applyPosition(overlay, offset, altitudeMode, anchor);
					overlays.add(overlay);
					if (altitudeMode == 1) {
						offset += item.size;
					}
					else {
						offset -= item.size;
					}
				}
			}			
			
			if (i < digitCount) {
				
				for (int j = 0; j < 10; j++) {
					String digitId = targetId + j;
					String path = pathStart + j + pathEnd;
					
					ScreenOverlay overlay = new ScreenOverlay();
					overlay.id = idPrefix + digitId;
					overlay.icon = new Icon(path);				
					applyPosition(overlay, offset, altitudeMode, anchor);
					
					// Only the current character's overlay gets drawOrder 1 and a count. A space
					// matches no digit, so nothing is raised and that position's count stays
					// unchanged.
					if (Character.forDigit(j, 10) == currentText.charAt(i)) {
						overlay.drawOrder = 1;
						this.changeCounts[i]++;
					}
					
					overlays.add(overlay);
				}
				
				String path = pathStart + "blank" + pathEnd;
				targetId += "0";
				
				ScreenOverlay overlay = new ScreenOverlay();
				overlay.id = idPrefix + targetId.substring(1) + "blank";
				overlay.icon = new Icon(path);
				applyPosition(overlay, offset, altitudeMode, anchor);
				
				overlays.add(overlay);
				
				if (altitudeMode == 1) {
					offset += 24;
				}
				else {
					offset -= 24;
				}
			}
		}
		
		return overlays;
	}
	
	private void applyPosition(ScreenOverlay overlay, int offset, int altitudeMode, int anchor) {
		if (anchor == 4) {
			overlay.overlayXY = new XYPosition(0.0f, 0.0f, "fraction");
			overlay.screenXY = new XYPosition(offset, topMargin, (altitudeMode == 1 ? "pixels" : "insetPixels"), "pixels");
		}
		else {
			overlay.overlayXY = new XYPosition(0.0f, 1.0f, "fraction");
			overlay.screenXY = new XYPosition(offset, bottomMargin, (altitudeMode == 1 ? "pixels" : "insetPixels"), "insetPixels");
		}
	}
	
	public final void addItem(String iconHref, int index, int size, int anchor) {
		additionalItems.add(new AdditionalItem(iconHref, index, anchor, size));
	}
}
