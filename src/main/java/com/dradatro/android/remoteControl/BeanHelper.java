/*
 * Turns phone-side data into beans for accessories. The first createBean formats each raw metric
 * of a RemoteControlSessionData as display text with UnitFormatter, adds unit labels when a
 * Context is given, and copies live session flags from the delegate. The second copies user
 * profile settings one field at a time into a UserBean. Both are stateless static helpers.
 */
package com.dradatro.android.remoteControl;

import android.content.Context;

import com.dradatro.android.remoteControl.smartwatch.ScreenState;
import com.dradatro.android.remoteControl.smartwatch.beans.CommunicationBean;
import com.dradatro.android.remoteControl.smartwatch.beans.CommunicationBeanPhoneData;
import com.dradatro.android.remoteControl.smartwatch.beans.UserBean;
import com.dradatro.android.user.UserSettings2;
import com.dradatro.android.common.util.UnitFormatter;

public class BeanHelper {
    /**
     * Any of the four arguments may be null, and each null skips only its own section; the
     * phone-data object is attached in every case, so with all arguments null the bean holds just
     * that empty object and no screen state.
     */
    public static CommunicationBean createBean(RemoteControlSessionData data, ScreenState screenState, AppcessoryCommunicationDelegate communicationDelegate, Context context) {
        CommunicationBean communicationBean = new CommunicationBean();
        CommunicationBeanPhoneData communicationBeanPhoneData = new CommunicationBeanPhoneData();
        communicationBean.setPhoneData(communicationBeanPhoneData);
        if (screenState != null) {
            communicationBean.setScreenState(screenState.getCode());
        }
        if (data != null) {
            communicationBeanPhoneData.setAvgHeartrate(UnitFormatter.formatBpm(data.getAvgHeartrate()));
            communicationBeanPhoneData.setAvgPace(UnitFormatter.formatPace(data.getAvgPace()));
            communicationBeanPhoneData.setAvgSpeed(UnitFormatter.formatSpeed(data.getAvgSpeed()));
            communicationBeanPhoneData.setCalories(UnitFormatter.formatInt(data.getCalories()));
            communicationBeanPhoneData.setDistance(UnitFormatter.formatDistance(data.getDistance()));
            // The same duration is formatted twice, with false for the duration field and true for
            // the short one.
            communicationBeanPhoneData.setDuration(UnitFormatter.formatDuration(data.getDuration(), false));
            communicationBeanPhoneData.setDurationShort(UnitFormatter.formatDuration(data.getDuration(), true));
            communicationBeanPhoneData.setElevation(UnitFormatter.formatElevation(data.getElevation()));
            communicationBeanPhoneData.setElevationGain(UnitFormatter.formatElevation(data.getElevationGain()));
            communicationBeanPhoneData.setElevationLoss(UnitFormatter.formatElevation(data.getElevationLoss()));
            communicationBeanPhoneData.setHeartrate(UnitFormatter.formatBpm(data.getHeartrate()));
            // Flags and the sport type are copied as they are; only measured values pass through a
            // formatter.
            communicationBeanPhoneData.setIsMetric(data.isMetric());
            communicationBeanPhoneData.setIsLiveSession(data.isLiveSession());
            communicationBeanPhoneData.setMaxHeartrate(UnitFormatter.formatBpm(data.getMaxHeartrate()));
            communicationBeanPhoneData.setMaxSpeed(UnitFormatter.formatSpeed(data.getMaxSpeed()));
            communicationBeanPhoneData.setPace(UnitFormatter.formatPace(data.getPace()));
            communicationBeanPhoneData.setSpeed(UnitFormatter.formatSpeed(data.getSpeed()));
            // formatTemperature returns a value that is not a String here, hence the toString; the
            // temperature unit label further down is converted the same way.
            communicationBeanPhoneData.setTemperature(UnitFormatter.formatTemperature(data.getTemperature(), 1).toString());
            communicationBeanPhoneData.setSportType(data.getSportType());
            // Tile choices come straight from the data object, which fixed them when it was built.
            communicationBeanPhoneData.setTop(data.getMainTile());
            communicationBeanPhoneData.setBottomLeft(data.getBottomLeftTile());
            communicationBeanPhoneData.setBottomMiddle(data.getBottomMiddleTile());
            communicationBeanPhoneData.setBottomRight(data.getBottomRightTile());
            // Unit labels need a Context; without one the values are still formatted, but the unit
            // fields are left unset.
            if (context != null) {
                communicationBeanPhoneData.setCaloriesUnit(UnitFormatter.caloriesShortLabel(context));
                communicationBeanPhoneData.setDistanceUnit(UnitFormatter.distanceUnit(context));
                communicationBeanPhoneData.setElevationUnit(UnitFormatter.elevationUnit(context));
                communicationBeanPhoneData.setHeartrateUnit(UnitFormatter.bpmUnit(context));
                communicationBeanPhoneData.setSpeedUnit(UnitFormatter.speedUnit(context));
                communicationBeanPhoneData.setTemperatureUnit(UnitFormatter.temperatureUnit(context).toString());
            }
        }
        // Session status is read from the delegate at call time, not from data, so it is filled in
        // even when data is null.
        if (communicationDelegate != null) {
            communicationBeanPhoneData.setIsGpsAvailable(communicationDelegate.isGpsSignalAvailable());
            communicationBeanPhoneData.setIsSessionPaused(communicationDelegate.isSessionPaused());
            communicationBeanPhoneData.setIsSessionRunning(communicationDelegate.isSessionRunning());
            communicationBeanPhoneData.setIsHistorySessionNew(communicationDelegate.isCurrentHistorySessionNew());
        }
        return communicationBean;
    }

    /**
     * Needs a non-null userSettings2; context is used only to fetch the access token.
     */
    public static UserBean createBean(UserSettings2 userSettings2, Context context) {
        UserBean userBean = new UserBean();
        userBean.id = userSettings2.userId.get();
        // email is converted with toString, and birthdate later with getTimeInMillis, so a null
        // value in either setting would throw here.
        userBean.email = userSettings2.email.get().toString();
        userBean.firstName = userSettings2.firstName.get();
        userBean.lastName = userSettings2.lastName.get();
        userBean.height = userSettings2.height.get();
        userBean.weight = userSettings2.weight.get();
        userBean.gender = userSettings2.gender.get();
        userBean.membershipStatus = userSettings2.membershipStatus.get();
        userBean.paymentProvider = userSettings2.paymentProvider.get();
        userBean.goldSince = userSettings2.goldSince.get();
        userBean.uidt = userSettings2.uidt.get();
        userBean.birthday = userSettings2.birthdate.get().getTimeInMillis();
        userBean.countryCode = userSettings2.countryCode.get();
        userBean.avatarUrl = userSettings2.avatarUrl.get();
        userBean.isMyFitnessPalConnected = userSettings2.myFitnessPalConnected.get();
        userBean.isDocomoConnected = userSettings2.docomoConnected.get();
        userBean.isGoogleFitApiConnected = userSettings2.googleFitConnected.get();
        userBean.isGoogleDradatroConnected = userSettings2.googleDradatroConnected.get();
        userBean.agbAccepted = userSettings2.agbAccepted.get();
        // The general unitSystem setting fills the distance unit field, while temperature and
        // weight have settings of their own.
        userBean.unitSystemDistance = userSettings2.unitSystem.get();
        userBean.unitSystemTemperature = userSettings2.unitSystemTemperature.get();
        userBean.unitSystemWeight = userSettings2.unitSystemWeight.get();
        userBean.bodyFat = userSettings2.bodyFatPercentage.get();
        userBean.activityLevel = userSettings2.activityLevel.get();
        // The token comes from the UserSettings2 singleton rather than from the userSettings2
        // argument used for every other field.
        userBean.accessToken = UserSettings2.getInstance().getAccessToken(context);
        return userBean;
    }
}
