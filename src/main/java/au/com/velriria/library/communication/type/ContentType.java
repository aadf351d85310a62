/*
 * Lists the primary kinds of on-screen content, each tied to a lowercase label, and turns a label
 * into its constant, with Undefined for null or unmatched input.
 */
package au.com.velriria.library.communication.type;

/**
 *  Primary object type for the content on screen.
 */
public enum ContentType {

    Application("application"),
    Channel("channel"),
    VirtualChannel("virtual_channel"),
    Download("download"),
    Genre("genre"),
    ManageAccount("manage_account"),
    Movies("movies"),
    Shows("shows"),
    SeriesTags("series_tags"),
    ScheduledRecordings("scheduled_recordings"),
    Recorded("recorded"),
    RecentlyDeleted("recently_deleted"),
    CastAndCrew("cast_and_crew"),
    EPG("epg"),
    Program("epg_program"),
    StartOver("start_over"),
    ThirdPartyAVC("third_party_avc"),
    Undefined("");


    private ContentType(String value) {
        this.value = value;
    }
    private String value;

    public String getValue() {
        return value;
    }

    public static ContentType toType(String value){

        ContentType result = Undefined;
        if(value != null) {

            value = value.toLowerCase();

            for (ContentType type : ContentType.values()) {
                // Only the input is lowercased, which works because every stored label is already
                // lowercase; a mixed-case label added here would never match. For example,
                // "EPG_PROGRAM" becomes "epg_program" and yields Program.
                if (value.equals(type.value)) {
                    result = type;
                    break;
                }
            }
        }

        return result;
    }
}
