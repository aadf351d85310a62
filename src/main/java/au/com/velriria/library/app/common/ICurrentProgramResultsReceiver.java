/*
 * Callback receiving a TaskCallback together with a list of active channels, a list of current
 * program items and a list named for numeric channels.
 */
package au.com.velriria.library.app.common;

import au.com.velriria.library.app.type.TaskCallback;
import au.com.velriria.library.app.wrapper.entity.ChannelEntity;
import au.com.velriria.library.app.wrapper.entity.TVProgramItem;

import java.util.List;

public interface ICurrentProgramResultsReceiver {

    void onResultsReceived(TaskCallback callback, List<ChannelEntity> activeChannels, List<TVProgramItem> currentProgramsForChannelList, List<ChannelEntity> numericChannelEntityList);
}
