/*
 * Pairs a meta response with a map of channel titles keyed by string, storing the map as given and
 * returning the same reference unchanged.
 */
package au.com.velriria.library.communication.entity;

import au.com.velriria.library.communication.entity.catalogue.TitleItem;

import java.util.Map;

public class Channel10Response extends BaseResponse {
    private Map<String, TitleItem> channelMap;

    public Channel10Response(final MetaResponse metaResponse, final Map<String, TitleItem> channelMap) {
        super(metaResponse);
        this.channelMap = channelMap;
    }

    public Map<String, TitleItem> getChannelMap() {
        return channelMap;
    }
}
