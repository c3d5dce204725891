/*
 * Turns a number below one million into Italian spoken command names, built from thousands,
 * hundreds and the remainder below one hundred, followed by an optional fraction spoken digit by
 * digit. Values above the limit give an empty list.
 */
package com.dradatro.android.common.voicefeedback;

import com.dradatro.android.common.util.MutableBoolean;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class ItalianTTSEngine extends TTSEngine {
	@Override
	public List<String> createNumberCommand(double distance, Gender distanceGender, int fractionDigit, VoiceUsage usage_, MutableBoolean unitAdded_)
	{
		final int maxNumber = 999999;
		
		if (distance > maxNumber) {
			return new ArrayList<String>();
		}
		
		int number = (int) distance;
		List<String> returnValue = new Vector<String>();
		boolean lastWasZero = true;
		
		if (number >= 1000) {
			int thousand = number / 1000;
			
			// A single thousand is spoken as "thousand" alone; 2500 instead recurses with
			// Gender.male to give "2", "thousand", then "5", "hundred".
			if (thousand == 1) {
				// add thousand command
				returnValue.add("thousand");
			} else {
				// add prefix number greater than one
				returnValue.addAll(createNumberCommand(number / 1000, Gender.male, fractionDigit, usage_, unitAdded_));
				// add thousand command
				returnValue.add("thousand");
			}
			number = number % 1000;
			lastWasZero = false;
		}
		
		if (number >= 100) {
			int hundreds = number / 100;
			if (hundreds != 1) {
				// add prefix for number above one
				returnValue.add(String.valueOf(hundreds));
			}
			// add hundred command
			returnValue.add("hundred");
			number = number % 100;
			lastWasZero = false;
		}
		
		if (number > 0) {
			if (number == 1) {
				// use one itself
				returnValue.add("1");
			}
			else {
				// use number itself
				returnValue.add(String.valueOf(number));
			}
			lastWasZero = false;
		}
		
		// Zero is added only when nothing else was emitted, which means the integer part was below
		// one.
		if (number == 0 && lastWasZero) {
			// add zero string
			returnValue.add("0");
		}
		
		if (fractionDigit == 0)
			return returnValue;
			
		int numberAfterDot = fractionDigits(distance, fractionDigit);
			
		if (numberAfterDot != 0) {
			returnValue.add("point");
			// digit per digit creation of number
			String numberAsString = String.valueOf(numberAfterDot);
			// Pads with leading zeros, so a fraction value of 5 with two digits becomes "05" and
			// is spoken as "0", "5".
			while (numberAsString.length() < fractionDigit)
				numberAsString = "0" + numberAsString;
			for(int i = 0; i < numberAsString.length(); ++i) {
				returnValue.add(String.valueOf(numberAsString.charAt(i)));
			}
		}
		
		return returnValue;
	}
}
