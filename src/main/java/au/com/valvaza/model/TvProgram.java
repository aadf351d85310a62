/*
 * Describes one scheduled broadcast with its times, text fields and attribute flags. Identity is
 * the pair of id and channelId, used by equals and hashCode, while getCompositeKeyString renders
 * the program id with the channel's id as a string key. Flag masks match those used by Recording.
 */
package au.com.valvaza.model;

import java.util.Date;

public class TvProgram {

	public long id;
	public long channelId;
    public Channel channel;
    public int rating;
    public long flags;
    public Date startTime;
    public Date endTime;
    public String title = "";
    public String episodeTitle = "";
    public GenreGrouping genre;
    public String synopsis = "";
    public String seriesLinkId = "";
    public String warning = "";


	public TvProgram(){

	}

	/**
	 * Sets channel but leaves channelId at 0, so equals and hashCode see channelId 0 unless it is
	 * assigned separately.
	 */
	public TvProgram(long id, Date startTime, Date endTime, Channel channel, String title, String episodeTitle)
	{
		this.id = id;
		this.startTime = startTime;
		this.endTime = endTime;
		this.channel = channel;
		this.title = title;
		this.episodeTitle = episodeTitle;
	}
	
	public String getCompositeKeyString()
	{
		return getCompositeKeyString(id, channel);
	}

	/**
	 * Reads channel.id, so channel must be non-null.
	 */
	public static String getCompositeKeyString(long programId, Channel channel)
	{
		return getCompositeKeyString(programId, channel.id);
	}
	
	/**
	 * Program 1234 on channel 7 gives "1234_7".
	 */
	public static String getCompositeKeyString(long programId, long channelId)
	{
		return String.valueOf(programId) + "_" + String.valueOf(channelId);
	}

	@Override
	public boolean equals(Object other) {
		return other != null && other instanceof TvProgram ? (this.id == ((TvProgram)other).id && this.channelId == ((TvProgram)other).channelId) : false;
	}

	@Override
	public int hashCode() {
		// Combines both parts of the identity, each folded from 64 to 32 bits, so programs that
		// are equal always hash equally.
		return 31 * (int)(id ^ (id >>> 32)) + (int)(channelId ^ (channelId >>> 32));
	}

	/**
	 * True when every bit of the mask is set in flags; flags 96 (64+32) makes isSurroundSound and
	 * isCloseCaptioned true and the rest false.
	 */
	private static boolean getbooleanForFlag(long flags, int flagIndex)
	{
		return (flagIndex | flags) == flags;
	}

	public boolean isWideScreen() { return getbooleanForFlag(flags, 16); }
	public boolean isCloseCaptioned() { return getbooleanForFlag(flags, 32); }
	public boolean isSurroundSound() { return getbooleanForFlag(flags, 64); }
	public boolean isHighDefinition() { return getbooleanForFlag(flags, 128); }
	public boolean isMovie() { return getbooleanForFlag(flags, 256); }
}
