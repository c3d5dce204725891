package com.dradatro.android.data;

import android.content.Context;
import android.text.format.DateFormat;

import at.dradatro.server.comm.resources.data.products.trainingplans.TrainingPlanInfo;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;

/**
 * A training plan as kept on the device: its shop data and, once the user started it, when it
 * started, ends and is valid to.
 */
public class TrainingPlan implements Serializable {

    /**
     * The edge lengths the server scales plan images to.
     */
    public enum TrainingPlanImageSize {
        IMAGE_SIZE_60PX(60), IMAGE_SIZE_150PX(150);

        private final int pixels;

        TrainingPlanImageSize(int pixels) {
            this.pixels = pixels;
        }

        public int getPixels() {
            return pixels;
        }
    }

    public int trainingPlanId;
    public int referenceId;
    public String name;
    public String author;
    public int categoryId;
    public String goal;
    public String descriptionUrl;
    public String ImageUrl;
    public String inAppPurchaseKey;
    public String personalHeadline;
    public String prerequisite;
    public String shortDescription;
    public int sportTypeId;
    public int sportsManTypeId;
    public int sumTrainingDays;
    public int SumTrainingWeeks;
    public int sortOrder;
    public Date startedAt;
    public Date validto;
    public Date finishedAt;
    /** Time of day of the reminder in milliseconds after midnight. */
    public int reminderTime;

    /**
     * A plan from the shop's category list; not started, so its dates are the epoch.
     */
    public static TrainingPlan fromServerInfoObject(TrainingPlanInfo info) {
        TrainingPlan plan = new TrainingPlan();
        plan.trainingPlanId = intValue(info.getTrainingPlanId());
        plan.name = info.getName();
        plan.author = info.getAuthor();
        plan.categoryId = intValue(info.getCategoryId());
        plan.goal = info.getGoal();
        plan.descriptionUrl = info.getDescriptionUrl();
        plan.ImageUrl = info.getImageUrl();
        plan.inAppPurchaseKey = info.getInAppPurchaseKey();
        plan.personalHeadline = info.getPersonalHeadline();
        plan.prerequisite = info.getPrerequisite();
        plan.shortDescription = info.getShortDescription();
        plan.sportTypeId = intValue(info.getSportTypeId());
        plan.sportsManTypeId = intValue(info.getSportsManTypeId());
        plan.sumTrainingDays = intValue(info.getSumTrainingDays());
        plan.SumTrainingWeeks = intValue(info.getSumTrainingWeeks());
        plan.sortOrder = intValue(info.getSortOrder());
        plan.startedAt = new Date(0L);
        plan.validto = new Date(0L);
        plan.finishedAt = new Date(0L);
        return plan;
    }

    /**
     * A plan the user bought, with its reference id and when it was started, ends and was
     * finished (missing times are the epoch).
     */
    public static TrainingPlan fromServerObject(at.dradatro.server.comm.resources.data.products.trainingplans.TrainingPlan serverPlan) {
        TrainingPlan plan = new TrainingPlan();
        plan.trainingPlanId = intValue(serverPlan.getTrainingPlanId());
        plan.referenceId = intValue(serverPlan.getReferenceId());
        plan.name = serverPlan.getName();
        plan.author = serverPlan.getAuthor();
        plan.categoryId = intValue(serverPlan.getCategoryId());
        plan.goal = serverPlan.getGoal();
        plan.descriptionUrl = serverPlan.getDescriptionUrl();
        plan.ImageUrl = serverPlan.getImageUrl();
        plan.inAppPurchaseKey = serverPlan.getInAppPurchaseKey();
        plan.personalHeadline = serverPlan.getPersonalHeadline();
        plan.prerequisite = serverPlan.getPrerequisite();
        plan.shortDescription = serverPlan.getShortDescription();
        plan.sportTypeId = intValue(serverPlan.getSportTypeId());
        plan.sportsManTypeId = intValue(serverPlan.getSportsManTypeId());
        plan.sumTrainingDays = intValue(serverPlan.getSumTrainingDays());
        plan.SumTrainingWeeks = intValue(serverPlan.getSumTrainingWeeks());
        plan.sortOrder = intValue(serverPlan.getSortOrder());
        plan.startedAt = new Date(longValue(serverPlan.getStartedAt()));
        plan.validto = new Date(longValue(serverPlan.getValidTo()));
        plan.finishedAt = new Date(longValue(serverPlan.getFinishedAt()));
        return plan;
    }

    static int intValue(Integer value) {
        return value == null ? 0 : value.intValue();
    }

    static long longValue(Long value) {
        return value == null ? 0L : value.longValue();
    }

    /**
     * The image url with the wanted size filled in: a "{size}" placeholder is replaced, otherwise
     * the size is asked for with a query parameter.
     */
    static String resizedImageUrl(String url, TrainingPlanImageSize size) {
        if (url == null || size == null) {
            return url;
        }
        String pixels = String.valueOf(size.getPixels());
        if (url.contains("{size}")) {
            return url.replace("{size}", pixels);
        }
        return url + (url.contains("?") ? "&" : "?") + "size=" + pixels;
    }

    public String getResizedImagerUrl(TrainingPlanImageSize size) {
        return resizedImageUrl(ImageUrl, size);
    }

    public String getInAppPurchaseKey() {
        return inAppPurchaseKey;
    }

    /**
     * From the start to the planned end (start plus the plan's weeks), in the user's date format.
     */
    public String getPeriodString(Context context) {
        if (startedAt == null) {
            return "";
        }
        Calendar end = Calendar.getInstance();
        end.setTime(startedAt);
        end.add(Calendar.WEEK_OF_YEAR, SumTrainingWeeks);
        java.text.DateFormat format = DateFormat.getDateFormat(context);
        return format.format(startedAt) + " - " + format.format(end.getTime());
    }

    public String getFinishString(Context context) {
        return finishedAt == null ? "" : DateFormat.getDateFormat(context).format(finishedAt);
    }

    public String getValidString(Context context) {
        return validto == null ? "" : DateFormat.getDateFormat(context).format(validto);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof TrainingPlan)) {
            return false;
        }
        TrainingPlan other = (TrainingPlan) o;
        return trainingPlanId == other.trainingPlanId && referenceId == other.referenceId;
    }

    @Override
    public int hashCode() {
        return 31 * trainingPlanId + referenceId;
    }

    @Override
    public String toString() {
        return name;
    }
}
