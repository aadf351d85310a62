/*
 * Names the asset sources and parses a source label case-insensitively, returning Undefined for
 * null or unknown labels.
 */
package au.com.velriria.library.communication.type;

/**
 * Type of asset source
 */
public enum Source {

    Hls("hls"),
    Main("main"),
    Mobile("mobile"),
    VirtualPlaylist("virtual_playlist"),
    Dvb("dvb"),
    Undefined(null);


    private Source(String value) {
        this.value = value;
    }
    private String value;

    public String getValue() {
        return value;
    }

    public static Source toType(String value){

        Source result = Undefined;
        if(value != null) {
            for (Source type : Source.values()) {
                // Undefined's null value never equals any input here, so it comes only from the
                // default. For example, "DVB" gives Dvb.
                if (value.equalsIgnoreCase(type.value)) {
                    result = type;
                    break;
                }
            }
        }

        return result;
    }
}
