/*
 * Callbacks that report the result of a voice request. They carry either a single playback key,
 * channel, VOD or recording to act on, or arrays of partial matches, of one kind or mixed, each
 * holding the distance score from MatchedResult.
 */
package au.com.velriria.voice;

import au.com.valvaza.model.Channel;
import au.com.valvaza.model.Recording;
import au.com.valvaza.model.VideoOnDemand;

public interface IVoiceExecuterListener
{
    void playbackCommandRequested( PlaybackCommand command );
    void channelRequested( Channel channelToTune );
    void vodRequested( VideoOnDemand vodToPlay );
    void recordingRequested( Recording recordingToPlay );

    void partialChannelMatchesGenerated( MatchedChannel[] partialResults );
    void partialVodMatchesGenerated( MatchedVod[] partialResults );
    void partialRecordingMatchesGenerated( MatchedRecording[] partialResults );
    void partialMixedMatchesGenerated( MatchedResult[] partialResults );
}
