/*
 * A single-method listener that receives an outcome together with one long value.
 */
package au.com.velriria.library.app.notification;

import au.com.velriria.library.app.type.TaskCallback;

public interface ILong {
    void onCallback(TaskCallback taskCallback, long value);
}
