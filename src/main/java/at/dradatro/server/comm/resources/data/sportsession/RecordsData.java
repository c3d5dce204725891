package at.dradatro.server.comm.resources.data.sportsession;

/**
 * The session's records: for each distance the achievement, and the position in the session where
 * it was run.
 */
public class RecordsData {
	private RecordsEntryData achievements;
	private RecordsEntryData positions;


	public RecordsEntryData getAchievements() {
		return achievements;
	}


	public void setAchievements(RecordsEntryData achievements) {
		this.achievements = achievements;
	}


	public RecordsEntryData getPositions() {
		return positions;
	}


	public void setPositions(RecordsEntryData positions) {
		this.positions = positions;
	}
}
