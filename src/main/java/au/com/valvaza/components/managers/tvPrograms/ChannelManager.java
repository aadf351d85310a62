package au.com.valvaza.components.managers.tvPrograms;

import au.com.valvaza.components.managers.IDataStoreManager;
import au.com.valvaza.components.managers.config.IConfigManager;
import au.com.valvaza.model.Channel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Set;

/**
 * Caches the filtered channel list and an id lookup built from it. Both stay null until first use
 * and are rebuilt lazily after clearCache.
 */
public class ChannelManager implements IChannelManager
{
    private Hashtable<Long, Channel> channelLookup = null;
    private Channel[] channels = null;
    private IDataStoreManager datastoreManager;
    private IConfigManager configManager;

    public ChannelManager(IDataStoreManager datastoreManager, IConfigManager configManager)
    {
        this.datastoreManager = datastoreManager;
        this.configManager = configManager;
    }

    @Override
    public Channel[] getChannels()
    {
        ensureChannelsAreLoaded();
        return channels;
    }

    /**
     * O(1)
     */
    @Override
    public Channel getById(long channelId)
    {
        ensureChannelsAreLoaded();
        return channelLookup.get(channelId);
    }

    /**
     * Only channels is checked, because channelLookup is always set in the same step. If
     * getFilteredChannels throws, channels stays null and the next call retries.
     */
    private void ensureChannelsAreLoaded()
    {
        if (channels == null)
        {
            channelLookup = new Hashtable<Long, Channel>();
            channels = getFilteredChannels();

            // populate the hashtable
            for (int i = 0; i < channels.length; i++)
            {
                // The lookup holds only filtered channels, so getById returns null for an id the
                // filter dropped.
                channelLookup.put(channels[i].id, channels[i]);
            }
        }
    }

    @Override
    public void clearCache()
    {
        // Both fields are nulled together, so the next getChannels or getById reloads from the
        // data store and config.
        channelLookup = null;
        channels = null;
    }

    /**
     * Gets the filtered list of channels.
     *
     * Keeps IP channels and channels that are in the free-to-air list,
     * only the first channel for each channel number.
     */
    private Channel[] getFilteredChannels()
    {
        // A hashtable version would make get by ch num O(1) instead of O(n) as it is here
        Set<Integer> channelNumbers = new HashSet<Integer>();
        ArrayList<Channel> result = new ArrayList<Channel>();

        // Get the master list
        Channel[] allChannels = datastoreManager.getAllChannels();

        // Get the list of free to air chs
        long[] channelIds = configManager.getFreeToAirChannelIds();

        // Inserting all unique ch objs that match the free to air ch id criteria into result
        for (int i = 0; i < allChannels.length; i++)
        {
            Channel currentChannel = allChannels[i];

            // Only the first channel with a given number is let through
            if (!channelNumbers.contains(currentChannel.number))
            {
                // IP channels pass whether or not they are in the free-to-air list. A number is
                // recorded only when its channel is kept, so a rejected channel never blocks a
                // later one with the same number.
                if (currentChannel.type == Channel.ChannelSource.IP)
                {
                    channelNumbers.add(currentChannel.number);
                    result.add(currentChannel);
                }
                else if (isPartOf(currentChannel.id, channelIds))
                {
                    channelNumbers.add(currentChannel.number);
                    result.add(currentChannel);
                }
            }
        }

        // Convert to array, sort ascending by number, and return result
        Channel[] channels = result.toArray(new Channel[result.size()]);
        Arrays.sort(channels, new Comparator<Channel>()
        {
            @Override
            public int compare(Channel lhs, Channel rhs)
            {
                // Sorts ascending by number, e.g. 2 before 7 because 2 - 7 = -5.
                return lhs.number - rhs.number;
            }
        });

        return channels;
    }

    @Override
    public boolean isChannelHidden(Channel channel)
    {
        return isPartOf(channel.id, configManager.getHiddenChannelIds());
    }

    @Override
    public boolean isChannelBlocked(Channel channel)
    {
        // A null channel counts as not blocked.
        return channel != null ? isPartOf(channel.id, configManager.getBlockedChannelIds()) : false;
    }

    /**
     * Checks whether the given channel id is part of the given array
     * of channel ids.
     *
     * @param channelId The channel id
     * @param channelIds The channel ids to search
     * @return True if the id is part of the array, false otherwise
     */
    private boolean isPartOf(long channelId, long[] channelIds)
    {
        // Looks for the value |channelId| in the array |channelIds|
        for (int i = 0; i < channelIds.length; i++)
        {
            if (channelIds[i] == channelId)
            {
                return true;
            }
        }

        return false;
    }
}
