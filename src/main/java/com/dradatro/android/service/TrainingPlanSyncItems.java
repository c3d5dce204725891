/*
 * Three sync tasks that SyncService starts by class: one downloads categorized training plans for
 * all primary and secondary sport types, one sends the IDs of accomplished activities and locally
 * stored plans to fetch the logged-in user's plan details, and one runs the local training plan
 * cleanup. Both download tasks report completion at once, without a request, when the training
 * plan feature is off or there is no network; the details task also does so when no user is logged
 * in. Downloaded data is stored through the TrainingPlanManager instance for the context. After
 * any handled response, whatever its status, each download task starts TrainingPlanCleanupSyncItem
 * through SyncService.startSync.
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
import com.dradatro.android.common.data.SportType;
import com.dradatro.android.contentProvider.trainingPlan.TrainingPlanFacade;
import com.dradatro.android.contentProvider.trainingPlan.TrainingPlanManager;
import com.dradatro.android.user.UserSettings2;
import com.dradatro.android.util.NetworkUtils;
import com.dradatro.android.util.WorkoutIntervalUtils;
import com.dradatro.android.util.download.WebserviceRequests;
import com.dradatro.android.webservice.ResponseParser;
import com.dradatro.android.webservice.Webservice;

import java.util.ArrayList;
import java.util.List;

/**
 * The tasks are static nested classes so that SyncService can start each one by its class object,
 * as the handlers here do with TrainingPlanCleanupSyncItem.
 */
public class TrainingPlanSyncItems {

    public static class CategorizedTrainingPlanListSyncItem extends SyncService.SyncTask {

        @Override
        public void doSync(Intent intent, final Context context, final SyncService.SyncFinishedListener callback) {
            // When the feature is disabled, the finished listener is called directly, so the sync
            // ends without a request and without the cleanup chain.
            if (!((DradatroConfiguration) ApplicationStatus.getInstance().getProjectConfiguration()).isTrainingplanFeatureAvailable()) {
                callback.onSyncFinished();
                return;
            }
            // Without network the task also ends at once; no stored data is touched.
            if (!NetworkUtils.isNetworkAvailable(context)) {
                callback.onSyncFinished();
                return;
            }

            // The request list holds the primary IDs first, then the secondary ones, with no
            // deduplication; for example, primary {1, 2} and secondary {3} give [1, 2, 3].
            final List<Integer> sportTypeIds = new ArrayList<Integer>();
            int[] primarySportTypeIds = SportType.getPrimarySportTypeIds();
            for (int i = 0; i < primarySportTypeIds.length; i++) {
                sportTypeIds.add(primarySportTypeIds[i]);
            }
            int[] secondarySportTypeIds = SportType.getSecondarySportTypeIds();
            for (int i = 0; i < secondarySportTypeIds.length; i++) {
                sportTypeIds.add(secondarySportTypeIds[i]);
            }
            // On this path the finished listener is not called here; it is handed to the
            // ResponseCallback along with the request.
            Webservice.getCategorizedTrainingPlans(WebserviceRequests.createCategorizedTrainingPlanListRequest(sportTypeIds), new SyncService.ResponseCallback<CategorizedTrainingPlanListResponse>(callback) {

                @Override
                public void handleResult(int statusCode, CategorizedTrainingPlanListResponse response) {
                    // Only status 200 with a body stores anything; every other status is only
                    // logged.
                    if (statusCode == 200 && response != null) {
                        List<CategorizedTrainingPlanList> result = response.getCategorizedTrainingPlans();
                        // A null category list leaves the stored categorized plans unchanged.
                        if (result != null) {
                            TrainingPlanManager trainingPlanManager = TrainingPlanManager.getInstance(context);
                            trainingPlanManager.saveCategorizedPlans(result);
                        }
                        else {
                            Log.d("CategorizedTrainingPlanListSync", "CategorizedTrainingPlanListResponse No categories");
                        }
                    }
                    else {
                        Log.d("CategorizedTrainingPlanListSync", "CategorizedTrainingPlanListResponse with Status "+statusCode);
                    }
                    // Cleanup starts after every result, whether or not anything was saved, but
                    // never from handleError.
                    SyncService.startSync(context, TrainingPlanSyncItems.TrainingPlanCleanupSyncItem.class);
                }

                @Override
                public void handleError(int errorCode, Exception e, String response) {
                    // An error is only logged; no data is saved and no cleanup sync is started
                    // here.
                    Log.d("CategorizedTrainingPlanListSync", "CategorizedTrainingPlanListResponse error code: "+errorCode);
                }
            });

        }
    }

    public static class TrainingPlanDetailsSyncItem extends SyncService.SyncTask {

        @Override
        public void doSync(Intent intent, final Context context, final SyncService.SyncFinishedListener callback) {
            if (!((DradatroConfiguration) ApplicationStatus.getInstance().getProjectConfiguration()).isTrainingplanFeatureAvailable()) {
                callback.onSyncFinished();
                return;
            }
            // A login is required because the request below is addressed by the user's ID.
            if (!NetworkUtils.isNetworkAvailable(context) || !UserSettings2.getInstance().isLoggedIn()) {
                callback.onSyncFinished();
                return;
            }

            final TrainingPlanManager manager = TrainingPlanManager.getInstance(context);

            // Selects the IDs of activities whose accomplishedAt is not 0; selection arguments are
            // strings, so 0 is passed as "0".
            List<Integer> accomplishedSessions = manager.queryIds(TrainingPlanFacade.CONTENT_URI_TRAINING_PLAN_ACTIVITY,
                    "_id",
                    "accomplishedAt!=?",
                    new String[] { String.valueOf(0) });

            // With no selection, this collects the referenceId of every locally stored plan.
            List<Integer> createdSessions = manager.queryIds(TrainingPlanFacade.CONTENT_URI_TRAINING_PLAN,
                    "referenceId", null,
                    null);

            // Both ID lists go into a single details request.
            ResponseParser<TrainingPlanDetailsRequest, TrainingPlanDetailsResponse> request =
                    WebserviceRequests.createTrainingPlanDetailsRequest(accomplishedSessions,createdSessions);

            // The user ID is read at request time and passed as a string.
            Webservice.getTrainingPlanDetails(String.valueOf(UserSettings2.getInstance().userId.get()),  request,
                    new SyncService.ResponseCallback<TrainingPlanDetailsResponse>(callback) {

                        @Override
                        public void handleResult(int statusCode, TrainingPlanDetailsResponse response) {
                            if (statusCode == 200 && response != null) {
                                List<TrainingPlan> trainingPlans = response.getTrainingPlans();
                                List<TrainingActivity> trainingActivities = response.getTrainingActivities();

                                // Only when both lists are null is nothing saved; if just one is
                                // null, saveServerPlans receives a null for it.
                                if (trainingPlans == null && trainingActivities == null) {
                                    Log.d("TrainingplanSync", "TrainingPlanDetailsResponse No trainingplans");
                                }
                                else {
                                    if (trainingPlans != null) {
                                        int trainingPlanCount = trainingPlans.size();
                                    }
                                    if (trainingActivities != null) {
                                        int trainingActivityCount = trainingActivities.size();
                                    }

                                    manager.saveServerPlans(trainingPlans, trainingActivities);
                                }

                            }
                            else {
                                Log.d("TrainingplanSync", "TrainingPlanDetailsResponse with Status "+statusCode);
                            }
                            // As in the category task, cleanup follows every handled result but
                            // not an error.
                            SyncService.startSync(context, TrainingPlanSyncItems.TrainingPlanCleanupSyncItem.class);
                        }

                        @Override
                        public void handleError(int errorCode, Exception e, String response) {
                            Log.d("TrainingplanSync", "TrainingPlanDetailsResponse error code: "+errorCode);
                        }
                    });
        }
    }

    /**
     * Unlike the download tasks, this task checks neither the feature flag nor the network, and it
     * reports completion only after syncTrainingPlan returns.
     */
    public static class TrainingPlanCleanupSyncItem extends SyncService.SyncTask {

        @Override
        public void doSync(Intent intent, final Context context, final SyncService.SyncFinishedListener callback) {
            WorkoutIntervalUtils.syncTrainingPlan(context);
            callback.onSyncFinished();
        }
    }
}
