/*
 * Groups string keys and integer codes that other code shares, as public static constants, with
 * comments marking the screen area each group serves. The strings are literals matched by exact,
 * case-sensitive value. Several ints are built by adding an offset to a base constant, so changing
 * a base moves everything derived from it. Java inlines static final primitives and string
 * literals into the classes that use them, so a changed value only reaches those classes once they
 * are recompiled.
 */
package au.com.velriria.library.utility.common;

/**
 * Turns off unused-member warnings for the whole class, so a constant that loses its last
 * reference is not flagged.
 */
@SuppressWarnings("unused")
public class DataItemKey {

    // General recurring use
    public static final String TYPE = "type";

    // Onboarding
    public static final String COME_FROM = "come_from";
    /**
     * Some values are upper case, like "PURCHASE_RESULT", and others lower case, like "come_from".
     * Lookups compare the exact string, so writer and reader must both use the same constant
     * rather than a retyped literal.
     */
    public static final String PURCHASE_RESULT = "PURCHASE_RESULT";
    public static final String SIGNOUT_WITHOUT_POPUP = "SIGNOUT_WITHOUT_POPUP";

    // Activation
    public static final String ACTIVATION_CODE = "activation_code";
    public static final String ERROR_MESSAGE = "error_message";

    //Purchase and Account
    public static final int PURCHASE_REQUEST = 13000;
    public static final String PURCHASE_DETAILS = "purchase_details";
    public static final String NAME = "name";
    public static final String ENTITLED = "entitled";
    public static final String VERSION_UPDATE = "VERSION_UPDATE";

    // Content Details
    public static final int CONTENT_DETAIL_SEASON_SELECTION = 110000;
    public static final String ITEM_ID = "item_id";
    public static final String PLAY_BACK_REQUESTED = "play_back_requested";

    public static final String FIRST_START_CHANNEL = "first_start_channel";
    public static final String PROGRAM_HWW_ID = "program_hww_id";

    public static final String PROGRAM_INFO = "program_info";

    public static final String VISUAL_TITLE_ID = "visual_title_id";
    public static final String VISUAL_PLAYER_IS_TRAILER = "visual_player_is_trailer";
    public static final String VISUAL_ON_PLAYER_EXIT = "visual_on_player_exit";

    public static final String EPG_DETAIL_WRAPPER = "epg_detail_wrapper";
    public static final String EPISODE_DETAIL_AND_DURATION = "episode_detail_and_duration";


    public static final String REQUEST_CODE = "REQUEST_CODE";
    public static final String PARENTAL_FROM = "parental_from";
    public static final String PIN_ACTIVITY_REQUEST = "pin_activity_request";
    public static final String IS_SMALL_DEVICE = "is_small_device";
    public static final String TEXT_HEADER_ACTIVITY = "text_header_activity";
    public static final String TEXT_DESC_PIN = "text_desc_pin";
    /**
     * The string reads "text_pin_title1" while the name reads TITLE_PIN, so a search for the
     * stored key has to use the value and not the name.
     */
    public static final String TEXT_TITLE_PIN1 = "text_pin_title1";
    public static final String TEXT_TITLE_PIN2 = "text_pin_title2";
    public static final String TEXT_PRICE_PIN = "text_price_pin";
    public static final String TEXT_TITLE_PIN_NUMBER = "text_title_pin_number";
    public static final String TEXT_FOOTER_PIN_NUMBER = "text_footer_pin_number";
    public static final String TEXT_FOOTER_PIN_NUMBER2 = "text_footer_pin_number2";
    public static final String TEXT_FOOTER_PIN_NUMBER3 = "text_footer_pin_number3";
    /**
     * ACTIVATION is 15007, which lies between ERROR_INVALID_COOKIE (15006) and ERROR_TEAM_TAGS
     * (15008). The offsets derived from ERROR_INVALID_COOKIE skip +1 and +2 so that they do not
     * land on these two values.
     */
    public static final int ACTIVATION = 15007;
    public static final String HLS_URL  = "hls_url";
    public static final String BACKGROUND_NOTIFICATION_ID = "fetch_notification_id";
    public static final String SELECTED_OPTION_VALUE = "SELECTED_OPTION_VALUE";
    // CUSTOM ALERT DIALOG Data items constants list

    public static final String MAIN_BUTTON_LABEL = "main_button_label";
    /**
     * The dialog button codes share the 15000 series with the error codes: 15000 through 15010,
     * then 15012 and 15013, with no two constants equal.
     */
    public static final int MAIN_BUTTON_REQUEST = 15001;
    public static final String ALTERNATIVE_BUTTON_LABEL = "alternative_button_label";
    public static final int ALTERNATIVE_BUTTON_REQUEST = 15002;
    public static final String ERROR_TITLE = "error_title";
    public static final String ALERT_TITLE = "alert_title";
    public static final String ALERT_BODY = "alert_body";


    public static final int ERROR_FRAGMENT_REQUEST_CONFIRM_PIN = 15003;
    public static final int ERROR_ACTIVITY_REQUEST_ACTIVATION_CODE = 15000;
    public static final int ERROR_ACTIVITY_REQUEST_SET_PIN = 15004;
    public static final int ERROR_ACTIVITY_OFFLINE = 15005;
    public static final int ERROR_TEAM_TAGS = 15008;
    /**
     * This is the base for the four codes that follow. Changing it shifts all four, and they could
     * then meet the literal 15007 or 15008.
     */
    public static final int ERROR_INVALID_COOKIE = 15006;//error_invalid_cookie
    /**
     * 15006 + 3 = 15009.
     */
    public static final int ERROR_ISP_PAYMENT_DENIED = ERROR_INVALID_COOKIE + 3;//error_isp_payment_denied
    public static final int ERROR_NOT_ACTIVATED = ERROR_INVALID_COOKIE + 4;//error_not_activated
    /**
     * 15006 + 6 = 15012, so 15011 is left unassigned between ERROR_NOT_ACTIVATED (15010) and this
     * code.
     */
    public static final int ERROR_PAYMENT_FAILED = ERROR_INVALID_COOKIE + 6;//error_payment_failed
    public static final int MANAGEMENTACCOUNT = ERROR_INVALID_COOKIE + 7;//error_management_account
    // Recording Options
    public static final String ROOT_PARENT_ID = "root_parent_id";
    /**
     * FAILURE, SET_PIN and VALIDATE_PIN are derived from this base as 12001, 12002 and 12003.
     * CANCELLED is a separate literal, 12005, and does not follow the base.
     */
    public static final int SUCCESS = 12000;
    public static final int FAILURE = SUCCESS + 1;
    public static final int SET_PIN = SUCCESS + 2;
    public static final int VALIDATE_PIN = SUCCESS + 3;
    /**
     * The 110xx codes here and in the account group are literals: 11001–11008, 11010, 11011 and
     * 11013. No two of them are equal.
     */
    public static final int UPDATE_DUE_TO_CLOSE = 11004;
    public static final int ACTIVATION_ACTIVITY_FROM_BUY = 11001;
    public static final int ACTIVATION_ACTIVITY_FROM_WISHLIST = 11002;
    public static final int ACTIVATION_ACTIVITY_FROM_REMOTE_COMMAND = 11006;
    public static final int CONTENT_ACTIVITY_FROM_WISHLIST = 11003;
    public static final String ALARM_TIME = "alarm_time";
    public static final String URL = "url";
    /**
     * This holds the same string, "url", as URL above, so putting a value under either constant
     * reads back under both.
     */
    public static final String WTW_URL = "url";
    public static final String WTW_RESPONSE = "wtw_response";
    public static final String BACKGROUND_COLOR = "background_color";
    public static final String SHOW_CONTENT = "SHOW_CONTENT";
    public static final String IMAGE_URL = "image_url";
    public static final String TITLE_ID = "title_id";
    public static final String SUB_TYPE = "sub_type";
    public static final String PLAYER_PARAMETERS = "player_parameters";
    public static final String START_PLAYER_LOCALLY = "start_player_locally";
    public static final String PIN = "pin";
    public static final int CANCELLED = 12005;
    public static final String INTEGRATED_TITLE_URL = "integrated_title_url";
    public static final String PROMOTION = "PROMOTION";
    public static final String SERIES_TAG_LIST = "SERIES_TAG_LIST";
    public static final String PROGRAM_START_POINT = "program_start_point";
    public static final int RECORDING_OPTIONS_DETAILS_START = 17000;
    /**
     * Each code in this chain adds one to the previous: 17001, 17002, 17003 and 17004.
     */
    public static final int RECORDING_OPTIONS_DETAILS_END = RECORDING_OPTIONS_DETAILS_START + 1;
    public static final int SERIES_TAG_OPTIONS_DETAILS_STORAGE_SETTINGS = RECORDING_OPTIONS_DETAILS_END + 1;
    public static final int SERIES_TAG_OPTIONS_REORDER_PRIORITIES = SERIES_TAG_OPTIONS_DETAILS_STORAGE_SETTINGS + 1;
    public static final int SERIES_TAG_OPTIONS_SEASON_SETTINGS = SERIES_TAG_OPTIONS_REORDER_PRIORITIES + 1;
    /**
     * This is the same int, 17004, as SERIES_TAG_OPTIONS_SEASON_SETTINGS, so comparing against one
     * matches the other.
     */
    public static final int OPTIONS_FRAGMENT_DISPLAYED = SERIES_TAG_OPTIONS_SEASON_SETTINGS;
    /**
     * The '&' is an ordinary character inside the key, not a separator.
     */
    public static final String GENERIC_TC = "generic_t&c";
    public static final String NO_ENTITLEMENTS = "no_entitlements";
    public static final int TERMS_CONDITIONS_REQUEST = 14000;
    public static final String RECORDING_ENTITY = "recording_entity";
    public static final String CHANNEL_ENTITY = "channel_entity";
    public static final String CHANNEL_ID = "channel_id";
    // Seasons
    public static final String VOD_IS_RESTRICTED = "vod_is_restricted";
    /**
     * These account selection codes sit in the same 110xx range as the activation and content
     * codes above, and no two of them are equal.
     */
    public static final int ACCOUNT_PLAYBACK_DEVICE_SELECTION = 11007;
    public static final int ACCOUNT_SET_TOP_BOX_SELECTION = 11005;
    public static final int ACCOUNT_DOWNLOAD_QUALITY_SELECTION = 11008;
    public static final int ACCOUNT_MOBILE_DATA = 11011;
    public static final int ACCOUNT_VIBRATION = 11010;
    public static final String SELECTED_DOWNLOAD_QUALITY ="selected_download_quality";
    public static final String SELECTED_PLAYBACK_DEVICE ="selected_playback_device";
    public static final String VIBRATION_STATUS ="VIBRATION_STATUS";
    public static final int ACCOUNT_CONTINUE_WATCHING = 11013;
    public static final int ACCOUNT_RESTRICTED = 16000;
    /**
     * The value does not spell the constant's name, so only the value counts when matching stored
     * data.
     */
    public static final String TARGET_STB_TYPE = "GARGET_STB_TYPE";
    /**
     * The value adds a "_BOOLEAN" suffix to the name. Readers must use this constant, not the bare
     * name, as the key.
     */
    public static final String MOBILE_STATUS ="MOBILE_STATUS_BOOLEAN";
    /**
     * At 9000000 this value is far outside the 11000–17004 and 110000 ranges used by the other int
     * codes.
     */
    public static final int CONCURRENCY_ERROR_ID = 9000000;
    /**
     * A dotted string, unlike the short underscore keys elsewhere in the class.
     */
    public static final String NOTIFICATIONS_SHARED_PREFERENCES = "com.fetchtv.notitifications.shared_preferences";
    public static final String NOTIFICATION_NAME = "fetch";
    public static final String NOTIFICATION_ID = "notification_id";
    public static final String NOTIFICATION_MINUTES_BEFORE = "minutes_before";
    public static final String PROGRAM_ID = "PROGRAM_ID";
    public static final String NOTIFICATION_CHANNEL = "fetch_channel";
    public static final String NOTIFICATION_CONCURRENCY_CHANNEL = "fetch_concurrency_channel";
    public static final String CLICK_ACTION = "click_action";
    public static final String TASK_CALL_BACK = "task_call_back";

    // Search
    public static final String SEARCH_STRING = "search_string";
    //Alert and Reminder
    public static final String FROM_IN_PLAYER_PIN_CHECK = "from_in_player_pin_check";
    public static final String PROGRAM_DESCRIPTION = "program_description";
    public static final String CONTENT_TYPE ="content_type";
    public static final String TV_PROGRAM_ITEM = "tv_program_item";
    public static final String CONTINUE_WATCHING_STATUS = "CONTINUE_WATCHING_STATUS";
    public static final String BOOKMARK_POSITION = "bookmark_position";
    public static String PROGRAM_START_TIME = "program_start_time";
    public static final String NOTIFICATION  = "notification";
    public static final String PLAY_DOWNLOAD_ITEM = "play_download_item";
    public static final String SELECTED_SEASON_ID = "selected_season_id";
    public static final String DEFAULT_ACCOUNT_MENU = "default_account_menu";

    /**
     * This string differs from NOTIFICATION ("notification") and from NOTIFICATION_ID, so each of
     * the three names a separate entry.
     */
    public static final String NOTIFICATION_WORK  = "fetch_notification_work";
    public static final String NOTIFICATION_HASH  = "notification_hash";

}
