/*
 * Keeps the user's download quality in static fields: it is loaded from PreferenceManager when the
 * singleton is first created and written back on every change. The constructor registers the
 * instance with the EventBus. getInstance must have received a non-null context before
 * setDownloadQuality runs, because the stored context is used to reach the preferences.
 */
package au.com.velriria.library.app.common;

import android.content.Context;

import au.com.velriria.library.utility.events.EventBus;

public class DownloadQualityManager {

    private static final String TAG = "DownloadQualityManager";

    private static DownloadQualityManager downloadQualityManager;
    private static DownloadQuality downloadQuality;
    private static Context context;

    private DownloadQualityManager(){
        // register with the event bus on a new thread
        EventBus.getInstance().registerOnNewThread(this);
    }

    /**
     * The first call reads the saved name, so a null context there throws; later calls only
     * replace the stored context when the new one is non-null.
     */
    public static DownloadQualityManager getInstance(Context context) {
        if (downloadQualityManager == null) {
            downloadQualityManager = new DownloadQualityManager();
            downloadQuality =  DownloadQuality.getByName(PreferenceManager.getInstance(context.getApplicationContext()).getDownloadQuality());
        }
        if (downloadQuality == null) {
            downloadQuality = DownloadQuality.AlwaysAsk;
        }

        if(context != null ) {
            DownloadQualityManager.context = context;
        }
        return downloadQualityManager;
    }

    // Get selected download quality
    public DownloadQuality getSelectedDownloadQuality() {
        return downloadQuality;
    }

    /**
     * Saves the display name, which getByName reads back on the next start.
     */
    public void setDownloadQuality(DownloadQuality downloadQuality) {
        DownloadQualityManager.downloadQuality = downloadQuality;
        PreferenceManager.getInstance(DownloadQualityManager.context).setDownloadQuality(DownloadQualityManager.downloadQuality.getName());
    }

    public enum DownloadQuality {

        AlwaysAsk("Always ask"),
        Low("Low"),
        Medium("Medium"),
        High("High");

        public String name;

        DownloadQuality(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        /**
         * Matches display names without regard to case, so "high" gives High; any other string,
         * including null, gives Low.
         */
        public static DownloadQuality getByName(String name) {
            for (DownloadQuality downloadQuality : values()) {
                if (downloadQuality.name.equalsIgnoreCase(name)) {
                    return downloadQuality;
                }
            }
            return DownloadQuality.Low;
        }
    }
}
