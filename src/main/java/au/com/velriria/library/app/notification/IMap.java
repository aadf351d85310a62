/*
 * A single-method listener that receives an outcome together with a map of long values keyed by
 * String.
 */
package au.com.velriria.library.app.notification;

import au.com.velriria.library.app.type.TaskCallback;

import java.util.Map;

public interface IMap {
    void onCallback(TaskCallback taskCallback, Map<String, Long> valueMap);
}
