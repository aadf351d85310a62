/*
 * Holds the keys that identify tab items. Recordings maps to the singular "recording", and no
 * lookup from text is provided.
 */
package au.com.velriria.library.communication.type;

/**
 * Keys of tab items.
 */
public enum TabItemHashKey {

    Download("download"),
    Recordings("recording"),
    Genera("genera"),
    ManageAccount("manage_account");

    private TabItemHashKey(String value) {
        this.value = value;
    }
    private String value;

    public String getValue() {
        return value;
    }


}
