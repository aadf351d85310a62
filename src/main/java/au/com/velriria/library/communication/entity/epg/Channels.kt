package au.com.velriria.library.communication.entity.epg

class Channels(val channelList: List<Channel>?) {

    /**
     * Get a program using a channel id
     *
     * @param channelId Id to match
     * @return This can be null if no programs or channels match, otherwise it will return the current
     * program playing on the given channel
     */
    fun getCurrentProgramByChannelId(channelId: String) : Program? {
        // Ids match ignoring case; a null channelList gives null.
        return channelList?.firstOrNull {
            it.channelId.equals(channelId, true)
        }?.getCurrentProgram()
    }

    /**
     * Ids match ignoring case; gives null when channelList is null or nothing matches.
     */
    fun getChannelByChannelId(channelId: String) : Channel? {
        return channelList?.filter {
            it.channelId.equals(channelId, true)
        }?.firstOrNull()
    }

}
