/*
 * A single-method listener that receives an outcome with title and message text.
 */
package au.com.velriria.library.app.notification;

import au.com.velriria.library.app.type.TaskCallback;

public interface ISimpleCallback {
    void onEvent(TaskCallback taskCallback, String title, String message);
}
