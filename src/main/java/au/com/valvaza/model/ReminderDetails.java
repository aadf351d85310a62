/*
 * Immutable record of a reminder for one program on one channel, with every field fixed in the
 * constructor and exposed only through getters.
 */
package au.com.valvaza.model;

import java.util.Date;

public class ReminderDetails {
	private long programId;
	private String value;
	private Date startTime;
	private long reminderBeforeStart;
	private long timeStamp;
	private String channelName;
	private long channelId;

	public ReminderDetails(long programId, String value, Date startTime, long reminderBeforeStart,
						   long timeStamp, String channelName, long channelId) {
		this.programId = programId;
		this.value = value;
		this.startTime = startTime;
		this.reminderBeforeStart = reminderBeforeStart;
		this.timeStamp = timeStamp;
		this.channelName = channelName;
		this.channelId = channelId;
	}

	public long getProgramId() {
		return programId;
	}

	/**
	 * Returns the value argument given to the constructor.
	 */
	public String getTitle() {
		return value;
	}

	public Date getStartTime() {
		return startTime;
	}

	/**
	 * Returned exactly as passed in; no unit is applied or checked here.
	 */
	public long getReminderBeforeStart() {
		return reminderBeforeStart;
	}

	public long getTimeStamp() {
		return timeStamp;
	}

	public String getChannelName() {
		return channelName;
	}

	public long getChannelId() {
		return channelId;
	}
}
