package com.dradatro.android.data;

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

    public String getResizedImagerUrl(TrainingPlan.TrainingPlanImageSize size) {
        return TrainingPlan.resizedImageUrl(imageUrl, size);
    }
}
