/*
 * Turns workout values (elapsed time, distance, speed, pace, calories, heart rate) into ordered
 * lists of word tokens for text-to-speech, and leaves the spelling of numbers to the abstract
 * createNumberCommand of a language-specific subclass. Each public final method adds an optional
 * header token, chosen by final_ and the shortFeedback preference, then calls its protected
 * counterpart, which splits or converts the value and appends unit tokens. A MutableBoolean found
 * is handed to createNumberCommand, and the unit word is appended only while it stays false.
 * Singular values skip the subclass and use fixed "ein"/"eine" tokens.
 */
package com.dradatro.android.common.voicefeedback;

import com.dradatro.android.common.preferences.VoiceFeedbackLanguage;
import com.dradatro.android.common.preferences.VoiceFeedbackSettings;
import com.dradatro.android.common.util.MutableBoolean;
import com.dradatro.android.common.util.UnitConverter;
import com.dradatro.android.common.util.binding.PreferenceObservable;

import java.math.BigDecimal;
import java.util.LinkedList;
import java.util.List;

public abstract class TTSEngine {

	public static enum Gender { male, female, object }
	/**
	 * Read with get() on every call, so a preference change applies to the next announcement; when
	 * true it drops the non-final headers "duration", "distance", "speed", "pace" and "heartrate",
	 * while summary headers and "speedOverall"/"paceOverall" stay.
	 */
	PreferenceObservable<Boolean> shortFeedback = VoiceFeedbackSettings.getInstance().vfShortFeedback;
	public enum VoiceUsage {
     HOURS,
     MINUTES,
     SECONDS,
     KILOMETER,
     MILES,
     CALORIES,
     HEARTRATE,
     PACE,
     SPEED;
	}

	/**
	 * The first fractionDigit digits after the point, cut off, not rounded. The values come as
	 * floats: their decimal form keeps 2.3f (2.2999999...) at 3 tenths.
	 */
	static int fractionDigits(double value, int fractionDigit) {
		// Worked example: 12.345 with fractionDigit 2 gives "12.345", moved right to 1234.5,
		// truncated to 1234, and 1234 % 100 = 34. For negative input the remainder is negative, so
		// -2.3 with 1 digit yields -3.
		return (int) (new BigDecimal(Float.toString((float) value)).movePointRight(fractionDigit).longValue() % (long) Math.pow(10, fractionDigit));
	}

	/**
	 * @return The version of the selected language
	 */
	protected int getVersionInt(){
		final VoiceFeedbackLanguage selectedInfo = VoiceFeedbackSettings.getInstance().vfSelectedLanguageInfo.get();
		return selectedInfo.getMaxVersion();
	}

	/**
	 * Creates the list of words for the time duration to be announced by tts
	 */
	protected List<String> createDurationCommand(int intHours, int intMinutes, int intSeconds, final int languageId, final String genderLanguage) {
		List<String> returnValue = new LinkedList<String>();
		// One flag serves all three parts and is reset to false before minutes and seconds, so a
		// true value left over from the hours call cannot suppress the next unit word.
		MutableBoolean found = new MutableBoolean(false);
		// A part equal to zero adds no tokens, so 0, 0, 0 yields an empty list.
		if ( intHours != 0) {
			if (intHours == 1) {
					// For one hour the article follows the dictionary gender of the hour word:
					// male gives "ein", female "eine", any other value no article.
					Gender gender = Dictionary.getGenderOfWord(genderLanguage, Dictionary.HOUR);
					//hour
					if (Gender.male.equals(gender)) returnValue.add("ein");
					else if (Gender.female.equals(gender)) returnValue.add("eine");
					returnValue.add("hour");
			} else {
					Gender gender = Dictionary.getGenderOfWord(genderLanguage, Dictionary.HOURS);
					returnValue.addAll(createNumberCommand(intHours,gender , languageId, VoiceUsage.HOURS,found));
					if( !found.getValue())
						returnValue.add("hours");
				}
		}


		found.setValue(false);
		if ( intMinutes != 0 ) {
			if ( intMinutes == 1 ) {
				returnValue.add("eine");
				returnValue.add("minute");
			} else {
				Gender gender = Dictionary.getGenderOfWord(genderLanguage, Dictionary.MINUTES);
				returnValue.addAll(createNumberCommand(intMinutes, gender, languageId, VoiceUsage.MINUTES,found));
				if( !found.getValue())
					returnValue.add("minutes");
			}
		}

		found.setValue(false);
		if ( intSeconds != 0 ) {
			if (intSeconds == 1){
			returnValue.add("eine");
			returnValue.add("second");
			} else {
			// Seconds bypass createNumberCommand: the count goes in as its decimal digits, so 42
			// becomes "42" then "seconds".
			returnValue.add(String.valueOf(intSeconds));
			returnValue.add("seconds");
			}
		}

		return returnValue;
	}

	/**
	 * Creates the list of words for the time duration to be announced by tts
	 *
	 * @param duration	totalTime in seconds
	 */
	public final List<String> createDurationCommand(int duration, boolean appendDuration, boolean final_,final int languageId, final String genderLanguage) {

		List<String> returnValue = new LinkedList<String>();

		// final_ gives "sumTotalTime" whatever shortFeedback says; otherwise "duration" only with
		// short feedback off; appendDuration false adds no header.
		if ( appendDuration ) {
			if ( final_ ) returnValue.add("sumTotalTime");
			else {
				if(!shortFeedback.get()) returnValue.add("duration");
			}
		}

		// Float division and truncation split the seconds; for 3725 s: 3725/60 = 62.08 minutes,
		// hours = (int)(62.08/60) = 1, minutes = (int)(62.08 - 60) = 2, seconds = 3725 - 120 -
		// 3600 = 5.
		float durationf = duration;
		float intMinutesf =  durationf / 60;
		int intHours =  (int) (intMinutesf / 60);
		float intMinutesf_Check =  intHours * 60;
		int intMinutes = (int) (intMinutesf - intMinutesf_Check);
		float intSecondsf = intMinutes * 60;
		float intHoursChecker = intHours * 60 * 60;
		int intSeconds = (int)(durationf  - intSecondsf - intHoursChecker);

		List<String> additionalDurationString = createDurationCommand(intHours, intMinutes, intSeconds,languageId, genderLanguage);
		returnValue.addAll(additionalDurationString);

		return returnValue;
	}

	/**
	 * Implemented per language; callers here append their own unit word only while found stays
	 * false after the call.
	 */
	public abstract List<String> createNumberCommand(double number,Gender gender,int languageCode,VoiceUsage voiceUsage,MutableBoolean found);

	protected List<String> createLocalizedDistanceCommand(double distance, boolean isImperial, final int languageId, final String genderLanguage){

		List<String> returnValue = new LinkedList<String>();
		MutableBoolean found = new MutableBoolean(false);
		if (!isImperial) {
			// miles are announced with one decimal place
			distance = Math.round(UnitConverter.toDistanceUnit(distance) * 10.0f) / 10.0f;
			if (distance >= 1.0 && distance < 1.1) {
					returnValue.add("eine");
					returnValue.add("mile");
			} else {
				Gender gender = Dictionary.getGenderOfWord(genderLanguage, Dictionary.MILES);
				returnValue.addAll(createNumberCommand(distance, gender, languageId, VoiceUsage.KILOMETER,found));
				if(!found.getValue())
					returnValue.add("miles");

			}
		} else {
			distance = UnitConverter.toDistanceUnit(distance);
			// No rounding happens in this branch, so any value from 1.0 up to but not including
			// 1.1, such as 1.05, is spoken as the singular.
			if (distance >= 1.0 && distance < 1.1){
					returnValue.add("ein");
					returnValue.add("kilometer");
			} else {
				Gender gender = Dictionary.getGenderOfWord(genderLanguage, Dictionary.KILOMETERS);
				returnValue.addAll(createNumberCommand(distance, gender, languageId, VoiceUsage.KILOMETER ,found));
				if(!found.getValue())
					returnValue.add("kilometers");
			}
		}

		return returnValue;
	}

	public final List<String> createLocalizedDistanceCommand(double distance, boolean final_, boolean appendDistance, boolean isImperial, final int languageId, final String genderLanguage){

		List<String> returnValue = new LinkedList<String>();
		if ( appendDistance ) {
			if ( final_ ) returnValue.add("sumTotalDistance");
			else {
				if(!shortFeedback.get()) returnValue.add("distance");
			}
		}

		List<String> numberCommand = createLocalizedDistanceCommand(distance, isImperial, languageId,genderLanguage);
		returnValue.addAll(numberCommand);

		return returnValue;
	}

	public final List<String> createLocalizedSpeedCommand(float speed, boolean isPace,boolean final_, boolean imperial, final int languageId, final String genderLanguage){
		List<String> returnValue = new LinkedList<String>();

		// For a non-final call isPace picks "speedOverall", which shortFeedback does not suppress;
		// any final_ call gives "sumAvgSpeed" whatever isPace is.
		if ( isPace && !final_ ) returnValue.add("speedOverall");
		else if ( !final_ ){
			if(!shortFeedback.get()) returnValue.add("speed");
		}
		else returnValue.add("sumAvgSpeed");
		// Rounds to one decimal before the protected overload: 12.36 becomes 123.6, rounds to 124,
		// then 12.4.
		List<String> speedValue = createLocalizedSpeedCommand(Math.round(speed * 10.0f) / 10.0f, imperial, languageId, genderLanguage);
		returnValue.addAll(speedValue);
		return returnValue;
	}

	protected List<String> createLocalizedSpeedCommand( float speed, boolean metric,final int languageId, final String genderLanguage){
		List<String> returnValue = new LinkedList<String>();
		MutableBoolean found = new MutableBoolean(false);
		if (!metric) {
			float speedInMilesPerHour = speed/1.609344f;
			// The singular needs an exact float match with 1.0; every other value goes through
			// createNumberCommand.
			if (speedInMilesPerHour == 1.0f) {
				returnValue.add("eine");
				returnValue.add("mph");
			} else {
				Gender gender = Dictionary.getGenderOfWord(genderLanguage, Dictionary.MPH);
				List<String> speedValue = createNumberCommand(speedInMilesPerHour, gender,languageId, VoiceUsage.SPEED, found);
				returnValue.addAll(speedValue);
				if(!found.getValue())
					returnValue.add("mph");
			}
		} else {
			if (speed == 1.0f) {
				returnValue.add("ein");
				returnValue.add("kph");
			} else {
				Gender gender = Dictionary.getGenderOfWord(genderLanguage, Dictionary.KMH);
				List<String> speedValue = createNumberCommand(speed, gender, languageId, VoiceUsage.SPEED,found);
				returnValue.addAll(speedValue);
				if(!found.getValue())
					returnValue.add("kph");
			}
		}

		return returnValue;
	}

	protected List<String> createPaceCommand(boolean metric, float pace, final int languageId, final String genderLanguage){
		List<String> returnValue = new LinkedList<String>();
		// pace is decimal minutes: the integer part gives the minutes and the fraction times 60,
		// truncated, the seconds; 5.5 gives 5 min 30 s, 4.99 gives 4 min 59 s (0.99 * 60 = 59.4).
		int firstHalf = (int) pace;
		int secondHalf = (int) ((pace-firstHalf) * 60);
		MutableBoolean found = new MutableBoolean(false);
		if ( firstHalf != 0 ) {
			if ( firstHalf == 1 ) {
				returnValue.add("eine");
				returnValue.add("minute");
			} else  {
				Gender gender = Dictionary.getGenderOfWord(genderLanguage, Dictionary.MINUTES);
				List<String> paceValue = createNumberCommand(firstHalf, gender, languageId, VoiceUsage.MINUTES,found);
				returnValue.addAll(paceValue);
				if(!found.getValue())
					returnValue.add("minutes");
			}
		}
		if ( secondHalf != 0 ) {
			if ( secondHalf == 1 ) {
				returnValue.add("eine");
				returnValue.add("second");
			} else {
				Gender gender = Dictionary.getGenderOfWord(genderLanguage, Dictionary.SECONDS);
				List<String> paceValue = createNumberCommand(secondHalf,gender,  languageId, VoiceUsage.SECONDS,found);
				returnValue.addAll(paceValue);
				if(!found.getValue())
					returnValue.add("seconds");
			}
		}
		returnValue.add("per");
		if (metric)
			returnValue.add("kilometer");
		else returnValue.add("mile");

		return returnValue;
	}

	public final List<String> createPaceCommand(boolean metric, float pace, boolean appendPace, final boolean final_, final int languageId, final String genderLanguage){
		List<String> returnValue = new LinkedList<String>();
		// A zero pace yields an empty list, with no header and no "per" unit.
		if (pace == 0.0f) return returnValue;

		if ( appendPace && !final_ ) returnValue.add("paceOverall");
		else if ( !final_ ) {
			if(!shortFeedback.get()) returnValue.add("pace");
		}
		else returnValue.add("sumAvgPace");

		List<String> paceValue = createPaceCommand(metric, pace, languageId, genderLanguage);
		returnValue.addAll(paceValue);
		return returnValue;
	}

	public List<String> createCaloriesCommand(final int kCal,final int languageId, final String genderLanguage){
		List<String> returnValue = new LinkedList<String>();
		// Only exactly one uses the fixed "eine" token; every other count, zero included, goes
		// through createNumberCommand, and "burned" ends the list either way.
		if ( kCal == 1) {
			returnValue.add("eine");
			returnValue.add("kCal");
		}
		else {
			MutableBoolean found = new MutableBoolean(false);
			Gender gender = Dictionary.getGenderOfWord(genderLanguage, Dictionary.CALORIES);
			List<String> kCalValue = createNumberCommand(kCal, gender, languageId, VoiceUsage.CALORIES,found);
			returnValue.addAll(kCalValue);
			if( !found.getValue())
				returnValue.add("kCal");
		}
			returnValue.add("burned");
		return returnValue;
	}

	public final List<String> createHeartRateCommand(int pulse, boolean final_, final int languageId, final String genderLanguage){
		MutableBoolean found = new MutableBoolean(false);
		Gender gender = Dictionary.getGenderOfWord(genderLanguage, Dictionary.HEARTRATE);
		List<String> heartrateValue = createNumberCommand(pulse, gender, languageId, VoiceUsage.HEARTRATE,found);

		// When the subclass sets found, its tokens are returned alone, with no header.
		if ( found.getValue()) return heartrateValue;

		List<String> returnValue = new LinkedList<String>();
		if ( heartrateValue != null ) {
			if ( final_ ) returnValue.add("sumAvgHeartrate");
			else {
				if(!shortFeedback.get()) returnValue.add("heartrate");
			}
			returnValue.addAll(heartrateValue);
		}
		return returnValue;
	}

}
