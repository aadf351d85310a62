package au.com.velriria.library.communication.notification;

import au.com.velriria.library.communication.entity.ConcurrencyResponse;
import au.com.velriria.library.communication.type.RequestState;
import au.com.velriria.library.communication.type.TaskEvent;

/**
 * Receives each task event and request state together with the concurrency response.
 */
public interface IBulkConcurrencyCallback
{
    /**
     * Used to notify the consumer of events in the IBulkConcurrencyCallback.
     */
    void onEvent (TaskEvent taskEvent, RequestState requestState, ConcurrencyResponse response);
}
