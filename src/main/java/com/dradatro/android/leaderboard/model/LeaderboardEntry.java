/*
 * Turns a JSON:API leaderboard response into a flat list of entries, one per user resource, each
 * with name, avatar, rank, score and entry number. parseLeaderboard merges the response's data and
 * included lists. A first pass builds an entry from every UserResource. A second pass fills
 * ranking values from each LeaderboardResource whose "user" relationship points at one of those
 * entries, so it does not matter whether users or ranking records come first. The value -1 marks a
 * rank, score or entry number the server left out, and getScore hides the score when rank is -1.
 */
package com.dradatro.android.leaderboard.model;

import at.dradatro.server.comm.resources.data.jsonapi.v1.AttributeResource;
import at.dradatro.server.comm.resources.data.jsonapi.v1.Data;
import at.dradatro.server.comm.resources.data.jsonapi.v1.Relationship;
import at.dradatro.server.comm.resources.data.jsonapi.v1.Relationships;
import at.dradatro.server.comm.resources.leaderboard.communication.LeaderboardResponse;
import at.dradatro.server.comm.resources.leaderboard.data.leaderboard.LeaderboardAttributes;
import at.dradatro.server.comm.resources.leaderboard.data.leaderboard.LeaderboardResource;
import at.dradatro.server.comm.resources.leaderboard.data.user.UserAttributes;
import at.dradatro.server.comm.resources.leaderboard.data.user.UserResource;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class LeaderboardEntry
{

	private String id;
	private String firstName;
	private String lastName;
	private String avatarUrl;
	/**
	 * These stay 0 when no leaderboard resource refers to this user, while parsing stores -1 for
	 * values the server omitted.
	 */
	private long rank, score;
	private int entryNumber;

	public String getId()
	{
		return id;
	}

	public void setId(String id)
	{
		this.id = id;
	}

	/**
	 * Joins the two names with a space, so a null part appears as the text "null", e.g. "Ann
	 * null".
	 */
	public String getFullName()
	{
		return firstName + " " + lastName;
	}

	public String getFirstName()
	{
		return firstName;
	}

	public void setFirstName(String firstName)
	{
		this.firstName = firstName;
	}

	public String getLastName()
	{
		return lastName;
	}

	public void setLastName(String lastName)
	{
		this.lastName = lastName;
	}


	public String getAvatarUrl()
	{
		return avatarUrl;
	}

	public void setAvatarUrl(String avatarUrl)
	{
		this.avatarUrl = avatarUrl;
	}

	public long getRank()
	{
		return rank;
	}

	public void setRank(long rank)
	{
		this.rank = rank;
	}

	/**
	 * Returns null only when rank is -1; an entry never matched to a leaderboard resource has rank
	 * 0 and so reports score 0.
	 */
	public Long getScore()
	{
		return rank != -1 ? score : null;
	}

	public void setScore(long score)
	{
		this.score = score;
	}

	public int getEntryNumber()
	{
		return entryNumber;
	}

	public void setEntryNumber(int entryNumber)
	{
		this.entryNumber = entryNumber;
	}

	/**
	 * Returns an empty list, never null, when the response or either of its lists is null. Entries
	 * keep the order of user resources across data then included. A duplicate user resource yields
	 * a second entry, but ranking values go only to the first match.
	 */
	public static List<LeaderboardEntry> parseLeaderboard(LeaderboardResponse leaderboardResponse)
	{
		final List<LeaderboardEntry> leaderboardEntries = new LinkedList<>();

		if (leaderboardResponse == null)
			return leaderboardEntries;


		final List data = leaderboardResponse.getData();
		final List included = leaderboardResponse.getIncluded();

		if (data == null || included == null)
			return leaderboardEntries;

		final List<AttributeResource> dataAndIncluded = new LinkedList<>();
		dataAndIncluded.addAll(data);
		dataAndIncluded.addAll(included);

		for (AttributeResource attributeResource : dataAndIncluded)
		{
			if (attributeResource instanceof UserResource)
			{
				final LeaderboardEntry leaderboardEntry = new LeaderboardEntry();
				final UserResource userResource = (UserResource) attributeResource;
				leaderboardEntry.setId(userResource.getId());

				final UserAttributes attributes = userResource.getAttributes();
				leaderboardEntry.setAvatarUrl(attributes.getAvatarUrl());
				leaderboardEntry.setFirstName(attributes.getFirstName());
				leaderboardEntry.setLastName(attributes.getLastName());
				leaderboardEntries.add(leaderboardEntry);
			}
		}

		for (final AttributeResource attributeResource : dataAndIncluded)
		{
			if (attributeResource instanceof LeaderboardResource)
			{
				final LeaderboardResource leaderboardResource = (LeaderboardResource) attributeResource;
				final String userId = extractUserId(leaderboardResource);
				final LeaderboardEntry entry = findEntryById(leaderboardEntries, userId);
				// Ranking records whose user link is missing, or names a user not among the parsed
				// users, are dropped.
				if (entry == null)
					continue;

				final LeaderboardAttributes attributes = leaderboardResource.getAttributes();
				Integer entryNumber = attributes.getEntryNumber();
				if (entryNumber == null)
					entryNumber = -1;
				entry.setEntryNumber(entryNumber);
				Long rank = attributes.getRank();
				if (rank == null)
					rank = -1L;
				entry.setRank(rank);
				Long score = attributes.getScore();
				if (score == null)
					score = -1L;
				entry.setScore(score);
			}
		}
		return leaderboardEntries;
	}

	/**
	 * Linear search that returns the first entry whose id equals id; a null or empty id matches
	 * nothing.
	 */
	private static LeaderboardEntry findEntryById(List<LeaderboardEntry> entries, String id)
	{
		if (entries == null || entries.isEmpty())
			return null;
		if (id == null || id.isEmpty())
			return null;
		for (LeaderboardEntry entry : entries)
		{
			if (id.equals(entry.getId()))
				return entry;
		}
		return null;
	}

	/**
	 * Takes the id of the first data element of the relationship keyed "user", and returns null
	 * when there is no such relationship or it has no data.
	 */
	private static String extractUserId(LeaderboardResource leaderboardResource)
	{

		final Relationships relationships = leaderboardResource.getRelationships();
		if (relationships == null)
			return null;
		final Map<String, Relationship> relationshipMap = relationships.getRelationship();
		if (relationshipMap == null || relationshipMap.isEmpty())
			return null;
		for (Map.Entry<String, Relationship> relationshipEntry : relationshipMap.entrySet())
		{
			if (!relationshipEntry.getKey().equals("user"))
				continue;
			final Relationship userRelationship = relationshipEntry.getValue();
			if (userRelationship == null)
				continue;

			final List<Data> userRelationshipData = userRelationship.getData();
			if (userRelationshipData == null || userRelationshipData.isEmpty())
				continue;
			return userRelationshipData.get(0).getId();
		}
		return null;
	}
}
