/*
 * A single-method listener that receives an outcome, title and message text, and a list of
 * VisualDataEntity entries named for cast and crew.
 */
package au.com.velriria.library.app.notification;

import au.com.velriria.library.app.type.TaskCallback;
import au.com.velriria.library.app.wrapper.entity.VisualDataEntity;

import java.util.List;

public interface IContentViewSearchCastAndCrewCallback {
    void onEvent(TaskCallback taskCallback, String title, String message, List<VisualDataEntity> castandcrewDataList);
}
