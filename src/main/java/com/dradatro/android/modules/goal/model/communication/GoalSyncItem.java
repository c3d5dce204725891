/*
 * Synchronises the signed-in user's locally stored goals with the server as one sync task. doSync
 * recomputes each local goal's progress, sorts the goals into three non-overlapping groups by
 * their deletion marks and timestamps, then sends deletions, updates and creations in that order
 * through the client built by getInterface. Goals the server returns get fresh progress and are
 * written back locally, or removed locally when the server marks them deleted. The client,
 * interactor, access token and retry counters are instance fields set at the start of doSync, so
 * the private helpers work only after that setup.
 */
package com.dradatro.android.modules.goal.model.communication;

import android.content.Context;
import android.content.Intent;

import at.dradatro.server.comm.resources.data.jsonapi.v1.CommunicationStructure;
import at.dradatro.server.comm.resources.data.jsonapi.v1.AttributeResource;
import at.dradatro.server.comm.resources.users.data.user.GoalResource;

import com.dradatro.android.DradatroConfiguration;
import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.ProjectConfiguration;
import com.dradatro.android.common.crashreporting.CrashReporter;
import com.dradatro.android.common.util.CommonUtils;
import com.dradatro.android.common.util.ServerEnvironment;
import com.dradatro.android.common.util.tracking.PushWooshHelper;
import com.dradatro.android.modules.goal.GoalUtil;
import com.dradatro.android.modules.goal.model.GoalInteractor;
import com.dradatro.android.modules.goal.model.GoalInteractorImpl;
import com.dradatro.android.modules.goal.model.data.Goal;
import com.dradatro.android.service.SyncService;
import com.dradatro.android.user.UserSettings2;
import com.dradatro.android.users.UserCommunicationClient;

import java.util.ArrayList;
import java.util.List;

import retrofit.RetrofitError;

public class GoalSyncItem extends SyncService.SyncTask {
    private static final String ERROR_UPLOADED_DUPLICATE = "UPLOADED_DUPLICATE";
    private static final String ERROR_OUTDATED_LOCK_VERSION = "OUTDATED_LOCK_VERSION";
    private static final String ERROR_NOT_FOUND = "NOT_FOUND";
    private static final String ERROR_YEAR_TAKEN = "YEAR_TAKEN";
    /**
     * Caps the recursive retries in createGoals and updateGoals. The counters are shared by all
     * goals and reset only at the start of doSync, so one sync run retries creates at most twice
     * and updates at most twice in total, not per goal.
     */
    private static final int MAX_RETRY_COUNT = 2;
    private static final String TAG = "GoalSyncItem";
    private UserCommunicationClient communication;
    private GoalInteractor interactor;
    private String accessToken;
    private int createRetryCount = 0;
    private int updateRetryCount = 0;

    @Override
    public void doSync(Intent intent, Context context, SyncService.SyncFinishedListener syncFinishedListener) {
        // The listener is also notified on this early exit, so the caller learns the task ended
        // even when nothing is synced.
        if (!UserSettings2.getInstance().isLoggedIn() || !((DradatroConfiguration) ApplicationStatus.getInstance().getProjectConfiguration()).isGoalFeatureAvailable()) {
            syncFinishedListener.onSyncFinished();
            return;
        }
        accessToken = UserSettings2.getInstance().getAccessToken(context);
        createRetryCount = 0;
        updateRetryCount = 0;
        try {
            String userId = String.valueOf(UserSettings2.getInstance().userId.get());
            interactor = new GoalInteractorImpl(context, userId, UserSettings2.getInstance().unitSystem.get() == 1);
            communication = getInterface(context);
            setAdvertiserIdToCommunication(context);
            List<Goal> goals = interactor.getAllGoals();
            List<Goal> modifiedGoals = new ArrayList<>();
            if (!(goals == null || goals.isEmpty())) {
                // Progress is recomputed and stored for every local goal before sorting, so
                // toNetworkResource sends a current goal status.
                for (Goal goal : goals) {
                    GoalUtil.updateGoalProgress(goal, interactor);
                    interactor.updateGoal(goal);
                }
                // A goal with deleted set or deletedAt above 0 lands only in the delete list; the
                // rest split on whether updatedAt is above 0, so no goal is sent twice.
                List<Goal> newGoals = getNewGoals(goals);
                List<Goal> goalsToDelete = getGoalsToDelete(goals);
                List<Goal> goalsToUpdate = getGoalsToUpdate(goals);
                deleteGoals(userId, goalsToDelete);
                modifiedGoals.addAll(updateGoals(userId, goalsToUpdate));
                modifiedGoals.addAll(createGoals(userId, newGoals));
            }
            // Server copies come back with progress 0 from fromNetworkResource, so progress is
            // recomputed before they overwrite the local rows.
            for (Goal modifiedGoal : modifiedGoals) {
                GoalUtil.updateGoalProgress(modifiedGoal, interactor);
            }
            for (Goal modifiedGoal : modifiedGoals) {
                // The server may report a goal as deleted, for example in the full list fetched
                // after YEAR_TAKEN; such goals are removed locally instead of stored.
                if (modifiedGoal.deletedAt > 0 || modifiedGoal.deleted) {
                    interactor.deleteGoal(modifiedGoal);
                } else {
                    interactor.updateGoal(modifiedGoal);
                }
            }
            PushWooshHelper.syncUserAndTags();
        } catch (Exception e) {
            CrashReporter.logException("Sync.Goal.Error", e);
        } finally {
            syncFinishedListener.onSyncFinished();
        }
    }

    private void logErrors(RetrofitError retrofitError) {
    }

    /**
     * Builds a new client on every call; requests are signed only for a pro configuration without
     * a valid license.
     */
    public static UserCommunicationClient getInterface(Context context) {
        String hubUrl = ServerEnvironment.getHubsUrl();
        ProjectConfiguration config = ApplicationStatus.getInstance().getProjectConfiguration();
        boolean isPro = config.isPro();
        boolean isValidLicense = config.isValidLicense();
        boolean needsSignedRequest = isPro && !isValidLicense;
        String secret = config.getCustomizationToken();
        return new UserCommunicationClient(context, hubUrl, secret, null, needsSignedRequest, false);
    }

    private void setAdvertiserIdToCommunication(Context context) {
        if (communication != null) {
            communication.setDeviceId(UserSettings2.getInstance().getAccessToken(context));
        }
    }

    /**
     * Fetches every goal of the user. A Retrofit failure gives an empty list instead of an
     * exception.
     */
    private List<Goal> getAllServerGoals(String userId) {
        List<Goal> serverGoals = new ArrayList<>();
        List<GoalResource> goalResourceList;
        try {
            goalResourceList = communication.getCommunicationInterface().goalIndex(userId, accessToken).getData();
        } catch (RetrofitError retrofitError) {
            logErrors(retrofitError);
            goalResourceList = null;
        }
        if (goalResourceList != null) {
            for (GoalResource goalResource : goalResourceList) {
                serverGoals.add(Goal.fromNetworkResource(goalResource));
            }
        }
        return serverGoals;
    }

    /**
     * Uploads each goal as a one-item payload and collects the server's version of the created
     * goal. Error codes other than the two handled below leave the local goal untouched, still
     * with updatedAt at or below 0.
     */
    private List<Goal> createGoals(String userId, List<Goal> goalsToCreate) {
        List<Goal> modifiedGoals = new ArrayList<>(1);
        for (Goal goal : goalsToCreate) {
            CommunicationStructure<GoalResource, AttributeResource> communicationStructure = new CommunicationStructure<>(false, false);
            List<GoalResource> goalResourceList = new ArrayList<>();
            goalResourceList.add(goal.toNetworkResource());
            communicationStructure.setData(goalResourceList);
            try {
                List<GoalResource> resultResources = communication.getCommunicationInterface().createGoal(userId, accessToken, communicationStructure).getData();
                if (resultResources != null && !resultResources.isEmpty()) {
                    modifiedGoals.add(Goal.fromNetworkResource(resultResources.get(0)));
                    return modifiedGoals;
                }
            } catch (RetrofitError retrofitError) {
                logErrors(retrofitError);
                for (String errorCode : GoalUtil.getSyncErrorCodes(retrofitError)) {
                    if (ERROR_UPLOADED_DUPLICATE.equals(errorCode)) {
                        // retry with a new id while the goal is unchanged since it was started
                        interactor.deleteGoal(goal);
                        // Retries only while the shared counter allows and the goal is unchanged
                        // since it was started; the goal gets a new UUID and local update time,
                        // the whole list is sent again, and the recursive result replaces what was
                        // collected.
                        if (createRetryCount < MAX_RETRY_COUNT && goal.startedAt == goal.updatedAtLocal) {
                            createRetryCount += 1;
                            goal.goalId = CommonUtils.generateUuid();
                            goal.updatedAtLocal = System.currentTimeMillis();
                            modifiedGoals = createGoals(userId, goalsToCreate);
                        }
                    } else if (ERROR_YEAR_TAKEN.equals(errorCode)) {
                        // get all goals from server
                        modifiedGoals = getAllServerGoals(userId);
                        // Any server goal for the same year drops the local goal; the server list
                        // itself is returned, so doSync stores those goals locally.
                        for (Goal onlineGoal : modifiedGoals) {
                            if (onlineGoal.year == goal.year) {
                                // the server already has a goal for this year, drop the local one
                                interactor.deleteGoal(goal);
                            }
                        }
                    }
                }
            }
        }
        return modifiedGoals;
    }

    /**
     * Calls the server only for goals it already knows (updatedAt above 0); a never-uploaded goal
     * is just removed locally. NOT_FOUND also removes the local copy, while other errors keep it
     * so a later run tries again.
     */
    private void deleteGoals(String userId, List<Goal> goalsToDelete) {
        for (Goal g : goalsToDelete) {
            try {
                if (g.updatedAt > 0) {
                    communication.getCommunicationInterface().deleteGoal(userId, g.goalId, accessToken);
                }
                interactor.deleteGoal(g);
            } catch (RetrofitError retrofitError) {
                logErrors(retrofitError);
                List<String> syncErrorCodes = GoalUtil.getSyncErrorCodes(retrofitError);
                for (String errorCode : syncErrorCodes) {
                    if (ERROR_NOT_FOUND.equals(errorCode)) {
                        interactor.deleteGoal(g);
                    }
                }
            }
        }
    }

    /**
     * Sends each goal with its lockVersion and collects the server's updated version. NOT_FOUND
     * removes the local goal; OUTDATED_LOCK_VERSION fetches the server copy, recomputes its
     * progress and sends that copy, which carries the server's lockVersion.
     */
    private List<Goal> updateGoals(String userId, List<Goal> goalsToUpdate) {
        List<Goal> modifiedGoals = new ArrayList<>(1);
        for (Goal goal : goalsToUpdate) {
            CommunicationStructure<GoalResource, AttributeResource> communicationStructure = new CommunicationStructure<>(false, false);
            List<GoalResource> goalResourceList = new ArrayList<>(1);
            goalResourceList.add(goal.toNetworkResource());
            communicationStructure.setData(goalResourceList);
            try {
                List<GoalResource> resultResources = communication.getCommunicationInterface().updateGoal(userId, goal.goalId, accessToken, communicationStructure).getData();
                if (resultResources != null && !resultResources.isEmpty()) {
                    modifiedGoals.add(Goal.fromNetworkResource(resultResources.get(0)));
                    return modifiedGoals;
                }
            } catch (RetrofitError retrofitError) {
                logErrors(retrofitError);
                List<String> syncErrorCodes = GoalUtil.getSyncErrorCodes(retrofitError);
                for (String syncErrorCode : syncErrorCodes) {
                    if (ERROR_NOT_FOUND.equals(syncErrorCode)) {
                        interactor.deleteGoal(goal);
                    } else if (ERROR_OUTDATED_LOCK_VERSION.equals(syncErrorCode)) {
                        if (updateRetryCount < MAX_RETRY_COUNT) {
                            updateRetryCount += 1;
                            List<Goal> serverGoals = getGoalFromServer(userId, goal);
                            for (Goal serverGoal : serverGoals) {
                                GoalUtil.updateGoalProgress(serverGoal, interactor);
                            }
                            // If the server copy could not be fetched, the list is empty and this
                            // recursion returns an empty list, which replaces the collected
                            // result.
                            modifiedGoals = updateGoals(userId, serverGoals);
                        }
                    }
                }
            }
        }
        return modifiedGoals;
    }

    /**
     * Returns the server's copy of one goal as a list so it can go straight into updateGoals; a
     * Retrofit failure yields an empty list.
     */
    private List<Goal> getGoalFromServer(String userId, Goal getGoal) {
        try {
            List<Goal> serverGoals = new ArrayList<>(1);
            for (GoalResource goalResource : communication.getCommunicationInterface().getGoal(userId, getGoal.goalId, accessToken).getData()) {
                serverGoals.add(Goal.fromNetworkResource(goalResource));
            }
            return serverGoals;
        } catch (RetrofitError retrofitError) {
            logErrors(retrofitError);
            return new ArrayList<>(1);
        }
    }

    private List<Goal> getGoalsToUpdate(List<Goal> goals) {
        List<Goal> goalsToSync = new ArrayList<>();
        for (Goal goal : goals) {
            // skip goals that are deleted or have deletedAt set
            if (goal.deleted || goal.deletedAt > 0) {
                continue;
            }
            // A goal the server knows is resent when its local change time is at least the server
            // time: updatedAt 100 with updatedAtLocal 150 is sent, with updatedAtLocal 90 it is
            // skipped.
            if (goal.updatedAt <= goal.updatedAtLocal && goal.updatedAt > 0) {
                goalsToSync.add(goal);
            }
        }
        return goalsToSync;
    }

    private List<Goal> getGoalsToDelete(List<Goal> goals) {
        List<Goal> goalsToDelete = new ArrayList<>();
        for (Goal goal : goals) {
            // Either mark is enough: a goal is skipped only when deleted is false and deletedAt is
            // 0 or less.
            if (!goal.deleted && 0 >= goal.deletedAt) {
                continue;
            }
            goalsToDelete.add(goal);
        }
        return goalsToDelete;
    }

    public List<Goal> getNewGoals(List<Goal> goals) {
        List<Goal> goalsToSync = new ArrayList<>();
        for (Goal goal : goals) {
            // skip goals that are deleted or have deletedAt set
            if (goal.deleted || goal.deletedAt > 0) {
                continue;
            }
            // updatedAt at or below 0 means the server has never confirmed this goal, so it is
            // created rather than updated.
            if (goal.updatedAt <= 0) {
                goalsToSync.add(goal);
            }
        }
        return goalsToSync;
    }
}
