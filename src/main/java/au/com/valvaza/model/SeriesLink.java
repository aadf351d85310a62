/*
 * Plain holder for a series recording rule: title, genre, keep count, lead and lag padding,
 * priority, picture and sound preferences, and channel.
 */
package au.com.valvaza.model;

public class SeriesLink {
    public String id;
    public String title;
    public String genre;
    public int prLevel;
    public int episodesToKeep;
    public int leadTimeInSeconds;
    public int lagTimeInSeconds;
    public int priority;
    public boolean isHighDefinition;
    public boolean isSurround;
    public boolean isWidescreen;
    public boolean isCaptioned;
    public Channel channel;
}
