package au.com.velriria.library.utility.type;

/**
 * Connection state values.
 * */
public enum ConnectionState {
    Offline,
    Online,
    NoConnection
}
