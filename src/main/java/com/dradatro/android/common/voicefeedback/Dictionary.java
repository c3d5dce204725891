/*
 * Maps a language code to the grammatical gender of unit words, so that number commands can pick
 * gendered forms. The table is built lazily on the first call to getGenderOfWord and reused by
 * every later call. Codes without an entry, and words in neither list of a language, resolve to
 * object.
 */
package com.dradatro.android.common.voicefeedback;

import java.util.HashMap;

public class Dictionary {
	private static HashMap<String, LanguageWordsGender> dictionary;

	public static String METER = "meter";
	public static String METERS = "meters";
	public static String KILOMETER = "kilometer";
	public static String KILOMETERS = "kilometers";
	public static String MILE = "mile";
	public static String MILES = "miles";
	public static String MPH = "mph";
	public static String KMH = "kmh";
	public static String HEARTRATE = "heartrate";
	public static String CALORIES = "kCal";
	public static String SECOND = "second";
	public static String SECONDS = "seconds";
	public static String MINUTE = "minute";
	public static String MINUTES = "minutes";
	public static String HOUR = "hour";
	public static String HOURS = "horus";


	private static void initialiseLanguages() {
		dictionary = new HashMap<String, LanguageWordsGender>();

		// English, German and Spanish share these two arrays as the same instances, so changing
		// one entry changes all three languages.
		String[] femaleWords = { SECOND, SECONDS, MILE, MILES, MINUTE, MINUTES, CALORIES, HOUR, HOURS };
		String[] maleWords = { KILOMETER, KILOMETERS };

		dictionary.put("en", new LanguageWordsGender(femaleWords, maleWords));
		dictionary.put("de", new LanguageWordsGender(femaleWords, maleWords));
		dictionary.put("es", new LanguageWordsGender(femaleWords, maleWords));

		String[] femaleWordsFrench = { SECOND, SECONDS, MINUTE, MINUTES, CALORIES, HOUR, HOURS };
		String[] maleWordsFrench = { KILOMETER, KILOMETERS, MILE, MILES };

		dictionary.put("fr", new LanguageWordsGender(femaleWordsFrench, maleWordsFrench));
		
		// Italian splits singular and plural: minute, hour, second and mile are male, while their
		// plurals are female.
		String[] femaleWordsItalian = { SECONDS, MILES, MINUTES, CALORIES, HOURS };
		String[] maleWordsItalian = { KILOMETER, KILOMETERS, MINUTE, HOUR, SECOND, MILE };

		dictionary.put("it", new LanguageWordsGender(femaleWordsItalian, maleWordsItalian));
	}

	public static TTSEngine.Gender getGenderOfWord(String language, String word) {
		if (dictionary == null) {
			initialiseLanguages();
		}
		LanguageWordsGender languageWordsGender = dictionary.get(language);

		// An unlisted code such as "ja" yields object instead of failing.
		if (languageWordsGender == null) {
			return TTSEngine.Gender.object;
		}

		return languageWordsGender.getGenderOfWord(word);
	}
}
