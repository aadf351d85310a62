package au.com.velriria.library.communication.type;

/**
 * Type of event returned by a task.
 */
public enum TaskEvent {

    /**
     * These are plain event kinds with no string value or parser.
     */
    Error,
    Completed,
    Update

}
