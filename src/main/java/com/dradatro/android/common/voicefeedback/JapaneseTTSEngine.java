package com.dradatro.android.common.voicefeedback;

import com.dradatro.android.common.util.MutableBoolean;
import com.dradatro.android.common.util.UnitConverter;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Japanese number and unit commands; some numbers combine with their unit into one token, and
 * unitAdded_ reports this so callers skip the separate unit word.
 */
public class JapaneseTTSEngine extends TTSEngine {

	/**
	 * Suffixes name tokens that speak the number and its unit together.
	 */
	private static final String HOURS_SUFFIX = "_hrs";
	private static final String MINUTE_SUFFIX = "_min";
	private static final String KILOMETERS_SUFFIX = "_km";
	
	@Override
	public List<String> createNumberCommand(double number, Gender gender, int fractionDigit, VoiceUsage usage_, MutableBoolean unitAdded_) {
		final int maxNumber = 999999;
		
		if (number > maxNumber) {
			return new ArrayList<String>();
		}
		
		int numberCopy = (int) number;
		
		boolean lastWasZero = true;
		int fractionOfNumber = 0;
		
		// The fraction is computed first because the kilometre branch needs to know whether digits
		// follow.
		if (fractionDigit != 0)
		{
			fractionOfNumber = fractionDigits(number, fractionDigit);
		}
		
		boolean inFraction = fractionOfNumber != 0;

		List<String> returnValue = new Vector<String>();

		// 3000 to 3999 and 8000 to 8999 use a single token for their thousands, and the remainder
		// is kept below a thousand.
		if (numberCopy >= 3000 && numberCopy < 4000)
		{
			returnValue.add(String.valueOf(3000));
			numberCopy = numberCopy % 1000;
			lastWasZero = false;
		}
		else if (numberCopy >= 8000 && numberCopy < 9000)
		{
			returnValue.add(String.valueOf(8000));
			numberCopy = numberCopy % 1000;
			lastWasZero = false;
		}
		else if (numberCopy >= 2000) {
			// The thousands count is spoken with null usage, so no unit is merged into it and
			// unitAdded_ stays unchanged.
			returnValue.addAll(createNumberCommand(numberCopy / 1000, gender, fractionDigit, null, unitAdded_));
			returnValue.add("thousand");
			numberCopy = numberCopy % 1000;
			lastWasZero = false;
		} else if (numberCopy >= 1000) {
			// From 1000 to 1999 only "thousand" is spoken, without a count.
			returnValue.add("thousand");
			numberCopy = numberCopy % 1000;
			lastWasZero = false;
		}
		
		// 300, 600 and 800 get their own tokens; other hundreds above one are split into count and
		// "hundred".
		if (numberCopy >= 800 && numberCopy < 900)
		{
			returnValue.add(String.valueOf(800));
			numberCopy = numberCopy % 100;
			lastWasZero = false;
		}
		else if (numberCopy >= 600 && numberCopy < 700)
		{
			returnValue.add(String.valueOf(600));
			numberCopy = numberCopy % 100;
			lastWasZero = false;
		}
		else if (numberCopy >= 300 && numberCopy < 400)
		{
			returnValue.add(String.valueOf(300));
			numberCopy = numberCopy % 100;
			lastWasZero = false;
		}
		else if (numberCopy >= 200) {
			returnValue.add(String.valueOf(numberCopy / 100));
			returnValue.add("hundred");
			numberCopy = numberCopy % 100;
			lastWasZero = false;
		} else if (numberCopy >= 100) {
			returnValue.add("hundred");
			numberCopy = numberCopy % 100;
			lastWasZero = false;
		}
	
		if (numberCopy > 0) {
			String numberCopyAsString = String.valueOf(numberCopy);
			
			if (usage_ == VoiceUsage.HOURS)
			{
				// Only the value 24 merges the hour unit, as "20" followed by "4_hrs".
				if (numberCopy == 24)
				{
					// use "20" "4 hrs" for 24
					returnValue.add(String.valueOf(20));
					returnValue.add("4" + HOURS_SUFFIX);
					unitAdded_.setValue(true);
				}
				else
					returnValue.add(numberCopyAsString);
			}
			else if (usage_ == VoiceUsage.MINUTES)
			{
				// Exact tens other than 10, such as 30, become "3" and "10_min", which already
				// carries the minute unit.
				if (numberCopy == 10 || !((numberCopy % 10) == 0)) { // ignore zehn als minute
					// add number as is if it is ten or not in steps of 10
					
					returnValue.add(numberCopyAsString);
				} else {
					// split steps of ten into count and the ten minutes command
					returnValue.add(String.valueOf(numberCopy / 10));
					returnValue.add(String.valueOf(10) + MINUTE_SUFFIX);
					unitAdded_.setValue(true);
				}
			}
			else if (usage_ == VoiceUsage.KILOMETER)
			{
				if (numberCopy == 10 || !((numberCopy % 10) == 0)) { // ignore zehn als kilometer
					// add number as is if it is ten or not in steps of 10
					
					returnValue.add(numberCopyAsString);
				} else {
					// split steps of ten into count and ten, with the kilometer suffix if no fraction follows
					numberCopyAsString = String.valueOf(10);
					returnValue.add(String.valueOf(numberCopy / 10));
					// The unit suffix is merged only when no fraction follows; otherwise the unit
					// would come before "point".
					if (!inFraction)
					{
						returnValue.add(numberCopyAsString + KILOMETERS_SUFFIX);
						unitAdded_.setValue(true);
					}
					else
						returnValue.add(numberCopyAsString);
				}
			}
			else
				returnValue.add(numberCopyAsString);
			
			lastWasZero = false;
		}
		
		if (numberCopy == 0 && lastWasZero) {
			// add zero string
			returnValue.add("0");
		}

		if (fractionOfNumber != 0) {
			returnValue.add("point");
			// digit per digit creation of number
			String fractionNumberAsString = String.valueOf(fractionOfNumber);
			while (fractionNumberAsString.length() < fractionDigit) {
				fractionNumberAsString = "0" + fractionNumberAsString;
			}
			// All digits but the last are added in the loop and the last one after it, so the
			// result matches adding every digit.
			for (int pos = 0; pos < fractionNumberAsString.length() - 1; pos++) {
				
				String digitInFraction = String.valueOf(fractionNumberAsString.charAt(pos));
				returnValue.add(digitInFraction);
				
				System.out.println("fraction=" + digitInFraction);
			}
			returnValue.add(String.valueOf(fractionNumberAsString.charAt(fractionNumberAsString.length() - 1)));
		}

		return returnValue;
	}
	
	/**
	 * Creates duration commands; the unit word is skipped when the number command already contains it
	 * 
	 * @param hours hours of the duration
	 * @param mins minutes of the duration
	 * @param secs seconds of the duration
	 * @param decFrac digits after point
	 * @param language language used for the word genders
	 * @return commands of the duration
	 */
	@Override
	protected List<String> createDurationCommand(int hours, int mins, int secs, int decFrac, String language)
	{
		List<String> returnValue = new Vector<String>();
		
		MutableBoolean unitAdded = new MutableBoolean(false);
		
		// A zero part adds nothing, so a duration of 0 gives an empty list.
		if (hours != 0) {
			
			// The fraction digits are passed to whole numbers, so they add no fraction tokens.
			returnValue.addAll(createNumberCommand(hours, Dictionary.getGenderOfWord(language, Dictionary.HOURS), decFrac, VoiceUsage.HOURS, unitAdded));
			
			if (!unitAdded.getValue())
			{
				if (hours == 1)
					returnValue.add("hour");
				else
					returnValue.add("hours");
			}
		}
		
		// The flag is cleared before each part so that one part's merged unit does not suppress
		// the next unit word.
		unitAdded.setValue(false);
		
		// add minutes
		if (mins != 0) {
			
			returnValue.addAll(createNumberCommand(mins, Dictionary.getGenderOfWord(language, Dictionary.MINUTES), decFrac, VoiceUsage.MINUTES, unitAdded));
			
			if (!unitAdded.getValue())
			{
				if (mins == 1)
					returnValue.add("minute");
				else
					returnValue.add("minutes");
			}
		}
		
		unitAdded.setValue(false);
		
		// add seconds
		if (secs != 0) {
			returnValue.addAll(createNumberCommand(secs, Dictionary.getGenderOfWord(language, Dictionary.SECONDS), decFrac, VoiceUsage.SECONDS, unitAdded));
			if (!unitAdded.getValue())
			{
				if (secs == 1)
					returnValue.add("second");
				else
					returnValue.add("seconds");
			}
		}
		
		return returnValue;
	}
	
	/**
	 * Creates distance commands
	 * 
	 * @param distanceInM distance to announce
	 * @param showInMiles if false the distance is announced in miles, otherwise in kilometers
	 * @param fractionDigit set the digits after point
	 * @param language language used for the word genders
	 * @return commands of the distance
	 */
	@Override
	protected List<String> createLocalizedDistanceCommand(double distanceInM, boolean showInMiles, int fractionDigit, String language) {
		List<String> returnValue = new Vector<String>();
		
		MutableBoolean unitAdded = new MutableBoolean(false);
		
		// This branch runs when showInMiles is false but speaks "mile"/"miles", and the other
		// branch speaks kilometres; both convert with the same UnitConverter call.
		if (!showInMiles) {
			float distanceInKm = UnitConverter.toDistanceUnit(distanceInM);
			
			// Rounds to one decimal, for example 4.26 becomes 4.3.
			distanceInKm = Math.round(distanceInKm * 10) / 10f;
			
			returnValue.addAll(createNumberCommand(distanceInKm, Dictionary.getGenderOfWord(language, Dictionary.MILES), fractionDigit, VoiceUsage.KILOMETER, unitAdded));
			if (!unitAdded.getValue())
			{
				// Only an exact 1 after rounding takes the singular.
				if (distanceInKm == 1)
					returnValue.add("mile");
				else
					returnValue.add("miles");
			}
		} else {
			float distanceInMile = UnitConverter.toDistanceUnit(distanceInM);
			
			returnValue.addAll(createNumberCommand(distanceInMile, Dictionary.getGenderOfWord(language, Dictionary.KILOMETERS), fractionDigit, VoiceUsage.KILOMETER, unitAdded));
			
			if (!unitAdded.getValue())
			{
				if (distanceInMile == 1)
					returnValue.add("kilometer");
				else
					returnValue.add("kilometers");
			}
		}
		
		return returnValue;
	}
}
