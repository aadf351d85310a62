/*
 * Callback contract for a bulk concurrency result: the result type, title and subtitle, TV
 * devices, manageable device IDs, the concurrency limit, remaining and used counts. Unlike the
 * single variant, it carries retry intervals as a string-keyed map of longs.
 */
package au.com.velriria.library.app.notification;

import au.com.velriria.library.app.type.TaskCallback;
import au.com.velriria.library.communication.entity.concurrency.ConcurrencyDevice;

import java.util.List;
import java.util.Map;

public interface IBulkConcurrencyExpandedCallback {

    void onCallback(TaskCallback type,
                    String title,
                    String subtitle,
                    List<ConcurrencyDevice> tvDevices,
                    List<String> manageableDevices,
                    int concurrencyLimit,
                    int remainingDeviceLimit,
                    Map<String, Long> retryIntervals,
                    int totalUsedLimit);
}
