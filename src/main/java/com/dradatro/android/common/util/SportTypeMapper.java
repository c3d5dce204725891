/*
 * Maps sport type names to integer ids and back, and shows a one-button info dialog. Names are
 * lowercase strings with dots for subtypes, such as "biking.mountain". For every name listed in
 * getSportTypeId, getSportTypeName of its id returns the same name, so the two round-trip. The
 * reverse holds except for ids that have no name or that read as "unknown". The dialog is
 * independent of the mapping and reads only string resources.
 */
package com.dradatro.android.common.util;

import android.app.Activity;

import com.dradatro.android.common.AppResources;
import com.dradatro.android.common.ui.layout.PopupDialog;

public class SportTypeMapper {
    /**
     * Compares in order with exact, case-sensitive equals, so the string must not be null. Any
     * unlisted name, such as "Running" or "", falls through to 5, the same id as "unknown".
     */
    public static int getSportTypeId(String sportTypeString) {
        if (sportTypeString.equals( "treadmill" )) {
            return 14;
        } else if (sportTypeString.equals( "running" )) {
            return 1;
        } else if (sportTypeString.equals( "biking.stationary" )) {
            return 15;
        } else if (sportTypeString.equals( "biking" )) {
            return 3;
        } else if (sportTypeString.equals( "biking.mountain" )) {
            return 4;
        } else if (sportTypeString.equals( "walking.nordic" )) {
            return 2;
        } else if (sportTypeString.equals( "skiing" )) {
            return 9;
        } else if (sportTypeString.equals( "snowboarding" )) {
            return 10;
        } else if (sportTypeString.equals( "skiing.cross_country" )) {
            return 8;
        } else if (sportTypeString.equals( "skating" )) {
            return 6;
        } else if (sportTypeString.equals( "hiking" )) {
            return 7;
        } else if (sportTypeString.equals( "snowshoeing" )) {
            return 13;
        } else if (sportTypeString.equals( "elliptical" )) {
            return 16;
        } else if (sportTypeString.equals( "rowing" )) {
            return 17;
        } else if (sportTypeString.equals( "swimming" )) {
            return 18;
        } else if (sportTypeString.equals( "walking" )) {
            return 19;
        } else if (sportTypeString.equals( "horseback_riding" )) {
            return 20;
        } else if (sportTypeString.equals( "golf" )) {
            return 21;
        } else if (sportTypeString.equals( "biking.road" )) {
            return 22;
        } else if (sportTypeString.equals( "unknown" )) {
            return 5;
        } else if (sportTypeString.equals( "tennis" )) {
            return 23;
        } else if (sportTypeString.equals( "badminton" )) {
            return 24;
        } else if (sportTypeString.equals( "squash" )) {
            return 25;
        } else if (sportTypeString.equals( "yoga" )) {
            return 26;
        } else if (sportTypeString.equals( "aerobics" )) {
            return 27;
        } else if (sportTypeString.equals( "martial_arts" )) {
            return 28;
        } else if (sportTypeString.equals( "sailing" )) {
            return 29;
        } else if (sportTypeString.equals( "windsurfing" )) {
            return 30;
        } else if (sportTypeString.equals( "pilates" )) {
            return 31;
        } else if (sportTypeString.equals( "rock_climbing" )) {
            return 32;
        } else if (sportTypeString.equals( "frisbee_disc" )) {
            return 33;
        } else if (sportTypeString.equals( "strength_training" )) {
            return 34;
        } else if (sportTypeString.equals( "volleyball" )) {
            return 35;
        } else if (sportTypeString.equals( "biking.hand" )) {
            return 36;
        } else if (sportTypeString.equals( "skating.cross" )) {
            return 37;
        } else if (sportTypeString.equals( "football.soccer" )) {
            // The ids jump from 38 to 42 here. No name produces 39 to 41, nor 11, 12, 49, 56, 57,
            // 59, 62 to 66 or 69.
            return 38;
        } else if (sportTypeString.equals( "surfing" )) {
            return 42;
        } else if (sportTypeString.equals( "kitesurfing" )) {
            return 43;
        } else if (sportTypeString.equals( "kayaking" )) {
            return 44;
        } else if (sportTypeString.equals( "basketball" )) {
            return 45;
        } else if (sportTypeString.equals( "biking.spinning" )) {
            return 46;
        } else if (sportTypeString.equals( "paragliding" )) {
            return 47;
        } else if (sportTypeString.equals( "wakeboarding" )) {
            return 48;
        } else if (sportTypeString.equals( "scuba_diving" )) {
            return 50;
        } else if (sportTypeString.equals( "table_tennis" )) {
            return 51;
        } else if (sportTypeString.equals( "handball" )) {
            return 52;
        } else if (sportTypeString.equals( "skiing.back_country" )) {
            return 53;
        } else if (sportTypeString.equals( "ice_skating" )) {
            return 54;
        } else if (sportTypeString.equals( "sledding" )) {
            return 55;
        } else if (sportTypeString.equals( "curling" )) {
            return 58;
        } else if (sportTypeString.equals( "biathlon" )) {
            return 60;
        } else if (sportTypeString.equals( "skiing.kite" )) {
            return 61;
        } else if (sportTypeString.equals( "football.american" )) {
            return 67;
        } else if (sportTypeString.equals( "baseball" )) {
            return 68;
        } else if (sportTypeString.equals( "dancing" )) {
            return 70;
        } else if (sportTypeString.equals( "hockey" )) {
            return 71;
        } else if (sportTypeString.equals( "skateboarding" )) {
            return 72;
        } else if (sportTypeString.equals( "zumba" )) {
            return 73;
        } else if (sportTypeString.equals( "gymnastics" )) {
            return 74;
        } else if (sportTypeString.equals( "rugby" )) {
            return 75;
        } else if (sportTypeString.equals( "standup_paddleboarding" )) {
            return 76;
        }
        // Adding a sport needs a branch here and a matching case in getSportTypeName, or the round
        // trip breaks for that name.
        return 5;
    }

    /**
     * Shows a popup with a title and message from the app's string resources and the platform's OK
     * text as its only button. Clicking the button dismisses the dialog, and setCancelable(false)
     * stops back presses or outside taps from closing it. For a null or finishing activity nothing
     * is shown, since the dialog needs a live activity window.
     */
    public static void showGoogleFitSyncDialog(Activity activity) {

        if (activity != null && !activity.isFinishing()) {
            final PopupDialog dialog = new PopupDialog(activity);
            dialog.setupDefault(activity.getString(AppResources.StringRes2.google_fit)
                    , activity.getString(AppResources.StringRes2.partner_google_fit_sync_now)
                    , activity.getString(android.R.string.ok)
                    , null, 0, new PopupDialog.PositiveClickListener() {
                        @Override
                        public void onClicked(PopupDialog clickedDialog) {
                            dialog.dismiss();
                        }
                    }
                    , null);

            dialog.setCancelable(false);
            if (activity != null && !activity.isFinishing()) {
                dialog.show();
            }
        }


    }

	/**
	 * Looks up the name by switch. Ids 5, 11 and 69, and any id without a case, such as 0, 12 or a
	 * negative number, give "unknown", so the result is never null.
	 */
	public static String getSportTypeName(int sportTypeId) {
    	switch (sportTypeId) {
    	case 14: return "treadmill";
    	case 1: return "running";
    	case 15: return "biking.stationary";
    	case 3: return "biking";
    	case 4: return "biking.mountain";
    	case 2: return "walking.nordic";
    	case 9: return "skiing";
    	case 10: return "snowboarding";
    	case 8: return "skiing.cross_country";
    	case 6: return "skating";
    	case 7: return "hiking";
    	case 13: return "snowshoeing";
    	case 16: return "elliptical";
    	case 17: return "rowing";
    	case 18: return "swimming";
    	case 19: return "walking";
    	case 20: return "horseback_riding";
    	case 21: return "golf";
    	case 22: return "biking.road";
    	case 5: return "unknown";
    	// 11 has no name of its own and reads as "unknown", but getSportTypeId gives 5 for
    	// "unknown", so 11 becomes 5 after a trip through both methods.
    	case 11: return "unknown";
        case 23: return "tennis";
        case 24: return "badminton";
        case 25: return "squash";
        case 26: return "yoga";
        case 27: return "aerobics";
        case 28: return "martial_arts";
        case 29: return "sailing";
        case 30: return "windsurfing";
        case 31: return "pilates";
        case 32: return "rock_climbing";
        case 33: return "frisbee_disc";
        case 34: return "strength_training";
        case 35: return "volleyball";
        case 36: return "biking.hand";
        case 37: return "skating.cross";
        case 38: return "football.soccer";
        case 42: return "surfing";
        case 43: return "kitesurfing";
        case 44: return "kayaking";
        case 45: return "basketball";
        case 46: return "biking.spinning";
        case 47: return "paragliding";
        case 48: return "wakeboarding";
        case 50: return "scuba_diving";
        case 51: return "table_tennis";
        case 52: return "handball";
        case 53: return "skiing.back_country";
        case 54: return "ice_skating";
        case 55: return "sledding";
        case 58: return "curling";
        case 60: return "biathlon";
        case 61: return "skiing.kite";
        case 67: return "football.american";
        case 68: return "baseball";
        // 69 behaves like 11: it reads as "unknown" here, so mapping it back gives 5.
        case 69: return "unknown";
        case 70: return "dancing";
        case 71: return "hockey";
        case 72: return "skateboarding";
        case 73: return "zumba";
        case 74: return "gymnastics";
        case 75: return "rugby";
        case 76: return "standup_paddleboarding";
    	default: return "unknown";
    	}
    }
}
