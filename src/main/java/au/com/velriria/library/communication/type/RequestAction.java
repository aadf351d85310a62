package au.com.velriria.library.communication.type;

/**
 * What a list request does with the server's list: fetch it, or add or remove one item.
 */
public enum RequestAction {
    Get,
    Add,
    Remove
}
