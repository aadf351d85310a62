/*
 * Extends SearchItem for an EPG program. The super constructor gets the program id as id, the
 * channel id as epgId, the type string "epg", and the title, text, season and flags, with the
 * other base fields null or zero. Schedule, rating, synopsis, team and series data live in this
 * class. It marks itself with the inherited EPG flag, and its getText ignores the stored text and
 * formats the start time instead.
 */
package au.com.velriria.library.communication.entity.search;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SearchItemEPGDetails extends SearchItem {

    private String programId;
    private long programEndTime;
    private long programStartTime;
    private String currentProgramName;
    private int rating;
    /**
     * The parent's flags field is private, so this is a second copy holding the same value. It is
     * read here through getflags and in SearchItem through getFlags.
     */
    private int flags;
    private String synopsis;
    private String episodeName;
    private String warnings;
    private String seriesLinkId;
    private boolean isMatch;
    private String teamOneId;
    private String teamTwoId;

    /**
     * The channel id is also passed to the parent as its epgId. setchannelId updates only this
     * copy, so getEpgId keeps the value given to the constructor.
     */
    private String channelId;
    private String epgProgramId;

    public String getchannelId(){
        return channelId;
    }

    public void setchannelId(String channelId){
         this.channelId = channelId;
    }

    public SearchItemEPGDetails(String programId, String channelImage, long programStartTime, long programEndTime,
                                String currentProgramName, int rating, int flags, String synopsis, String episodeName,
                                String warnings, String seriesLinkId, String teamOneId, String teamTwoId, boolean isMatch,
                                String channelId, String epgProgramId, String title, String text, String seasonNumber) {

        // Popularity is passed as 0, so under compareTo these items sort ahead of any item with a
        // positive popularity.
        super(programId, null, epgProgramId, 0, null, null, null, channelId, 0, null, null, title, text, "epg", null, seasonNumber, 0, flags, null, 0);

        this.programId = programId;
        this.programEndTime = programEndTime;
        this.programStartTime = programStartTime;
        this.currentProgramName = currentProgramName;
        this.rating = rating;
        this.flags = flags;
        this.synopsis = synopsis;
        this.episodeName = episodeName;
        this.warnings = warnings;
        this.seriesLinkId = seriesLinkId;
        this.isMatch = isMatch;
        this.teamOneId = teamOneId;
        this.teamTwoId = teamTwoId;
        this.channelId = channelId;
        this.epgProgramId = epgProgramId;

        // Set after the super call, because SearchItem's constructors do not take this flag.
        super.searchItemTypeEpg = true;
    }


    public String getprogramId(){
        return programId;
    }
    public long getprogramEndTime(){
        return programEndTime;
    }
    public long getprogramStartTime(){
        return programStartTime;
    }
    public String getcurrentProgramName(){
        return currentProgramName;
    }
    public int getrating(){
        return rating;
    }
    public int getflags() {
        return flags;
    }
    public String getsynopsis() {
        return synopsis;
    }
    public String getepisodeName() {
        return episodeName;
    }
    public String getwarnings() {
        return warnings;
    }
    public String getseriesLinkId() {
        return seriesLinkId;
    }
    public boolean getIsMatch() {
        return isMatch;
    }
    public String getteamOneId() {
        return teamOneId;
    }
    public String getteamTwoId() {
        return teamTwoId;
    }

    public String getText(){
        Date date = new Date(programStartTime);
        // Formats the start time in the JVM default time zone and locale as the full weekday and a
        // 12-hour time, for example "Monday, 07:30 PM". A new SimpleDateFormat is made on each
        // call because that class is not thread-safe when shared.
        SimpleDateFormat dateFormat = new SimpleDateFormat("EEEE, hh:mm aaa");
        return dateFormat.format(date);
    }

}
