/*
 * Groups shared constants: content type names, numeric request codes, share targets, image profile
 * names, file extensions and processing limits.
 */
package au.com.valvaza;

public class Constants {

    public static final String CHANNEL_TYPE = "channel";
    public static final String VOD_TYPE = "vod";
    /**
     * Six hours, since 6 * 60 = 360 minutes.
     */
    public static final int VOD_DATA_TTL_IN_MINUTES = 6 * 60;

    /**
     * The request codes 1, 2, 4, 8 and 3 (below) are all distinct, so each can be told apart from
     * the others by value.
     */
    public static final int PURCHASE_REQUEST = 1;
    public static final int PARENTAL_REQUEST = 2;
    public static final int SWITCH_OUT_REQUEST = 4;

    public static final int DisconnectedFromSTB = 8;

    public static final int CONCURRENCY_REQUEST = 3;

    public static String ID = "_id";

    public static final String FACEBOOK = "facebook";
    public static final String EMAIL = "email";
    public static final String SMS = "sms";
    public static final String TWITTER = "twitter";

    public static final int MOVIEBOX_PROVIDER_ID = 1;

	public static String DYNIMAGES_2FT_HDPI_PROFILENAME = "editorialgroup_2f_android_hdpi";
    public static String DYNIMAGES_1FT_HDPI_PROFILENAME = "editorialgroup_1f_android_hdpi";
    public static String DYNIMAGES_1FT_XHDPI_PROFILENAME = "editorialgroup_1f_android_xhdpi";
    public static final String TEMP_FILE_TYPE = ".tmp";
    public static final String MEDIA_FILE_TYPE = ".mpeg";

    /**
     * Caps the reviews processed for a single title at 4.
     */
    public static final int MAX_NUMBER_OF_RT_REVIEW_TO_PROCESS_PER_TITLE = 4;

}
