/*
 * Callback interface that reports a NotificationType to its implementer.
 */
package au.com.velriria.library.video.download.notifier;

import au.com.velriria.library.video.util.type.NotificationType;

public interface IActionListener {
    void onNotify(NotificationType notificationType);
}
