/*
 * Holds a recording's schedule, channel, metadata and local download and playback state. Defaults
 * mark unset values: dlnaId and fileSize start at -1, downloadState at NONE and playStatus at
 * Unknown. Display attributes are read from flags by the same mask test TvProgram uses, with masks
 * 16, 32, 64, 128 and 256.
 */
package au.com.valvaza.model;

import au.com.valvaza.components.managers.FetchDownloadManager;
import au.com.valvaza.components.managers.vod.PlayStatus;

import java.util.Date;

public class Recording {

	public long id;
	public String seriesLinkId = "";
    public String episodeName = "";
    public String title = "";
    public String description = "";
    public Date startTime;
    public Date endTime;
    public Channel channel;
    public long programId;
    public int dlnaId = -1;
    public int rating;
    public long flags;
    public long fileSize = -1;
    public int leadTimeInSeconds;
    public int lagTimeInSeconds;
    public boolean futureRecording;
    public FetchDownloadManager.ItemDownloadState downloadState = FetchDownloadManager.ItemDownloadState.NONE;
    public boolean recordingDeleted = false;
    public long downloadTimeStamp = 0;
    public PlayStatus playStatus = PlayStatus.Unknown;
    public boolean isProtected;
    public int viewCount;
    public boolean requestedDataReceived = false;

    /**
     * True when all bits of the mask are present; flags 144 (128+16) makes isHighDefinition and
     * isWidescreen true and isMovie false.
     */
    private static boolean getbooleanForFlag(long flags, int flagIndex)
	{
		return (flagIndex | flags) == flags;
	}

    public boolean isWidescreen() { return getbooleanForFlag(flags, 16); }
    public boolean isCloseCaption() { return getbooleanForFlag(flags, 32); }
    public boolean isSurroundSound() { return getbooleanForFlag(flags, 64); }
    public boolean isHighDefinition() { return getbooleanForFlag(flags, 128); }
	public boolean isMovie() { return getbooleanForFlag(flags, 256); }
}
