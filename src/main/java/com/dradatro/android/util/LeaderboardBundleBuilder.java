/*
 * Builds the argument bundle for a distance leaderboard screen and pushes the user's
 * core-leaderboard privacy choice to the server. The constructor reads the current user's settings
 * and resources once and captures a start time, and the page-creation methods share those values
 * through createPageBuilder. buildBundle lists a friends block of four pages and then four more
 * per group, and passes them with communication and client settings to LeaderboardBundleFactory.
 * The static methods work apart from any instance: updatePrivacySettings builds a privacy
 * resource, adds the user relationship to it and sends it, then keeps or reverts the local flag
 * from the callback.
 */
package com.dradatro.android.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import at.dradatro.server.comm.resources.data.jsonapi.v1.Data;
import at.dradatro.server.comm.resources.data.jsonapi.v1.Relationship;
import at.dradatro.server.comm.resources.data.jsonapi.v1.RelationshipResource;
import at.dradatro.server.comm.resources.data.jsonapi.v1.Relationships;
import at.dradatro.server.comm.resources.users.communication.PrivacyCommunication;
import at.dradatro.server.comm.resources.users.data.privacy.PrivacySettingsAttributes;
import at.dradatro.server.comm.resources.users.data.privacy.PrivacySettingsResource;

import com.dradatro.android.activities.NavigatorActivity;
import com.dradatro.android.activities.StartActivity;
import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.ProjectConfiguration;
import com.dradatro.android.common.util.DradatroBaseApplication;
import com.dradatro.android.common.util.ServerEnvironment;
import com.dradatro.android.friends.view.FriendOverviewActivity;
import com.dradatro.android.groups.data.data.Group;
import com.dradatro.android.leaderboard.ActiveMusicPlayerHelper;
import com.dradatro.android.leaderboard.presenter.formatter.DistanceScoreFormatter;
import com.dradatro.android.leaderboard.presenter.formatter.ScoreFormatter;
import com.dradatro.android.leaderboard.view.LeaderboardBundleFactory;
import com.dradatro.android.leaderboard.view.util.LeaderboardCommunicationSetup;
import com.dradatro.android.leaderboard.view.util.LeaderboardPageType;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.network.base.ClientConfig;
import com.dradatro.android.user.UserSettings2;
import com.dradatro.android.users.UserCommunicationClient;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class LeaderboardBundleBuilder
{
	private final UserSettings2 user;

	private final ScoreFormatter scoreFormatter;
	private final String appName;
	private final String noDataText;
	private final String noDataDetails;
	private final String notRankedDetails;
	private final String trackARunText;

	private final String scoreType;
	private final String distanceLabel;
	private final int sportTypeIcon;
	private final long userId;
	private Context context;
	/**
	 * Reference time for the last-month and last-week pages, so every such page built by one
	 * instance points at the same period even if pages are built later.
	 */
	private final long startTime;
	/**
	 * Holds the stored avatar URL, or a drawable URI chosen by gender when none is stored.
	 */
	private String avatarUrl;
	private final Intent navigatorIntent;
	private final String noDataPreviousMonth;
	private final String noDataPreviousWeek;
	private final Intent startIntent;
	private final Intent friendsIntent;
	private ActiveMusicPlayerHelper leaderboardConfig;
	private final int pendingId = -1;

	/**
	 * Reads every string, intent and formatter once here, so each page built by createPageBuilder
	 * shares the same instances rather than looking them up again.
	 */
	public LeaderboardBundleBuilder(Context ctx)
	{
		super();
		context = ctx;
		startTime = System.currentTimeMillis();
		user = UserSettings2.getInstance();
		userId = user.userId.get();
		avatarUrl = user.avatarUrl.get();
		if (TextUtils.isEmpty(avatarUrl))
		{
			// The stored gender is compared with the lowercase "m", so only exactly "m" selects
			// the male image and any other value gets the female one.
			final boolean male = user.gender.get().equals("M".toLowerCase());
			avatarUrl = "drawable://" + (male ? R.drawable.img_user_male : R.drawable.img_user_female);
		}

		appName = ApplicationStatus.getInstance()
				.getProjectConfiguration().getLeaderBoardApplicationName();
		scoreType = "distance";
		distanceLabel = context.getString(R.string.distance);
		navigatorIntent = new Intent(context, NavigatorActivity.class);
		navigatorIntent.putExtra("current_item", 101);
		notRankedDetails = context.getString(R.string.leaderboard_not_ranked_details);
		noDataText = context.getString(R.string.leaderboard_no_data);
		noDataDetails = context.getString(R.string.leaderboard_no_data_details);
		noDataPreviousWeek = context.getString(R.string.leaderboard_no_data_previous_week);
		noDataPreviousMonth = context.getString(R.string.leaderboard_no_data_previous_month);
		trackARunText = context.getString(R.string.leaderboard_track_a_run);
		sportTypeIcon = R.drawable.sporttype1;
		scoreFormatter = new DistanceScoreFormatter(user.isMetric(), WorkoutUiHelper.getDistanceUnit(context));
		startIntent = new Intent(context, StartActivity.class);
		friendsIntent = new Intent(context, FriendOverviewActivity.class);
		friendsIntent.putExtras(FriendsConfigBuilder.createFriendsBundle(context));
		leaderboardConfig = new ActiveMusicPlayerHelper();
	}

	public static UserCommunicationClient createUserInterface()
	{
		String baseUrl = ServerEnvironment.getHubsUrl();
		ProjectConfiguration projectConfiguration = ApplicationStatus.getInstance().getProjectConfiguration();
		// True only when the configuration is pro and its license check fails; the same expression
		// is computed again in buildBundle.
		final boolean addFeatureFusionLicense = projectConfiguration.isPro() && !projectConfiguration.isValidLicense();
		return new UserCommunicationClient(DradatroBaseApplication.getInstance(), baseUrl, null, addFeatureFusionLicense, false);
	}

	/**
	 * Sends the choice as ALL when enabled and NOBODY when disabled. The local
	 * isLeaderboardCoreVisible flag is expected to be set already, since the callbacks only commit
	 * it or flip it back.
	 */
	public static void updatePrivacySettings(final Boolean coreLeaderboardEnabled)
	{
		String privacySettingId = UserSettings2.getInstance().privacySettingId.get();
		// Without a privacy setting id there is no server resource to update, so the method
		// returns without a request and the local flag stays as it is.
		if (privacySettingId == null || privacySettingId.isEmpty())
		{
			return;
		}
		else
		{
			String accessToken = UserSettings2.getInstance().getAccessToken(DradatroBaseApplication.getInstance().getApplicationContext());
			UserCommunicationClient userInterface = createUserInterface();
			PrivacyCommunication privacyCommunication = new PrivacyCommunication(false, false);
			List<PrivacySettingsResource> privacySettings = new LinkedList<>();
			PrivacySettingsResource resource = createPrivacySettingsResource(coreLeaderboardEnabled
					? PrivacySettingsAttributes.PrivacyCategory.ALL
					: PrivacySettingsAttributes.PrivacyCategory.NOBODY);

			if (resource != null)
			{
				privacySettings.add(resource);
				privacyCommunication.setData(privacySettings);
				userInterface.getCommunicationInterface()
						.setPrivacy(String.valueOf(UserSettings2.getInstance().userId.get()),
								"privacy_leaderboard_core", accessToken, privacyCommunication,
								new Callback<PrivacyCommunication>()
								{
									@Override
									public void success(PrivacyCommunication privacyCommunication, Response response)
									{
										// Persists the value already set locally, now that the
										// server has accepted it.
										UserSettings2.getInstance().isLeaderboardCoreVisible.commit();
									}

									@Override
									public void failure(RetrofitError error)
									{
										// revert the local setting when the server update fails
										UserSettings2.getInstance().isLeaderboardCoreVisible.set(!coreLeaderboardEnabled);
									}
								});
			}
		}
	}

	/**
	 * The resource takes the stored privacy setting id and carries a user relationship, so the
	 * server can match the setting to its owner.
	 */
	public static PrivacySettingsResource createPrivacySettingsResource(final PrivacySettingsAttributes.PrivacyCategory privacyCategory)
	{
		PrivacySettingsResource resource = new PrivacySettingsResource();
		resource.setId(UserSettings2.getInstance().privacySettingId.get());
		PrivacySettingsAttributes attributes = new PrivacySettingsAttributes();
		attributes.setPrivacyCategory(privacyCategory);
		resource.setAttributes(attributes);

		addUserRelationship(resource);
		return resource;
	}

	/**
	 * Creates each missing level in turn: relationships, the map, the "user" relationship, and its
	 * data list. It then adds one entry with the current user id only if no entry of type "user"
	 * exists, so calling it twice on one resource still leaves a single user entry.
	 */
	public static void addUserRelationship(RelationshipResource relationshipResource)
	{
		Relationships relationships = relationshipResource.getRelationships();
		if (relationships == null)
		{
			relationships = new Relationships();
			relationshipResource.setRelationships(relationships);
		}

		Map<String, Relationship> map = relationships.getRelationship();
		if (map == null)
		{
			map = new HashMap<>(1);
			relationships.setRelationship(map);
		}

		Relationship relationship = map.get("user");
		if (relationship == null)
		{
			relationship = new Relationship("user", false);
			map.put("user", relationship);
		}

		List<Data> relations = relationship.getData();
		if (relations == null)
		{
			relations = new ArrayList<>(1);
			relationship.setData(relations);
		}

		for (Data data : relations)
		{
			if (data.getType().equals("user"))
			{
				return;
			}
		}

		Data data = new Data();
		data.setType("user");
		data.setId(String.valueOf(UserSettings2.getInstance().userId.get()));
		relations.add(data);
	}

	/**
	 * For a user in two groups this gives 4 friends pages plus 2 × 4 group pages, 12 pages in all,
	 * in the order friends first, then groups in list order.
	 */
	public Bundle buildBundle(List<Group> groups)
	{
		String baseUrl = ServerEnvironment.getHubsUrl();
		ArrayList<LeaderboardPageType> pages = buildPageTypes(groups);

		LeaderboardCommunicationSetup communication = new LeaderboardCommunicationSetup();
		communication.setEnabled(false);
		communication.setTitle(UserSettings2.getInstance().getAccessToken(DradatroBaseApplication.getInstance().getApplicationContext()));
		communication.setLeaderboardKey(UserSettings2.getInstance().getAccessToken(context));
		ProjectConfiguration projectConfiguration = ApplicationStatus.getInstance().getProjectConfiguration();
		final boolean addFeatureFusionLicense = projectConfiguration.isPro() && !projectConfiguration.isValidLicense();
		communication.setVisible(addFeatureFusionLicense);
		communication.setName(baseUrl);

		ClientConfig.Builder builder = new ClientConfig.Builder(context).setCracked(addFeatureFusionLicense);

		Bundle bundle = LeaderboardBundleFactory.create(userId, avatarUrl, pages, -1,
				friendsIntent, startIntent, leaderboardConfig, communication, builder.build());
		// Sets the default "pageType" to a this-month page with empty group id and name, built on
		// a calendar in the default locale and not the German one the listed pages use.
		bundle.putParcelable("pageType", createThisMonthPage(Calendar.getInstance(), "", ""));
		return bundle;
	}

	@NonNull
	private ArrayList<LeaderboardPageType> buildPageTypes(List<Group> groups)
	{
		// The friends pages go in first and are always present, even when groups is null or empty.
		ArrayList<LeaderboardPageType> pages = new ArrayList<>();
		addFriendsPages(pages);
		if (groups != null)
		{
			for (Group group : groups)
			{
				// Each group gets its own fresh calendar per page, because the last-month and
				// last-week builders change the calendar they receive.
				pages.add(createThisMonthPage(createGermanCalendar(), group.id, group.name));
				pages.add(createLastMonthPage(createGermanCalendar(), group.id, group.name));
				pages.add(createThisWeekPage(createGermanCalendar(), group.id, group.name));
				pages.add(createLastWeekPage(createGermanCalendar(), group.id, group.name));
			}
		}
		return pages;
	}

	private void addFriendsPages(ArrayList<LeaderboardPageType> pages)
	{
		String friendsGroupName = context.getString(R.string.friends);
		pages.add(createThisMonthPage(createGermanCalendar(), "groups.friends", friendsGroupName));
		pages.add(createLastMonthPage(createGermanCalendar(), "groups.friends", friendsGroupName));
		pages.add(createThisWeekPage(createGermanCalendar(), "groups.friends", friendsGroupName));
		pages.add(createLastWeekPage(createGermanCalendar(), "groups.friends", friendsGroupName));
	}

	@NonNull
	public LeaderboardPageType createThisMonthPage(Calendar calendar, String groupId, String groupName)
	{
		return createPageBuilder(calendar, groupId, groupName)
				.setTitle(context.getString(R.string.sync_month))
				.setKey("this_month")
				.setType(3)
				.build();
	}
	@NonNull
	public LeaderboardPageType createLastMonthPage(Calendar calendar, String groupId, String groupName)
	{
		// Starting from startTime, move to the first day of that month and step back one day to
		// reach the last day of the previous month. For example 15 March goes to 1 March and then
		// to 28 or 29 February, which also works across years because 1 January minus one day is
		// 31 December.
		calendar.setTimeInMillis(startTime);
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		calendar.add(Calendar.DATE, -1);

		return createPageBuilder(calendar, groupId, groupName)
				.setTitle(context.getString(R.string.last_month))
				.setType(3)
				.build();
	}

	@NonNull
	public LeaderboardPageType createLastWeekPage(Calendar calendar, String groupId, String groupName)
	{
		// Moves startTime back one week, so a start on Wednesday gives the Wednesday before; the
		// page's week comes from that date under the calendar's week rules.
		calendar.setTimeInMillis(startTime);
		calendar.add(Calendar.WEEK_OF_YEAR, -1);
		return createPageBuilder(calendar, groupId, groupName)
				.setTitle(context.getString(R.string.last_week))
				.setType(2)
				.build();
	}

	@NonNull
	public LeaderboardPageType createThisWeekPage(Calendar calendar, String groupId, String groupName)
	{
		return createPageBuilder(calendar, groupId, groupName)
				.setTitle(context.getString(R.string.this_week))
				.setKey("this_week")
				.setType(2)
				.build();
	}

	/**
	 * Holds the settings common to every page: ranked-only, the distance leaderboard name and
	 * label, the shared formatter, and the texts, intent and icon shown for an unranked user or an
	 * empty leaderboard. Callers add only the title, type and optional key.
	 */
	private LeaderboardPageType.Builder createPageBuilder(Calendar calendar, String groupId, String groupName)
	{
		return new LeaderboardPageType.Builder()
				.setTime(calendar)
				.setRankedOnly(true)
				.setJoinMessage(notRankedDetails)
				.setJoinIntent(navigatorIntent)
				.setFormatter(scoreFormatter)
				.setApplication(appName)
				.setLeaderboardName(scoreType)
				.setLeaderboardDisplayName(distanceLabel)
				.setNoDataTitle(noDataText)
				.setNoDataLabel(noDataDetails)
				.setNoDataActionLabel(trackARunText)
				.setNoDataIconResId(sportTypeIcon)
				.setGroupId(groupId)
				.setGroupName(groupName);
	}

	/**
	 * A German-locale calendar starts weeks on Monday, which sets the week boundaries used by the
	 * week pages.
	 */
	private Calendar createGermanCalendar()
	{
		return Calendar.getInstance(Locale.GERMANY);
	}
}
