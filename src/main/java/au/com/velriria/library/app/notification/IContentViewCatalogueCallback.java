/*
 * A single-method listener that receives an outcome, title and message text, a catalogue count and
 * a list of VisualDataEntity items.
 */
package au.com.velriria.library.app.notification;

import au.com.velriria.library.app.type.TaskCallback;
import au.com.velriria.library.app.wrapper.entity.VisualDataEntity;

import java.util.List;

public interface IContentViewCatalogueCallback {
    void onEvent(TaskCallback taskCallback, String title, String message, int catalogueNetCount, List<VisualDataEntity> catalogueList);
}
