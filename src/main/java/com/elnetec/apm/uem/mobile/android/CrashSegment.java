/*
 * Crash event whose value is the trimmed trace; when serialised it adds crash session, event time
 * and start time, and splits the trace into a q field plus at most ten u fields.
 */
package com.elnetec.apm.uem.mobile.android;

/**
 * Class to represent a Segment that is a crash
 */
public class CrashSegment extends CustomSegment {
	private String crashSessionID;
	private String crashEventTime;

	/**
	 * mValue is replaced by trimmedValue after the superclass receives value.
	 */
	protected CrashSegment(String value, String trimmedValue, long parentId){
		super(value, 6, parentId); 
		
		mValue = trimmedValue;
		setLcEventType(3);
	}
	
	public void setCrashSessionID(String sessionID){
		this.crashSessionID = sessionID;
	}
	
	public void setCrashEventTime(String eventTime){
		this.crashEventTime = eventTime;
	}
	
	 @Override
	 protected void addEventData(StringBuffer sb)
	 {
		if(mValue != null){
			sb.append("|g:"+crashSessionID);
			sb.append("|h:"+crashEventTime);
			sb.append("|t1:"+getStartTime());
			if(Core.isPremium()){
				sb.append("|q5:0");
			} else {
				sb.append("|b:1000");
				sb.append("|q5:-1000");
			}
		
			String[] parts = mValue.split("!:-:!");
			if(parts.length > 0) sb.append("|q:"+filter(parts[0]));
			if(parts.length > 1) {
				/* write at most 10 more lines of the stacktrace */
				for(int i=1; i < parts.length && i<=10; i++){
					sb.append("|u"+i+":" + filter(parts[i]));
				}
			}
		}
	 }
	
}
