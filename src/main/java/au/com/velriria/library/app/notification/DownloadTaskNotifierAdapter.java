package au.com.velriria.library.app.notification;

import au.com.velriria.library.app.task.DeviceAnalytics;
import au.com.velriria.library.app.type.AnalyticsDataKey;
import au.com.velriria.library.app.type.AnalyticsEvent;
import au.com.velriria.library.utility.app.BaseActivity;
import au.com.velriria.library.utility.common.Functionality;
import au.com.velriria.library.video.download.manager.PersistentManager;
import au.com.velriria.library.video.download.notifier.IDownloadTaskNotifier;
import au.com.velriria.library.video.entity.DownloadItem;

import java.util.HashMap;

/**
 * Reports each download lifecycle callback to DeviceAnalytics with the title id and name.
 * Subclasses supply the remaining notifier methods.
 */
public abstract class DownloadTaskNotifierAdapter implements IDownloadTaskNotifier
{
    /**
     * Server-adjusted milliseconds stamped by onDownloadStarted and read by onDownloadCompleted. A
     * single field per notifier instance.
     */
    private long downloadStartTimeStamp;

    @Override
    public void onDownloadStarted(final DownloadItem downloadItem)
    {
        DeviceAnalytics.add(AnalyticsEvent.DownloadStarted, new HashMap<AnalyticsDataKey, String>(){{
            // Runs inside the map's initializer block, so the start time is stamped while building
            // the payload and before DeviceAnalytics.add receives it.
            downloadStartTimeStamp = Functionality.currentTimeAccordingToServer();
            put(AnalyticsDataKey.VodTitleId, downloadItem.getItemId());
            put(AnalyticsDataKey.ItemName, downloadItem.getItemName());
        }});
    }

    @Override
    public void onDownloadCompleted(final DownloadItem downloadItem)
    {
        DeviceAnalytics.add(AnalyticsEvent.DownloadCompleted, new HashMap<AnalyticsDataKey, String>(){{
            // Whole seconds, truncated. A start at 10,000 ms and completion at 75,500 ms gives 65.
            long timeSpentToDownload = (Functionality.currentTimeAccordingToServer() - downloadStartTimeStamp) / 1000; // Converting time milliseconds to seconds
            put(AnalyticsDataKey.VodTitleId, downloadItem.getItemId());
            put(AnalyticsDataKey.ItemName, downloadItem.getItemName());
            put(AnalyticsDataKey.DownloadDuration, String.valueOf(timeSpentToDownload));
        }});
    }

    @Override
    public void onDownloadPaused(final DownloadItem downloadItem)
    {
        DeviceAnalytics.add(AnalyticsEvent.DownloadPaused, new HashMap<AnalyticsDataKey, String>(){{
            put(AnalyticsDataKey.VodTitleId, downloadItem.getItemId());
            put(AnalyticsDataKey.ItemName, downloadItem.getItemName());
        }});
    }

    @Override
    public void onDownloadResumed(final DownloadItem downloadItem)
    {
        DeviceAnalytics.add(AnalyticsEvent.DownloadResumed, new HashMap<AnalyticsDataKey, String>(){{
            put(AnalyticsDataKey.VodTitleId, downloadItem.getItemId());
            put(AnalyticsDataKey.ItemName, downloadItem.getItemName());
        }});
    }

    @Override
    public void onDownloadDeleted(final String itemId, final String itemName)
    {
        DeviceAnalytics.add(AnalyticsEvent.DownloadDeleted, new HashMap<AnalyticsDataKey, String>(){{
            put(AnalyticsDataKey.VodTitleId, itemId);
            put(AnalyticsDataKey.ItemName, itemName);
        }});
    }

    @Override
    public void onDownloadCanceled(final String itemId, final String itemName)
    {
        final BaseActivity baseActivity = BaseActivity.getTopActivity();

        // The item is flagged as deleted in persistent storage before the cancel is reported. The
        // top activity serves as the context.
        PersistentManager.getInstance(baseActivity).flagDownloadedItemAsDeleted(itemId);

        DeviceAnalytics.add(AnalyticsEvent.DownloadCanceled, new HashMap<AnalyticsDataKey, String>(){{
            put(AnalyticsDataKey.VodTitleId, itemId);
            put(AnalyticsDataKey.ItemName, itemName);
        }});
    }
}
