/*
 * Turns each download lifecycle callback into a DeviceAnalytics event carrying the item's id and
 * name. Start and completion are paired through a per-item map of server-adjusted start times, so
 * the completion event can report how long the download took. Cancellation first flags the item as
 * deleted in the persistent store, then reports the event. The start map is synchronized because
 * callbacks for different items may arrive on different threads.
 */
package au.com.velriria.library.app.notification;

import au.com.velriria.library.app.task.DeviceAnalytics;
import au.com.velriria.library.app.type.AnalyticsDataKey;
import au.com.velriria.library.app.type.AnalyticsEvent;
import au.com.velriria.library.utility.app.BaseActivity;
import au.com.velriria.library.utility.common.Functionality;
import au.com.velriria.library.video.download.manager.PersistentManager;
import au.com.velriria.library.video.download.notifier.IDownloadTaskNotifier;
import au.com.velriria.library.video.entity.DownloadItem;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public abstract class DownloadTaskNotifierAdapter implements IDownloadTaskNotifier
{
    /**
     * Server-adjusted milliseconds of the latest onDownloadStarted on this notifier instance.
     */
    private long downloadStartTimeStamp;

    /**
     * Server-adjusted start milliseconds per item id, stamped by onDownloadStarted and read by
     * onDownloadCompleted.
     */
    private final Map<String, Long> downloadStartTimeStamps = Collections.synchronizedMap(new HashMap<String, Long>());

    @Override
    public void onDownloadStarted(final DownloadItem downloadItem)
    {
        // The data map is an anonymous HashMap subclass whose initializer block runs while it is
        // built, so the start time is stamped and stored before DeviceAnalytics.add receives the
        // map.
        DeviceAnalytics.add(AnalyticsEvent.DownloadStarted, new HashMap<AnalyticsDataKey, String>(){{
            downloadStartTimeStamp = Functionality.currentTimeAccordingToServer();
            downloadStartTimeStamps.put(downloadItem.getItemId(), downloadStartTimeStamp);
            put(AnalyticsDataKey.VodTitleId, downloadItem.getItemId());
            put(AnalyticsDataKey.ItemName, downloadItem.getItemName());
        }});
    }

    @Override
    public void onDownloadCompleted(final DownloadItem downloadItem)
    {
        DeviceAnalytics.add(AnalyticsEvent.DownloadCompleted, new HashMap<AnalyticsDataKey, String>(){{
            // The start time is removed rather than read, so it serves one completion only. A
            // completion with no recorded start still reports the event but without
            // DownloadDuration.
            final Long startTimeStamp = downloadStartTimeStamps.remove(downloadItem.getItemId());
            put(AnalyticsDataKey.VodTitleId, downloadItem.getItemId());
            put(AnalyticsDataKey.ItemName, downloadItem.getItemName());
            if (startTimeStamp != null)
            {
                // Integer division truncates: a start at 1,000,000 ms and completion at 1,095,500
                // ms gives 95 seconds.
                long timeSpentToDownload = (Functionality.currentTimeAccordingToServer() - startTimeStamp) / 1000; // Converting time milliseconds to seconds
                put(AnalyticsDataKey.DownloadDuration, String.valueOf(timeSpentToDownload));
            }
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

        // The top activity is the context for the persistent store, and the item is flagged before
        // the cancel event is reported.
        PersistentManager.getInstance(baseActivity).flagDownloadedItemAsDeleted(itemId);

        DeviceAnalytics.add(AnalyticsEvent.DownloadCanceled, new HashMap<AnalyticsDataKey, String>(){{
            put(AnalyticsDataKey.VodTitleId, itemId);
            put(AnalyticsDataKey.ItemName, itemName);
        }});
    }
}
