/*
 * Declares access to a cached channel list, lookup by id, clearing that cache, and hidden or
 * blocked checks.
 */
package au.com.valvaza.components.managers.tvPrograms;

import au.com.valvaza.model.Channel;

public interface IChannelManager
{
    Channel[] getChannels();

    /**
     * O(1)
     */
    Channel getById(long channelId);

    void clearCache();

    boolean isChannelHidden(Channel channel);

    boolean isChannelBlocked(Channel channel);
}
