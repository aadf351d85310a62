/*
 * Incoming parameters wrapping the content now playing, with a static classifier that turns its
 * playback type and subtype strings into a PlaybackType. The instance getters read the stored
 * content, and getCurrentlyPlayingType and other response classes share the same classification
 * through getPlayingType.
 */
package au.com.velriria.library.communication.commands.parameters.incoming;

import au.com.velriria.library.communication.entity.PlayingContent;
import au.com.velriria.library.communication.type.PlaybackType;
import au.com.velriria.library.utility.common.ObjectTool;
import au.com.velriria.library.utility.type.IncomingCommandParameters;

/**
 * The response representing currently playing item.
 */
public class NowPlayingResponse extends IncomingCommandParameters
{
    private PlayingContent playingContent;

    public NowPlayingResponse(PlayingContent playingContent)
    {
        this.playingContent = playingContent;
    }

    public PlayingContent getPlayingContent()
    {
        return playingContent;
    }

    /**
     * Calls getItemId directly, so the content passed to the constructor must be non-null here.
     */
    public String getPlayingContentId()
    {
        return playingContent.getItemId();
    }

    public PlaybackType getCurrentlyPlayingType()
    {
        return getPlayingType(playingContent);
    }

    /**
     * Attempts to detect the playing type of a given content.
     *
     * @param playingContent the content to get the playing content type of.
     * @return the PlaybackType or Undefined if unknown.
     */
    public static PlaybackType getPlayingType(PlayingContent playingContent)
    {
        if (playingContent != null)
        {
            // A null or empty type skips every branch and falls through to Undefined.
            String playbackType = playingContent.getPlaybackType();
            if (!ObjectTool.isNullOrEmpty(playbackType))
            {
                // This check is a case-sensitive prefix match, so ENCRYPTED_VOD followed by more
                // text also matches, while the types below need an exact case-insensitive match;
                // for example hls gives HLS but encrypted_vod gives Undefined.
                if (playbackType.startsWith("ENCRYPTED_VOD"))
                {
                    String playbackSubType = playingContent.getPlaybackSubType();
                    // Example: subtype EPISODE gives Episode, catchup_program gives CatchUp, and a
                    // null or empty subtype gives Movie.
                    if (!ObjectTool.isNullOrEmpty(playbackSubType))
                    {
                        if (playbackSubType.equalsIgnoreCase("episode"))
                        {
                            return PlaybackType.Episode;
                        }
                        else if (playbackSubType.equalsIgnoreCase("catchup_program"))
                        {
                            return PlaybackType.CatchUp;
                        }
                    }
                    // Any other encrypted VOD content is treated as a movie.
                    return PlaybackType.Movie;
                }
                else if (playbackType.equalsIgnoreCase("HLS"))
                {
                    return PlaybackType.HLS;
                }
                else if (playbackType.equalsIgnoreCase("DVB"))
                {
                    return PlaybackType.DVB;
                }
                else if (playbackType.equalsIgnoreCase("VOD_TRAILER"))
                {
                    return PlaybackType.Trailer;
                }
                else if (playbackType.equalsIgnoreCase("PVR"))
                {
                    return PlaybackType.Recorded;
                }
            }
        }

        return PlaybackType.Undefined;
    }
}
