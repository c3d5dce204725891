/*
 * Holds one language's female and male unit words and classifies a word by them. The female list
 * is checked first, so a word in both lists counts as female, and any other word counts as object.
 */
package com.dradatro.android.common.voicefeedback;

import com.dradatro.android.util.ArrayUtil;

class LanguageWordsGender {
	String[] mFemaleWords;
	String[] mMaleWords;

	public LanguageWordsGender(String[] femaleWords, String[] maleWords) {
		this.mFemaleWords = femaleWords;
		this.mMaleWords = maleWords;
	}

	public TTSEngine.Gender getGenderOfWord(String word) {
		if (ArrayUtil.contains(mFemaleWords, word)) {
			return TTSEngine.Gender.female;
		}

		if (ArrayUtil.contains(mMaleWords, word)) {
			return TTSEngine.Gender.male;
		}

		return TTSEngine.Gender.object;
	}
}
