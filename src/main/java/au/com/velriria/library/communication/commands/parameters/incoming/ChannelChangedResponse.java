/*
 * Incoming parameters holding the id of a channel, fixed at construction because the field is
 * final and has no setter.
 */
package au.com.velriria.library.communication.commands.parameters.incoming;

import au.com.velriria.library.utility.type.IncomingCommandParameters;

public class ChannelChangedResponse extends IncomingCommandParameters
{
    private final long channelId;

    public ChannelChangedResponse(long channelId)
    {
        this.channelId = channelId;
    }

    public long getChannelId()
    {
        return channelId;
    }
}
