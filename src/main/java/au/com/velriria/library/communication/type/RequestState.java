/*
 * Lists states a client request can reach, from connecting and retrying to success, timeouts and
 * errors, as plain constants without labels.
 */
package au.com.velriria.library.communication.type;

/**
 * Communication state between the client and server.
 */
public enum RequestState {
    CommunicationError,
    Connecting,
    ConnectionProblem,
    ConnectionTimeout,
    InvalidLogin,
    LoginSuccessful,
    ReadTimeout,
    ReadingStream,
    ReAuthenticating,
    Retry,
    ServerCommunicationLimitReached,
    Successful,
    UriInvalid,
    UnexpectedException;
}
