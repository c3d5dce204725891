/*
 * Turns a number below one million into a list of French spoken command names, with an optional
 * fraction read digit by digit. Thousands recurse once for a count above one, and hundreds drop a
 * leading one. A trailing one after a thousand or hundred gets "et" plus a gender form, and the
 * helper swaps some two-digit endings for suffixed commands.
 */
package com.dradatro.android.common.voicefeedback;

import com.dradatro.android.common.util.MutableBoolean;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class FrenchTTSEngine extends TTSEngine {
	@Override
	public List<String> createNumberCommand(double distance, Gender distanceGender, int fractionDigit, VoiceUsage usage_, MutableBoolean unitAdded_)
	{
		final int maxNumber = 999999;
		
		if (distance > maxNumber) {
			return new ArrayList<String>();
		}
		
		int number = (int) distance;
		List<String> returnValue = new Vector<String>();
		boolean lastWasZeroCheck = true;
		boolean isMultipleofThousand = true;
		
		// Example: 2001 gives the recursive "2", then "thousand", leaving 1, which becomes "et"
		// plus the gender form; 1000 gives only "thousand".
		if (number >= 1000) {
			int thousand = number / 1000;
			if (thousand > 1) {
				// add prefix number greater than one
				returnValue.addAll(createNumberCommand(number / 1000, distanceGender, fractionDigit, usage_, unitAdded_));
			}
			// add thousand command
			returnValue.add("thousand");
			number = number % 1000;
			lastWasZeroCheck = false;
			isMultipleofThousand = false;
		}
		
		if (number >= 100) {
			int hundreds = number / 100;
			number = number % 100;
			
			if (hundreds > 1) {
				// add prefix for number above one
				returnValue.add(String.valueOf(hundreds));
			}
			
			if (number > 0) {
				// add hundred command
				returnValue.add("hundred");
			} else
			// add hundred command
			returnValue.add("hundred");
			lastWasZeroCheck = false;
			isMultipleofThousand = false;
		}
		
		if (number > 0) {
			// isMultipleofThousand stays true only when no thousand or hundred was emitted, so a
			// plain 1 skips "et" and goes through the helper below.
			if (number == 1 && !isMultipleofThousand) {
				// add "et" for one commands
				
				returnValue.add("et");
				// add gender correct number one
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
			
			// remaining number in its gender form
			if (number != 1 || isMultipleofThousand) {
				// add number as command
				returnValue.add(this.createNumberFromCommandFrenchGenderHelper(number, distanceGender));
			}
			
			lastWasZeroCheck = false;
		}
		
		if (number == 0 && lastWasZeroCheck) {
			// add zero string
			returnValue.add("0");
		}
		
		if (fractionDigit == 0)
			return returnValue;
		
		int decimalShift = (int) Math.pow(10, fractionDigit);
		int numberAfterDot = fractionDigits(distance, fractionDigit);

		if (numberAfterDot != 0) {
			returnValue.add("point");
			// digit per digit creation of number
			String numberAsString = String.valueOf(decimalShift + numberAfterDot).substring(1);
			for (int i = 0; i < numberAsString.length(); ++i) {
				returnValue.add(String.valueOf(numberAsString.charAt(i)));
			}
		}

		return returnValue;
	}
	
	/**
	 * Maps 21, 31, 41, 51, 61 and 81 to their "e" commands; any other number, including 71 and 91,
	 * is returned as its digits.
	 */
	private String createNumberFromCommandFrenchGenderHelper(int number, Gender distanceGender) {
		switch (number) {
		case 21:
			return "21e";
		case 31:
			return "31e";
		case 41:
			return "41e";
		case 51:
			return "51e";
		case 61:
			return "61e";
		case 81:
			return "81e";
		default:
			return String.valueOf(number);
		}
	}
}
