/*
 * Callback contract for a channel request: task event, request state, and TitleItem values keyed
 * by string.
 */
package au.com.velriria.library.communication.notification;

import au.com.velriria.library.communication.entity.catalogue.TitleItem;
import au.com.velriria.library.communication.type.RequestState;
import au.com.velriria.library.communication.type.TaskEvent;

import java.util.Map;

/**
 *  signature for a request that returns channel10 info
 */

public interface IChannel10Callback {

    /**
     * AllChannelsRequestForV3API passes null for the map except after a successful parse.
     */
    void onEvent(TaskEvent event, RequestState state, Map<String, TitleItem> channel10Map);
}
