/*
 * Lists content sub types, such as series, episode and the catch-up and reverse variants. toType
 * is the way in from label text, falling back to Undefined when nothing matches.
 */
package au.com.velriria.library.communication.type;

import java.io.Serializable;

/**
 * Sub type of the content.
 */
public enum ContentSubType implements Serializable {

    Series("series"),
    Season("season"),
    Episode("episode"),
    Movie("movie"),
    CatchUpSeason("catchup_season"),
    CatchUpSeries("catchup_series"),
    CatchUpProgram("catchup_program"),
    CatchupSet("catchup_set"),
    Trailer("trailer"),
    FTAChannel("fta"),
    ReverseFta("reverseFta"),
    ReverseHls("reverseHls"),
    ReverseAVC("reverseAvc"),
    Undefined("");


    private ContentSubType(String value) {
        this.value = value;
    }
    private String value;

    public String getValue() {
        return value;
    }

    /**
     * The input is lowercased, then compared with each value lowercased. The first match wins. Null
     * input gives Undefined.
     */
    public static ContentSubType toType(String value){

        ContentSubType result = Undefined;
        if(value != null) {

            value = value.toLowerCase();

            for (ContentSubType type : ContentSubType.values()) {
                // The stored value is lowercased too because ReverseFta, ReverseHls and ReverseAVC
                // hold mixed-case labels; without it those inputs would become Undefined. For
                // example, "REVERSEFTA" becomes "reversefta" and matches ReverseFta.
                if (value.equals(type.value.toLowerCase())) {
                    result = type;
                    break;
                }
            }
        }

        return result;
    }
}
