/*
 * Bundles a TaskEvent, a RequestState and a boolean restriction flag into one event object. All
 * three are set only in the constructor and have getters but no setters, so each instance keeps
 * the values it was built with.
 */
package au.com.velriria.library.communication.events;

import au.com.velriria.library.communication.type.RequestState;
import au.com.velriria.library.communication.type.TaskEvent;

public class ServerCommunicationLimitReachedEvent {

  private TaskEvent taskEvent;
  private RequestState requestState;
  private boolean restrictServerCommunication;

  public ServerCommunicationLimitReachedEvent(TaskEvent taskEvent, RequestState requestState, boolean restrictServerCommunication) {
    this.taskEvent = taskEvent;
    this.requestState = requestState;
    this.restrictServerCommunication = restrictServerCommunication;
  }

  public TaskEvent getTaskEvent() {
    return taskEvent;
  }

  public RequestState getRequestState() {
    return requestState;
  }

  public boolean isRestrictServerCommunication() {
    return restrictServerCommunication;
  }
}
