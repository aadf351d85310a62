/*
 * A single-method listener that receives only an outcome value.
 */
package au.com.velriria.library.app.notification;

import au.com.velriria.library.app.type.TaskCallback;

public interface IVerySimpleCallback {
    void onEvent(TaskCallback taskCallback);
}
