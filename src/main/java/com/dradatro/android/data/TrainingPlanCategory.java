/*
 * Maps a server category of training plans to a serializable local object and builds its image url
 * in a chosen size.
 */
package com.dradatro.android.data;

import at.dradatro.server.comm.resources.data.products.trainingplans.CategorizedTrainingPlanList;

import java.io.Serializable;

/**
 * A category of training plans in the shop.
 */
public class TrainingPlanCategory implements Serializable {

    public int id;
    public String categoryName;
    public String categoryDescription;
    public String imageUrl;
    public int sortOrder;
    public int sportTypeId;

    public static TrainingPlanCategory fromServerObject(CategorizedTrainingPlanList list) {
        TrainingPlanCategory category = new TrainingPlanCategory();
        // Null numbers from the server become 0 through TrainingPlan.intValue.
        category.id = TrainingPlan.intValue(list.getId());
        category.categoryName = list.getName();
        category.categoryDescription = list.getDescription();
        category.imageUrl = list.getImageUrl();
        category.sortOrder = TrainingPlan.intValue(list.getSortOrder());
        category.sportTypeId = TrainingPlan.intValue(list.getSportTypeId());
        return category;
    }

    public String getResizedImagerUrl(TrainingPlan.TrainingPlanImageSize size) {
        // Fills a "{size}" placeholder in the url or else appends a size query parameter, e.g. 60
        // for the small size; a null url stays null.
        return TrainingPlan.resizedImageUrl(imageUrl, size);
    }
}
