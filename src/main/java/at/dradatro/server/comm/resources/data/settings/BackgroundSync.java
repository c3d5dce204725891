/*
 * Holds three long values as primitives, so none can be null. They are filled by the
 * three-argument constructor or by the setters, with no check on sign or range.
 */
package at.dradatro.server.comm.resources.data.settings;

public class BackgroundSync {
	private long backgroundSyncGuardIntervalDuration;
	private long backgroundSyncWindowDuration;
	private long backgroundSyncUtcOffset;

	/**
	 * Leaves every field at Java's default 0. The AppSettings default builds this class with -1 in
	 * all three, so an instance from this constructor and the default one are not equal in
	 * content.
	 */
	public BackgroundSync()
	{
		
	}
	
	public BackgroundSync(long backgroundSyncGuardIntervalDuration,
			long backgroundSyncWindowDuration, long backgroundSyncUtcOffset) {
		super();
		this.backgroundSyncGuardIntervalDuration = backgroundSyncGuardIntervalDuration;
		this.backgroundSyncWindowDuration = backgroundSyncWindowDuration;
		this.backgroundSyncUtcOffset = backgroundSyncUtcOffset;
	}

	public long getBackgroundSyncGuardIntervalDuration() {
		return backgroundSyncGuardIntervalDuration;
	}

	public void setBackgroundSyncGuardIntervalDuration(
			long backgroundSyncGuardIntervalDuration) {
		this.backgroundSyncGuardIntervalDuration = backgroundSyncGuardIntervalDuration;
	}

	public long getBackgroundSyncWindowDuration() {
		return backgroundSyncWindowDuration;
	}

	public void setBackgroundSyncWindowDuration(long backgroundSyncWindowDuration) {
		this.backgroundSyncWindowDuration = backgroundSyncWindowDuration;
	}

	public long getBackgroundSyncUtcOffset() {
		return backgroundSyncUtcOffset;
	}

	public void setBackgroundSyncUtcOffset(long backgroundSyncUtcOffset) {
		this.backgroundSyncUtcOffset = backgroundSyncUtcOffset;
	}

	
}
