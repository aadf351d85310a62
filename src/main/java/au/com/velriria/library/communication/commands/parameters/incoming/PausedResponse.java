/*
 * Incoming parameters for a paused state, holding box settings, the playing content, an explicitly
 * set playback type and an int item id, each set independently.
 */
package au.com.velriria.library.communication.commands.parameters.incoming;

import au.com.velriria.library.communication.entity.BoxSettings;
import au.com.velriria.library.communication.entity.PlayingContent;
import au.com.velriria.library.communication.type.PlaybackType;
import au.com.velriria.library.utility.type.IncomingCommandParameters;

/**
 * The response representing currently paused item.
 */
public class PausedResponse extends IncomingCommandParameters
{
    private BoxSettings boxSettings;
    private PlayingContent playingContent;
    /**
     * Starts as Undefined and changes only through setType; it is not derived from playingContent,
     * so it can differ from getCurrentlyPlayingContentType.
     */
    private PlaybackType type = PlaybackType.Undefined;
    private int itemId;

    public BoxSettings getBoxSettings()
    {
        return boxSettings;
    }

    public void setBoxSettings(BoxSettings boxSettings)
    {
        this.boxSettings = boxSettings;
    }

    public PlayingContent getPlayingContent()
    {
        return playingContent;
    }

    public void setPlayingContent(PlayingContent playingContent)
    {
        this.playingContent = playingContent;
    }

    public void setType(PlaybackType type)
    {
        this.type = type;
    }

    public void setItemId(int itemId)
    {
        this.itemId = itemId;
    }

    public PlaybackType getType()
    {
        return type;
    }

    public int getItemId()
    {
        return itemId;
    }

    /**
     * Returns null when no content is stored, and otherwise classifies it with
     * NowPlayingResponse.getPlayingType, which gives Undefined for unknown types.
     */
    public PlaybackType getCurrentlyPlayingContentType()
    {
        return (playingContent != null) ? NowPlayingResponse.getPlayingType(playingContent) : null;
    }
}
