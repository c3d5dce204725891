/*
 * Static lookup tables keyed by integer sport ids: fixed id lists and their merged display order,
 * name and label lookups from Android resources, lists of related ids, per-sport thresholds and a
 * per-sport calorie factor computed from speed. Nothing is stored between calls, and the id-list
 * methods allocate a new array on each call, so callers may change what they get. The same id
 * numbering runs through every method, so adding a sport means touching each list and switch that
 * should know it.
 */
package com.dradatro.android.common.data;

import android.content.Context;

import com.dradatro.android.common.R;
import com.dradatro.android.common.util.ComputationUtil;

public class SportType
{

	/**
	 * getOrderedSportTypeIds uses this as its block named secondary, so the order here carries
	 * into the merged list.
	 */
	public static int[] getPrimarySportTypeIds()
	{
		return new int[]{14, 15, 16, 34, 17, 46, 18, 23, 51, 24, 25, 38, 45, 33, 35, 26, 27, 28, 31, 32};
	}

	/**
	 * Shares id 18 with getPrimarySportTypeIds, so a union of the two lists holds 18 twice unless
	 * it is deduplicated.
	 */
	public static int[] getSecondarySportTypeIds()
	{
		return new int[]{1, 2, 3, 4, 6, 7, 8, 9, 10, 18, 22, 29, 53};
	}
	
	/**
	 * Builds one 54-slot array (32 + 20 + 2). iosMode picks which of the first two blocks comes
	 * first, and the tertiary block always fills the last two slots, at offsets 52 and 53.
	 */
	public static int[] getOrderedSportTypeIds(int iosMode)
	{
		// PRIMARY SPORT IDs - DO NOT CHANGE ORDER ----------------------------
		int[] primary = new int[]{
				1, 3, 4, 22, 2, 6, 7, 19, 20, 29, 42, 30, 43, 48, 44, 50,
				36, 37, 9, 10, 13, 8, 53, 21, 47, 54, 55, 58, 59, 60, 61, 62,
		};

		// SECONDARY SPORT IDs ----------------------------
		int[] secondary = getPrimarySportTypeIds();
		
		// TERTIARY SPORT IDs
		int[] tertiary = new int[]{11, 5};

		// Sized for all three blocks so that every appendArray offset stays in bounds. The three
		// blocks share no id, so no id appears twice in the result.
		int[] result = new int[primary.length + secondary.length + tertiary.length];
				
		// merge all together
		if (iosMode==1)
		{
			// Mode 1: the local list takes slots 0 to 31, then getPrimarySportTypeIds fills slots
			// 32 to 51.
			result = appendArray(result, primary, 0);
			result = appendArray(result, secondary, primary.length);
		}
		else if (iosMode==2)
		{
			// Mode 2: getPrimarySportTypeIds takes slots 0 to 19, then the local list fills slots
			// 20 to 51. For any other mode both branches are skipped and slots 0 to 51 keep their
			// default 0.
			result = appendArray(result, secondary, 0);
			result = appendArray(result, primary, secondary.length);
		}

		
		// append tertiary separately.. 
		result = appendArray(result, tertiary, primary.length+secondary.length);
		
		return result;
	}
	
	/**
	 * Copies data into target starting at offset and returns the same target array, so reassigning
	 * the result at call sites keeps one array. offset + data.length must not exceed
	 * target.length, or an ArrayIndexOutOfBoundsException is thrown.
	 */
	private static int[] appendArray(int[] target, int[] data, int offset)
	{
		for (int i=0; i < data.length; i++)
			target[i+offset] = data[i];
		return target;
	}
	
	/**
	 * Ids are 1-based positions in the sport_type_names array: id 1 reads element 0. Id 0,
	 * negative ids and ids past the array end return an empty string instead of throwing.
	 */
	public static String getSportTypeName(Context context, int id)
	{
		int selIdx = id-1;
		String[] sportTypeNames = context.getResources().getStringArray(R.array.sport_type_names);
		if (selIdx >= 0 && selIdx < sportTypeNames.length)
			return sportTypeNames[selIdx];
		return "";
	}
	
	/**
	 * Unlike getSportTypeName, each id reads its own string resource through the switch, so the
	 * name array and these labels are kept in separate places.
	 */
	public static String getSportTypeLabel(Context context, int divisionId)
    {
    	switch (divisionId)
    	{
			case 1:
				return context.getResources().getText(R.string.sport_type_1).toString();
			case 2:
				return context.getResources().getText(R.string.sport_type_2).toString();
			case 3:
				return context.getResources().getText(R.string.sport_type_3).toString();
			case 4:
				return context.getResources().getText(R.string.sport_type_4).toString();
			case 5:
				return context.getResources().getText(R.string.sport_type_5).toString();
			case 6:
				return context.getResources().getText(R.string.sport_type_6).toString();
			case 7:
				return context.getResources().getText(R.string.sport_type_7).toString();
			case 8:
				return context.getResources().getText(R.string.sport_type_8).toString();
			case 9:
				return context.getResources().getText(R.string.sport_type_9).toString();
			case 10:
				return context.getResources().getText(R.string.sport_type_10).toString();
			case 11:
				return context.getResources().getText(R.string.sport_type_11).toString();
			case 12:
				return context.getResources().getText(R.string.sport_type_12).toString();
			case 13:
				return context.getResources().getText(R.string.sport_type_13).toString();
			case 14:
				return context.getResources().getText(R.string.sport_type_14).toString();
			case 15:
				return context.getResources().getText(R.string.sport_type_15).toString();
			case 16:
				return context.getResources().getText(R.string.sport_type_16).toString();
			case 17:
				return context.getResources().getText(R.string.sport_type_17).toString();
			case 18:
				return context.getResources().getText(R.string.sport_type_18).toString();
			case 19:
				return context.getResources().getText(R.string.sport_type_19).toString();
			case 20:
				return context.getResources().getText(R.string.sport_type_20).toString();
			case 21:
				return context.getResources().getText(R.string.sport_type_21).toString();
			case 22:
				return context.getResources().getText(R.string.sport_type_22).toString();
			case 23:
				return context.getResources().getText(R.string.sport_type_23).toString();
			case 24:
				return context.getResources().getText(R.string.sport_type_24).toString();
			case 25:
				return context.getResources().getText(R.string.sport_type_25).toString();
			case 26:
				return context.getResources().getText(R.string.sport_type_26).toString();
			case 27:
				return context.getResources().getText(R.string.sport_type_27).toString();
			case 28:
				return context.getResources().getText(R.string.sport_type_28).toString();
			case 29:
				return context.getResources().getText(R.string.sport_type_29).toString();
			case 30:
				return context.getResources().getText(R.string.sport_type_30).toString();
			case 31:
				return context.getResources().getText(R.string.sport_type_31).toString();
			case 32:
				return context.getResources().getText(R.string.sport_type_32).toString();
			case 33:
				return context.getResources().getText(R.string.sport_type_33).toString();
			case 34:
				return context.getResources().getText(R.string.sport_type_34).toString();
			case 35:
				return context.getResources().getText(R.string.sport_type_35).toString();
			case 36:
				return context.getResources().getText(R.string.sport_type_36).toString();
			case 37:
				return context.getResources().getText(R.string.sport_type_37).toString();
			case 38:
				return context.getResources().getText(R.string.sport_type_38).toString();
			case 39:
				return context.getResources().getText(R.string.sport_type_39).toString();
			case 40:
				return context.getResources().getText(R.string.sport_type_40).toString();
			case 41:
				return context.getResources().getText(R.string.sport_type_9).toString();
			case 42:
				return context.getResources().getText(R.string.sport_type_42).toString();
			case 43:
				return context.getResources().getText(R.string.sport_type_43).toString();
			case 44:
				return context.getResources().getText(R.string.sport_type_44).toString();
			case 45:
				return context.getResources().getText(R.string.sport_type_45).toString();
			case 46:
				return context.getResources().getText(R.string.sport_type_46).toString();
			case 47:
				return context.getResources().getText(R.string.sport_type_47).toString();
			case 48:
				return context.getResources().getText(R.string.sport_type_48).toString();
			case 49:
				return context.getResources().getText(R.string.sport_type_49).toString();
			case 50:
				return context.getResources().getText(R.string.sport_type_50).toString();
			case 51:
				return context.getResources().getText(R.string.sport_type_51).toString();
			case 52:
				return context.getResources().getText(R.string.sport_type_52).toString();
			case 53:
				return context.getResources().getText(R.string.sport_type_53).toString();
			case 54:
				return context.getResources().getText(R.string.sport_type_54).toString();
			case 55:
				return context.getResources().getText(R.string.sport_type_55).toString();
			case 56:
				return context.getResources().getText(R.string.sport_type_56).toString();
			case 57:
				return context.getResources().getText(R.string.sport_type_57).toString();
			case 58:
				return context.getResources().getText(R.string.sport_type_58).toString();
			case 59:
				return context.getResources().getText(R.string.sport_type_59).toString();
			case 60:
				return context.getResources().getText(R.string.sport_type_60).toString();
			case 61:
				return context.getResources().getText(R.string.sport_type_61).toString();
			case 62:
				return context.getResources().getText(R.string.sport_type_62).toString();
		
    	}
    	// Ids outside 1 to 62, including 0 and negatives, reach this line.
    	return "";
    		
    }

	
	
	/**
	 * The first element is always selSport, followed by a fixed list for sportType 2 or 1. Nothing
	 * is deduplicated, so a selSport of 3 puts 3 in the array twice.
	 */
	public static int[] getRelatedSportTypeIds(int sportType, int selSport)
	{
		// return list of related sport ids for this sport type
		if (sportType==2)
			return new int[]{selSport, 3, 36, 15, 46, 34, 18};
		if (sportType==1)
			return new int[]{selSport, 3, 36};
		
		// Any other sportType gives null, so callers must check before iterating.
		return null;
	}
	
	/**
	 * Starts at 360 and lowers it only for the listed ids, to 50, 120, 65, 160 or 80. For example,
	 * id 9 gives 160, and id 14 matches no case and keeps 360.
	 */
	public static float getSportTypeThreshold(int sportType)
	{
		//returns threshold for this sport type
		float thr = 360.0f;
		switch (sportType)
		{
			case 1:
			case 2:
			case 7:
			case 13:
			case 18:
			case 19:
			case 21:
			case 23:
			case 32:
			case 33:
			case 35:
			case 38:
			case 39:
			case 45:
			case 49:
			case 51:
			case 52:
				thr = 50.0f;break;
			
			case 3:
			case 4:
			case 22:
			case 29:
			case 36:
				thr = 120.0f;break;

			case 6:
			case 8:
			case 20:
			case 37:
			case 41:
			case 53:
			case 54:
			case 60:
				thr = 65.0f;break;
				
			case 9:
			case 10:
			case 55:
			case 61:
				thr = 160.0f;break;
			
			case 17:
			case 30:
			case 42:
			case 43:
			case 44:
			case 48:
				thr = 80.0f;break;
		}
		return thr;
	}

	/**
	 * getCaloriesFactor
	 * Berechnet ein adaptive Kalorien-Faktor je nach vorgegebener Sportart und Geschwindigkeit 
	 * @param sportType, id of sport
	 * @param speed, speed
	 * @return double, factor
	 */
	public static double getCaloriesFactor(int sportType, double speed, boolean betaSexMale)
	{
		// Most branches store into this float, so their results are rounded to float precision
		// before being widened to double on return. Cases 11, 12, 19, 20, 21, 58 and 59 return a
		// double directly and skip that rounding.
		float kcal;
		switch (sportType)
		{
			case 1:
			case 14:
				// Quadratic in speed: speed 10 gives 0.24 - 0.104 + 0.1408 = 0.2768.
				kcal = (float) (0.0024 * speed * speed - 0.0104 * speed + 0.1408);
				break;
			case 3:
			case 15:
				// Exponential in speed: speed 10 gives 0.0207 * e^1.25, about 0.0207 * 3.490 =
				// 0.0722.
				kcal = (float) (0.0207 * Math.exp(0.125 * speed));
				break;
			case 4:
				kcal = (float) (0.0216 * Math.exp(0.144 * speed));
				break;
			case 6:
			case 54:
				// Linear: speed 10 gives 0.116734 + 0.04 = 0.1567.
				kcal = (float) (0.0116734 * speed + 0.04);
				break;
			case 7:
				kcal = 0.07f;
				break;
			case 8:
			case 53:
			case 60:
				// Linear: speed 10 gives 0.153 + 0.0619 = 0.2149.
				kcal = (float) (0.0153 * speed + 0.0619);
				break;
			case 9:
			case 10:
			case 43:
			case 61:
			case 62:
				kcal = 0.106f;
				break;
			case 11:
			case 12:
				double MetSpecial;
				// Only this case reads betaSexMale. True picks the first constant and false the
				// second, and speed is ignored.
				if (betaSexMale==true) MetSpecial = 0.016666699200868607;
				else MetSpecial = 0.015000029280781747;
				return MetSpecial;
			case 13:
				kcal = 0.166f;
				break;
			case 16:
				// The quadratic of cases 1 and 14 scaled by 0.9: speed 10 gives 0.2768 * 0.9 =
				// 0.2491.
				kcal = (float) ((0.0024 * speed * speed - 0.0104 * speed + 0.1408) * 0.9);
				break;
			case 17:
				kcal = (float) (0.0329 * speed + 0.0338);
				break;
			case 18:
			{
				// speed converted and divided by 3.6
				float speedValue = ComputationUtil.convertSpeed((float) speed) / 3.6f;
				// A converted value of 0 or less takes the constant 0.232 instead of the linear
				// term, which would be -0.0006 at zero.
				kcal = speedValue > 0.0f ? speedValue * 65.6168f * 0.0037f - 0.0006f : 0.232f;
				break;
			}
			case 19:
			case 58:
			case 59:
				return 0.06044439971446991;
			case 20:
				return 0.1368888020515442;
			case 21:
				return 0.08622200042009354;
			case 22:
				kcal = (float) (0.0201 * Math.exp(0.107 * speed));
				break;
			case 23:
			case 24:
				kcal = 0.1151f;
				break;
			case 25:
				kcal = 0.152f;
				break;
			case 26:
				kcal = 0.0578f;
				break;
			case 27:
			case 40:
				kcal = 0.1154f;
				break;
			case 28:
				kcal = 0.108f;
				break;
			case 29:
				kcal = 0.0467f;
				break;
			case 30:
				kcal = 0.0507f;
				break;
			case 31:
				kcal = 0.0542f;
				break;
			case 32:
				kcal = 0.183f;
				break;
			case 33:
				kcal = 0.053f;
				break;
			case 34:
				kcal = 0.0926f;
				break;
			case 35:
				kcal = 0.0588f;
				break;
			case 36:
				kcal = (float) (0.0207 * Math.exp(0.125 * speed));
				break;
			case 37:
				kcal = (float) (0.0153 * speed + 0.0619);
				break;
			case 38:
				kcal = 0.1402f;
				break;
			case 39:
				// The default quadratic times 1.1: speed 10 gives 0.5812 * 1.1 = 0.6393.
				kcal = (float) (0.008 * speed * speed - 0.0301 * speed + 0.0822) * 1.1f;
				break;
			case 41:
				// Matches the line used by case 37, apart from the float rounding of its
				// constants.
				kcal = (float) (0.015300000086426735 * speed + 0.061900001019239426);
				break;
			case 42:
				kcal = 0.0507f;
				break;
			case 44:
				kcal = 0.0992f;
				break;
			case 45:
				kcal = 0.194f;
				break;
			case 46:
				kcal = 0.1168f;
				break;
			case 47:
				kcal = 0.0467f;
				break;
			case 48:
				kcal = 0.1058f;
				break;
			case 49:
				// Exponential with speed shifted by 3.7282 and 2.71828 as the base. At speed 0
				// this gives 0.0207 * 2.71828^0.466, about 0.0330.
				double base = Math.pow(2.71828, (3.7282+speed)*0.125);
				kcal = (float) (0.0207f *base);
				break;
			case 50:
				kcal = 0.15067f;
				break;
			case 51:
				kcal = 0.070667f;
				break;
			case 52:
				kcal = 0.1719f;
				break;
			case 55:
				kcal = 0.1168f;
				break;
			case 56:
				kcal = 0.1336f;
				break;
			case 57:
				kcal = 0.2098f;
				break;
			//Default formular
			default:
				// Any id without its own case, such as 2, 5 or an unknown id, uses this quadratic:
				// speed 10 gives 0.8 - 0.301 + 0.0822 = 0.5812.
				kcal = (float) (0.008 * speed * speed - 0.0301 * speed + 0.0822);
				break;
		}
		return kcal;
	}

}
