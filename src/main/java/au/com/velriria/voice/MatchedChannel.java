/*
 * Channel candidate paired with the distance score inherited from MatchedResult.
 */
package au.com.velriria.voice;

import au.com.valvaza.model.Channel;

public class MatchedChannel extends MatchedResult
{
    public Channel channel;
}
