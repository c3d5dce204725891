/*
 * Three sync tasks keep training plans on the device in step with the server. The details task
 * runs only with network access and a logged-in user. It sends the ids of accomplished activities
 * and the reference ids of stored plans, then saves the plans and activities the server returns.
 * The categorized-list task requests plans for the sport types of two groups and saves them by
 * category. On the request path both tasks hand their listener to a response callback instead of
 * finishing themselves, and after a handled result they start the refresh task, which recomputes
 * the local plan and finishes at once.
 */
package com.dradatro.android.service;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import at.dradatro.server.comm.resources.data.products.trainingplans.CategorizedTrainingPlanList;
import at.dradatro.server.comm.resources.data.products.trainingplans.CategorizedTrainingPlanListResponse;
import at.dradatro.server.comm.resources.data.products.trainingplans.TrainingActivity;
import at.dradatro.server.comm.resources.data.products.trainingplans.TrainingPlan;
import at.dradatro.server.comm.resources.data.products.trainingplans.TrainingPlanDetailsRequest;
import at.dradatro.server.comm.resources.data.products.trainingplans.TrainingPlanDetailsResponse;

import com.dradatro.android.DradatroConfiguration;
import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.cache.SportTypes;
import com.dradatro.android.contentProvider.trainingPlan.TrainingPlanFacade;
import com.dradatro.android.contentProvider.trainingPlan.TrainingPlanManager;
import com.dradatro.android.user.UserSettings2;
import com.dradatro.android.util.NetworkUtil2;
import com.dradatro.android.util.WorkoutIntervalUtils;
import com.dradatro.android.util.download.WebserviceRequests;
import com.dradatro.android.webservice.ResponseParser;
import com.dradatro.android.webservice.Webservice;

import java.util.ArrayList;
import java.util.List;

public class TrainingPlanSync
{
    /**
     * Reports the activities and plans the device already holds and stores the detailed plans and
     * activities the server returns.
     */
    public static class TrainingPlanDetailsSyncItem extends SyncService.SyncTask
    {

        @Override
        public void doSync(Intent intent, final Context context, SyncService.SyncFinishedListener syncfinishedlistener)
        {
            // With the training-plan feature off, the task ends immediately without any request.
            if (!((DradatroConfiguration)ApplicationStatus.getInstance().getProjectConfiguration()).isTrainingplanFeatureAvailable())
            {
                syncfinishedlistener.onSyncFinished();
                return;
            }
            if (NetworkUtil2.isNetworkAvailable(context) && UserSettings2.getInstance().isLoggedIn())
            {
                final TrainingPlanManager manager = TrainingPlanManager.getInstance(context);
                // The first id list holds the _id of each activity whose accomplishedAt differs
                // from 0; the second holds the referenceId of every stored plan.
                ResponseParser<TrainingPlanDetailsRequest, TrainingPlanDetailsResponse> request = WebserviceRequests.createTrainingPlanDetailsRequest(
                    manager.queryIds(TrainingPlanFacade.CONTENT_URI_TRAINING_PLAN_ACTIVITY, "_id", "accomplishedAt!=?", new String[] {
                        String.valueOf(0)
                    }),
                    manager.queryIds(TrainingPlanFacade.CONTENT_URI_TRAINING_PLAN, "referenceId", null, null));
                // The request is sent for the current user id, and the listener goes to the
                // callback, so this method returns without calling onSyncFinished itself.
                Webservice.getTrainingPlanDetails(String.valueOf(UserSettings2.getInstance().userId.get()), request, new SyncService.ResponseCallback<TrainingPlanDetailsResponse>(syncfinishedlistener) {

                    @Override
                    public void handleError(int code, Exception exception, String message)
                    {
                        // Errors are only logged; no refresh task is started on this path.
                        Log.d("TrainingplanSync", "TrainingPlanDetailsResponse error code: " + code);
                    }

                    @Override
                    public void handleResult(int code, TrainingPlanDetailsResponse response)
                    {
                        // Only a 200 with a body is saved, and other status codes are logged.
                        // Either way the refresh task is started afterwards.
                        if (code == 200 && response != null)
                        {
                            List<TrainingPlan> trainingPlans = response.getTrainingPlans();
                            List<TrainingActivity> list = response.getTrainingActivities();
                            // When both lists are missing nothing is saved; if just one is
                            // missing, saveServerPlans receives null for it.
                            if (trainingPlans == null && list == null)
                            {
                                Log.d("TrainingplanSync", "TrainingPlanDetailsResponse No trainingplans");
                            }
                            else
                            {
                                if (trainingPlans != null)
                                {
                                    trainingPlans.size();
                                }
                                if (list != null)
                                {
                                    list.size();
                                }
                                manager.saveServerPlans(trainingPlans, list);
                            }
                        }
                        else
                        {
                            Log.d("TrainingplanSync", "TrainingPlanDetailsResponse with Status " + code);
                        }
                        // The refresh runs after every handled result, whether or not anything was
                        // saved.
                        SyncService.start(context, TrainingPlanRefreshItem.class);
                    }
                });
                return;
            }
            // When offline or logged out, nothing is requested and the task finishes right away.
            syncfinishedlistener.onSyncFinished();
        }
    }

    /**
     * Recomputes the local training plan and completes synchronously; the other two tasks start it
     * after their responses.
     */
    public static class TrainingPlanRefreshItem extends SyncService.SyncTask
    {

        @Override
        public void doSync(Intent intent, Context context, SyncService.SyncFinishedListener syncfinishedlistener)
        {
            WorkoutIntervalUtils.refreshTrainingPlan(context);
            syncfinishedlistener.onSyncFinished();
        }
    }

    /**
     * Fetches training plans grouped by category for the sport-type ids in SportTypes' two groups.
     */
    public static class CategorizedTrainingPlanListSyncItem extends SyncService.SyncTask
    {

        @Override
        public void doSync(Intent intent, final Context context, final SyncService.SyncFinishedListener finishedListener)
        {
            if (!((DradatroConfiguration)ApplicationStatus.getInstance().getProjectConfiguration()).isTrainingplanFeatureAvailable())
            {
                finishedListener.onSyncFinished();
                return;
            }
            // Unlike the details task, this one needs no login, only network access.
            if (!NetworkUtil2.isNetworkAvailable(context))
            {
                finishedListener.onSyncFinished();
                return;
            }
            // Builds the request's sport-type list from group one followed by group two; groupTwoStart stays
            // 0, so both groups are copied whole.
            List<Integer> sportTypeIds = new ArrayList<Integer>();
            int[] groupOneIds = SportTypes.getGroupOneIds();
            int groupTwoStart = 0;
            for (int i = 0; i < groupOneIds.length; i++)
            {
                sportTypeIds.add(Integer.valueOf(groupOneIds[i]));
            }

            int[] groupTwoIds = SportTypes.getGroupTwoIds();
            // Ids are appended in order, so an id present in both groups appears twice in the
            // request.
            for (int k = groupTwoStart; k < groupTwoIds.length; k++)
            {
                sportTypeIds.add(Integer.valueOf(groupTwoIds[k]));
            }

            // As in the details task, the listener is passed to the callback and the method
            // returns without finishing itself.
            Webservice.getCategorizedTrainingPlans(WebserviceRequests.createCategorizedTrainingPlanListRequest(sportTypeIds), new SyncService.ResponseCallback<CategorizedTrainingPlanListResponse>(finishedListener) {

                @Override
                public void handleError(int code, Exception exception, String message)
                {
                    Log.d("CategorizedTrainingPlanListSync", "CategorizedTrainingPlanListResponse error code: " + code);
                }

                @Override
                public void handleResult(int code, CategorizedTrainingPlanListResponse response)
                {
                    if (code == 200 && response != null)
                    {
                        List<CategorizedTrainingPlanList> categorizedTrainingPlans = response.getCategorizedTrainingPlans();
                        // A missing category list is logged and nothing is saved; the refresh
                        // still follows.
                        if (categorizedTrainingPlans != null)
                        {
                            TrainingPlanManager.getInstance(context).saveCategorizedPlans(categorizedTrainingPlans);
                        } else
                        {
                            Log.d("CategorizedTrainingPlanListSync", "CategorizedTrainingPlanListResponse No categories");
                        }
                    }
                    else
                    {
                        Log.d("CategorizedTrainingPlanListSync", "CategorizedTrainingPlanListResponse with Status " + code);
                    }
                    SyncService.start(context, TrainingPlanRefreshItem.class);
                }
            });
        }
    }

}
