/*
 * Maps the lowercase asset labels used in communication to enum constants. toType searches all
 * constants case-insensitively and falls back to Undefined.
 */
package au.com.velriria.library.communication.type;

/**
 * Type of asset
 */
public enum Asset {


    HlsMain("hlsmain"),
    HlsTrailer("hlstrailer"),
    NormTrailer("norm_trailer"),
    PhoneHighTrailer("phone_high_trailer"),
    PhoneLowTrailer("phone_low_trailer"),
    TabletHighTrailer("tablet_high_trailer"),
    TabletLowTrailer("tablet_low_trailer"),
    Undefined(null);


    private Asset(String value) {
        this.value = value;
    }
    private String value;

    public String getValue() {
        return value;
    }

    public static Asset toType(String value){

        Asset result = Undefined;
        if(value != null) {
            for (Asset type : Asset.values()) {
                // Undefined holds null and equalsIgnoreCase(null) is false, so Undefined is only
                // ever the default. For example, "HLSMAIN" returns HlsMain.
                if (value.equalsIgnoreCase(type.value)) {
                    result = type;
                    break;
                }
            }
        }

        return result;
    }
}
