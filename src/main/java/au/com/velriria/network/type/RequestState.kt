package au.com.velriria.network.type

/**
 * States for request processing
 */
enum class RequestState {

    /**
     * Adding or moving a constant shifts the ordinal of every constant after it.
     */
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
    UnexpectedException

}
