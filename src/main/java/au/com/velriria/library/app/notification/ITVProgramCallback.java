/*
 * A single-method listener that receives an outcome, title and message text, channels, current and
 * next program lists, and a long named nextCacheTime, all in one call.
 */
package au.com.velriria.library.app.notification;

import au.com.velriria.library.app.type.TaskCallback;
import au.com.velriria.library.app.wrapper.entity.ChannelEntity;
import au.com.velriria.library.app.wrapper.entity.TVProgramItem;

import java.util.List;

public interface ITVProgramCallback {
    void onEvent(TaskCallback taskCallback, String title, String message,
                 List<ChannelEntity> channelList, List<TVProgramItem> programList,
                 List<TVProgramItem> nextProgramList,
                 long nextCacheTime);
}
