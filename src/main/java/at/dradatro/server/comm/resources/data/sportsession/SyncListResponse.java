/*
 * Returns a list of run session ids to the client.
 */
package at.dradatro.server.comm.resources.data.sportsession;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SyncListResponse {
	/**
	 * Gson reads and writes this field under the key runSessions, matching the accessor names
	 * rather than the field name runSessionIds.
	 */
	@SerializedName("runSessions")
    private List<Integer> runSessionIds;

    public SyncListResponse() {
	}

    public SyncListResponse(List<Integer> runSessionIds) {
        this.runSessionIds = runSessionIds;
    }

    public void setRunSessions(List<Integer> runSessionIds) {
        this.runSessionIds = runSessionIds;
    }

    public List<Integer> getRunSessions() {
        return this.runSessionIds;
    }
}
