/*
 * Callback contract for a concurrency result: the result type, title and subtitle, TV devices,
 * manageable device IDs, the concurrency limit, remaining and used counts, and one millisecond
 * value.
 */
package au.com.velriria.library.app.notification;

import au.com.velriria.library.app.type.TaskCallback;
import au.com.velriria.library.communication.entity.concurrency.ConcurrencyDevice;

import java.util.List;

public interface IConcurrencyExpandedCallback {

    void onCallback(TaskCallback type,
                    String title,
                    String subtitle,
                    List<ConcurrencyDevice> tvDevices,
                    List<String> manageableDevices,
                    int concurrencyLimit,
                    int remainingDeviceLimit,
                    long millis,
                    int totalUsedLimit);
}
