package au.com.velriria.library.communication.notification;

import au.com.velriria.library.communication.entity.TeamInfoResponse;
import au.com.velriria.library.communication.type.RequestState;
import au.com.velriria.library.communication.type.TaskEvent;

/**
 * signature for a request with team info as a response
 */

public interface ITeamInfoCallback {

    /**
     * Reports a task event and request state with the parsed team info response.
     */
    void onEvent(TaskEvent event, RequestState state, TeamInfoResponse response);

}
