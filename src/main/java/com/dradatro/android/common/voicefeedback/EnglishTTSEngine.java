package com.dradatro.android.common.voicefeedback;

import com.dradatro.android.common.util.MutableBoolean;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

/**
 * Splits a value up to 999999 into spoken command tokens, for example 1234.5 with one fraction
 * digit gives "1000", "200", "34", "point", "5" on voice version 6.
 */
public class EnglishTTSEngine extends TTSEngine {
	@Override
	public List<String> createNumberCommand(double distance, Gender distanceGender, int fractionDigit, VoiceUsage usage_, MutableBoolean unitAdded_) {
		final int maxNumber = 999999;
		
		// Values above the limit produce an empty list, so nothing is spoken.
		if (distance > maxNumber) {
			return new ArrayList<String>();
		}
		
		int number = (int) distance;
		List<String> returnValue = new Vector<String>();
		boolean lastWasZero = true;
		
		if (number >= 1000) {
			// voice version 6 and above speaks whole thousands as one command
			if (getVersionInt() >= 6) {
				returnValue.add(String.valueOf(number/1000) + "000");
			} else {
			
				// thousands prefix
				returnValue.addAll(createNumberCommand(number / 1000, distanceGender, fractionDigit, usage_, unitAdded_));
				returnValue.add("thousand");
			}
			number = number % 1000;
			lastWasZero = false;
		}
		
		if (number >= 100) {
			// voice version 6 and above speaks whole hundreds as one command
			if (getVersionInt() >= 6) {
				returnValue.add(String.valueOf(number/100) + "00");
			} else {
				
				// hundreds
				returnValue.add(String.valueOf(number / 100));
				
				// hundred
				returnValue.add("hundred");
			}
			number = number % 100;
			lastWasZero = false;
		}
		
		if (number > 0) {
			// remaining number below hundred
			returnValue.add(String.valueOf(number));
			lastWasZero = false;
		}
		// Zero is spoken only when no higher group was added, so 2000 does not end with "0".
		if (number == 0 && lastWasZero) {
			// add zero string
			returnValue.add("0");
		}
		
		if (fractionDigit == 0)
			return returnValue;
			
		// Only the requested digits are kept, for example 3.25 with two digits gives 325 % 100 =
		// 25; the tokens are "point", "2", "5".
		int numberAfterDot = fractionDigits(distance, fractionDigit);
		
		// Leading zeros are kept, so 3.05 with two digits speaks "point 0 5".
		if (numberAfterDot != 0) {
			returnValue.add("point");
			// digit per digit creation of number
			String numberAsString = String.format(Locale.US, "%0" + fractionDigit + "d", numberAfterDot);
			for(int i = 0; i < numberAsString.length(); ++i) {
				returnValue.add(String.valueOf(numberAsString.charAt(i)));
			}
		}	
		
		return returnValue;
	}
}
