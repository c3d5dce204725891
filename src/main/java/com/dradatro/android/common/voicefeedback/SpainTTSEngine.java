package com.dradatro.android.common.voicefeedback;

import com.dradatro.android.common.util.MutableBoolean;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Spanish number commands; 100, the 100s, 500 and 900 use their own tokens because of irregular
 * forms.
 */
public class SpainTTSEngine extends TTSEngine {
	@Override
	public List<String> createNumberCommand(double distance, Gender distanceGender, int fractionDigit, VoiceUsage usage_, MutableBoolean unitAdded_) {
		final int maxNumber = 999999;
		
		// Values above the limit give an empty list.
		if (distance > maxNumber) {
			return new ArrayList<String>();
		}
		
		int number = (int) distance;
		List<String> returnValue = new Vector<String>();
		
		if (number >= 1000) {
			int thousand = number / 1000;
			
			// 1000 to 1999 give only "thousand", since mil takes no leading one.
			if (thousand == 1) {
				// add thousand command
				returnValue.add("thousand");
			} else {
				// add prefix number greater than one
				returnValue.addAll(createNumberCommand(number / 1000, distanceGender, fractionDigit, usage_, unitAdded_));
				// add thousand command
				returnValue.add("thousand");
			}
			number = number % 1000;
		}
		
		if (number >= 100) {
			int hundreds = (int)Math.floor((float)number / 100f);
			switch (hundreds) {
			case 1:
				// Exactly 100 is "cien"; 101 to 199 begin with "ciento".
				if (number == 100) // special case because of exact hundreds
					returnValue.add("cien");
				else
					returnValue.add("ciento");
				break;
			case 5:
				returnValue.add("500"); // special case quinientos
				break;
			case 9:
				returnValue.add("900"); // special case novecientos
				break;
			default:
				// add prefix for number above one and combine with hundred
				returnValue.add(String.valueOf(number / 100));
				// add hundred command
				returnValue.add("hundred");
				break;
			}
			number = number % 100;
		}
		
		// Unlike the other languages, an input of zero adds no "0" token, so a whole 0 gives an
		// empty list.
		if (number > 0) {
			// add remaining number as is
			returnValue.add(String.valueOf(number));
		}
		
		if (fractionDigit == 0)
			return returnValue;
		
		// For example 1.5 with one digit gives 15 % 10 = 5.
		int fractionOfNumber = fractionDigits(distance, fractionDigit);

		if (fractionOfNumber != 0) {
			returnValue.add("point");
			// digit per digit creation of number
			String fractionNumberAsString = String.valueOf(fractionOfNumber);
			while (fractionNumberAsString.length() < fractionDigit) {
				fractionNumberAsString = "0" + fractionNumberAsString;
			}
			for(int pos = 0; pos < fractionNumberAsString.length(); ++pos) {
				returnValue.add(String.valueOf(fractionNumberAsString.charAt(pos)));
			}
		}
		
		return returnValue;
	}
}
