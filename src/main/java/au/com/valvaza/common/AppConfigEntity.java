/*
 * Holds app-wide settings as mutable static fields that any code can read or change without an
 * instance. Each enable/show field that takes a default copies it only once, when the class is
 * initialised, so a later change to a default does not reach it.
 */
package au.com.valvaza.common;

public class AppConfigEntity {
    public static boolean defaultRecordingsStreaming = false;
    public static boolean defaultRecordingsDownload = false;
	public static boolean defaultTvodOnDeviceHlsPlayback = false;
    public static boolean defaultSvodOnDeviceHlsPlayback = false;
    public static boolean defaultLiveTvOnDeviceHlsPlayback = false;
    public static boolean defaultHlsPlaybackOver3G = true;
    public static int defaultActivationInterval = 30000;
	public static boolean hasSetTopBox = true;
	public static boolean leftToRight = true;
	public static boolean showGetFetch = true;
	public static boolean showRegion = true;
	/**
	 * These initialisers read the default fields declared above them, so the defaults must stay
	 * declared first. Reordering them would break the initialisers.
	 */
	public static boolean enableTvodOnDeviceHlsPlayback = defaultTvodOnDeviceHlsPlayback;
    public static boolean enableSvodOnDeviceHlsPlayback = defaultSvodOnDeviceHlsPlayback;
    public static boolean enableLiveTvOnDeviceHlsPlayback = defaultLiveTvOnDeviceHlsPlayback;
    public static boolean showShareLink = true;
	public static boolean showCopyright = true;
	public static boolean showTvPlans = false;
    public static boolean showRecordingsStreaming = defaultRecordingsStreaming;
    public static boolean showRecordingsDownload = defaultRecordingsDownload;
    public static boolean analyticEnabled = true;
    public static int activationInterval = defaultActivationInterval;
    public static String languageCode = "en";
    public static boolean allowHlsPlaybackOver3G = defaultHlsPlaybackOver3G;
}
