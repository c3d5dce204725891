/*
 * Replaces the stored training plan categories and their plans with the lists received from the
 * server. Each server category becomes one category row, and each of its plan infos becomes one
 * plan row. Both tables are rewritten between the manager's begin and commit, and any exception
 * leads to rollback and a false result. The manager's syncing flag is raised for the duration and
 * lowered afterwards on both paths, and the ready broadcast is sent whether the save worked or
 * not.
 */
package com.dradatro.android.contentProvider.trainingPlan;

import android.content.ContentValues;
import android.content.Intent;

import at.dradatro.server.comm.resources.data.products.trainingplans.CategorizedTrainingPlanList;
import at.dradatro.server.comm.resources.data.products.trainingplans.TrainingPlanInfo;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;
import com.dradatro.android.common.util.logging.LegacyLogger;
import com.dradatro.android.data.TrainingPlanCategory;
import com.dradatro.android.logging.LoggerFacade;

import java.util.ArrayList;
import java.util.List;

class SaveTrainingPlanCategoriesOperation extends BaseContentProviderManager.ContentProviderManagerOperation<Boolean>
{
    final List<CategorizedTrainingPlanList> categorizedPlanLists;
    final TrainingPlanManager manager;

    SaveTrainingPlanCategoriesOperation(TrainingPlanManager manager, List<CategorizedTrainingPlanList> categorizedPlanLists)
    {
        manager.super();
        this.manager = manager;
        this.categorizedPlanLists = categorizedPlanLists;
    }

    @Override
    public void execute()
    {
        try
        {
            this.manager.begin();
            // Raised after begin so the flag covers the rebuild; it is cleared after the catch
            // block, on success and failure alike.
            this.manager.syncing = true;

            List<ContentValues> plansToInsert = new ArrayList<ContentValues>();
            List<ContentValues> categoriesToInsert = new ArrayList<ContentValues>();

            // iterate over all categories
            for (CategorizedTrainingPlanList categoryObject : this.categorizedPlanLists)
            {
                // create content value for this category
                TrainingPlanCategory category = TrainingPlanCategory.fromServerObject(categoryObject);
                LoggerFacade.info("TrainingPlanContentProvider", "Saving  Training plan Category " + category.categoryName);
                categoriesToInsert.add(TrainingPlanManager.categoryValues(this.manager, category));

                // content values for plans
                List<TrainingPlanInfo> plansOfCategory = categoryObject.getTrainingPlans();
                // A category whose plan list is null throws here, which rolls back the whole save,
                // not just this category.
                LoggerFacade.info("TrainingPlanContentProvider", "Saving " + plansOfCategory.size() + " Training plans");

                for (TrainingPlanInfo planInfoObject : plansOfCategory)
                {
                    com.dradatro.android.data.TrainingPlan plan = com.dradatro.android.data.TrainingPlan.fromServerInfoObject(
                            planInfoObject);
                    plansToInsert.add(TrainingPlanManager.planValues(this.manager, plan));
                }
            }

            // replace existing plans and categories
            TrainingPlanManager.replaceTableValues(this.manager, TrainingPlanFacade.CONTENT_URI_TRAINING_PLAN, plansToInsert);
            // Plans are written before categories, and both calls sit between the same begin and
            // commit, so a failure in the category write leads to the rollback even though the
            // plan write already ran.
            TrainingPlanManager.replaceTableValues(this.manager, TrainingPlanFacade.CONTENT_URI_TRAINING_PLAN_CATEGORY, categoriesToInsert);
            this.manager.commit();
            this.setResult(true);
        }
        catch (Exception ex)
        {
            this.manager.rollback();
            // False tells callers that the rollback ran; listeners still receive the broadcast
            // below.
            this.setResult(false);
            LegacyLogger.logError("TrainingPlanContentProvider", "Error saving training plan category", ex);
        }

        // inform listeners that sync is finished
        this.manager.syncing = false;
        TrainingPlanManager.broadcastLocally(this.manager, new Intent("trainingPlanCategoriesOnDataReady"));
    }
}
