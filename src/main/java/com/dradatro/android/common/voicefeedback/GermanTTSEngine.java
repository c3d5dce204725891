package com.dradatro.android.common.voicefeedback;

import com.dradatro.android.common.util.MutableBoolean;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * German number commands; for old voice versions the count one is spoken as "ein" before thousand
 * and hundred.
 */
public class GermanTTSEngine extends TTSEngine {
	@Override
	public List<String> createNumberCommand(double distance, Gender distanceGender, int fractionDigit, VoiceUsage usage_, MutableBoolean unitAdded_) {
		final int maxNumber = 999999;
		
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
				int thousand = number / 1000;
				
				if (thousand == 1) {
					// use number one as numeral adjective
					returnValue.add("ein");
				} else {
					// add prefix number greater than one
					returnValue.addAll(createNumberCommand(number / 1000, Gender.male, fractionDigit, usage_, unitAdded_));
				}
				
				// add thousand command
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
				
				int hundreds = number / 100;
				
				if (hundreds == 1) {
					// add one as numeral adjective
					returnValue.add("ein");
				} else {
					// add prefix for number above one
					returnValue.add(String.valueOf(hundreds));
				}
				
				// add hundred command
				returnValue.add("hundred");
			}
			number = number % 100;
			lastWasZero = false;
		}
		
		if (number > 0) {
			// The gendered form is used only for a plain 1 with no higher group; 101 speaks "1" as
			// a number.
			if (number == 1 && lastWasZero) {
				// use gender correct numeral adjective instead of number
				switch (distanceGender) {
				case male:
					returnValue.add("ein");
					break;
				case female:
					returnValue.add("eine");
					break;
				case object:
					returnValue.add("1");
					break;
				}
			}
			else {
				// use number itself
				returnValue.add(String.valueOf(number)); //umwandlung int 25 > string 25	
			}

			lastWasZero = false;
		}
		
		if (number == 0 && lastWasZero) {
			// add zero string
			returnValue.add("0");
		}
		
		if (fractionDigit == 0)
			return returnValue;
			
		// For example 2.75 with two digits gives 275 % 100 = 75, spoken as "point", "7", "5".
		int numberAfterDot = fractionDigits(distance, fractionDigit);
			
		if (numberAfterDot != 0) {
			returnValue.add("point");
			// digit per digit creation of number
			String numberAsString = String.valueOf(numberAfterDot); // 18 zu string
			while (numberAsString.length() < fractionDigit) {
				numberAsString = "0" + numberAsString;
			}
			for(int i = 0; i < numberAsString.length(); ++i) {
				returnValue.add(String.valueOf(numberAsString.charAt(i))); //18 in die wave Liste eins nach dem anderen
			}
		}
		
		return returnValue;
	}
}
