/*
 * Callback interface that receives a list of channel entities once results arrive.
 */
package au.com.velriria.library.app.common;

import au.com.velriria.library.app.wrapper.entity.ChannelEntity;

import java.util.List;

public interface IChannelListReceiver {

    void onResultsReceived(List<ChannelEntity> channels);
}
