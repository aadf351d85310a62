/*
 * Defines string constants and nothing else; each value spells out the constant's own name
 * exactly, with SMS_BODY as the single exception.
 */
package au.com.valvaza;

/**
 * Final and made only of static fields, so its members are read through the class name.
 */
public final class ActivityKeys {

    /**
     * All 43 values are distinct, so no two constants stand for the same key; a repeated value
     * would make two keys indistinguishable wherever values are matched.
     */
    public static final String SHOW_HEADER = "SHOW_HEADER";
    public static final String EPISODE_NAME = "EPISODE_NAME";
    public static final String PLAN_ID = "PLAN_ID";
    public static final String PLAN_NAME = "PLAN_NAME";
    public static final String SERIES_LINK_ID = "SERIES_LINK_ID";
    public static final String SERIES_TAG_ID = "SERIES_TAG_ID";
    public static final String CURRENT_POSITION = "CURRENT_POSITION";
    public static final String EPISODE_ID = "EPISODE_ID";
    public static final String BOOKMARK = "BOOKMARK";
    public static final String CONTENT_TYPE = "CONTENT_TYPE";
    public static final String CHANNEL_ID = "CHANNEL_ID";
    public static final String GENRE_NAME = "GENRE_NAME";
    public static final String MOVIE_ID = "MOVIE_ID";
    public static final String ITEM_ID = "ITEM_ID";
    public static final String TITLE = "TITLE";
    public static final String LOAD_DATA_TYPE = "LOAD_DATA_TYPE";
    public static final String GENRE_GROUPING_ID = "GENRE_GROUPING_ID";
    public static final String URL = "URL";
    public static final String INFO = "INFO";
    public static final String IS_TRAILER = "IS_TRAILER";
    public static final String FILE_NAME = "FILE_NAME";
    public static final String RECORDING_ID = "RECORDING_ID";
    public static final String PROGRAM_START_TIME = "PROGRAM_START_TIME";
    public static final String MAPPING_ID = "MAPPING_ID";
    public static final String SHUTDOWN = "SHUTDOWN";
    public static final String WATCH_LINEAR_CHANNEL = "WATCH_LINEAR_CHANNEL";
    public static final String SHOW_LIST = "SHOW_LIST";
    public static final String TAB_ID = "TAB_ID";
    public static final String DEVICE_ONLY_WATCHABLE = "DEVICE_ONLY_WATCHABLE";
    public static final String URL_LIST = "URL_LIST";
    public static final String CHECK_FOR_WIFI = "CHECK_FOR_WIFI";
    public static final String MESSAGE_ID = "MESSAGE_ID";
    public static final String PROVIDER_ID = "PROVIDER_ID";
    public static final String PROVIDER_NAME = "PROVIDER_NAME";
    public static final String GO_BACK = "GO_BACK";
    public static final String GO_TO = "GO_TO";
    public static final String PROGRAM_ID = "PROGRAM_ID";
    /**
     * Its value is lower case, unlike every other value here, so changing it to match the pattern
     * would change the key it stands for.
     */
    public static final String SMS_BODY = "sms_body";
    public static final String MOVIE_DISCOVERY_FILTER_AND_SORT = "MOVIE_DISCOVERY_FILTER_AND_SORT";
    public static final String WATCH_HLS = "WATCH_HLS";
    public static final String SHOW_ID = "SHOW_ID";
    /**
     * SHOW_ID and SHOW_KEY hold different values, so data stored under one is not found under the
     * other.
     */
    public static final String SHOW_KEY = "SHOW_KEY";
    public static final String SEARCH_QUERY = "SEARCH_QUERY";


}
