/*
 * Watch-side input: buttonClick holds one of the CONTROL_DATA_BUTTON codes 1 to 5, alongside
 * reminderTime, feeling and surface. The class has no setters and nothing here assigns the fields,
 * so each getter returns null for a value that was not supplied. The boxed types let callers tell
 * an absent value from zero.
 */
package com.dradatro.android.remoteControl.smartwatch.samsung.beans;

public class CommunicationBeanWatchData {

	public static final int CONTROL_DATA_BUTTON_START_SESSION = 1;
	public static final int CONTROL_DATA_BUTTON_PAUSE_SESSION = 2;
	public static final int CONTROL_DATA_BUTTON_STOP_SESSION = 3;
	public static final int CONTROL_DATA_BUTTON_RESUME_SESSION = 4;
	public static final int CONTROL_DATA_BUTTON_SAVE_SESSION = 5;

	private Integer buttonClick;
	private Long reminderTime;
	private Integer feeling;
	private Integer surface;

	public Integer getButtonClick() {
		return this.buttonClick;
	}

	public Long getReminderTime() {
		return this.reminderTime;
	}

	public Integer getFeeling() {
		return this.feeling;
	}

	public Integer getSurface() {
		return this.surface;
	}

	@Override
	public String toString() {
		return "CommunicationBeanWatchData [buttonClick=" + this.buttonClick + ", reminderTime=" + this.reminderTime + ", feeling=" + this.feeling + ", surface=" + this.surface + "]";
	}
}
