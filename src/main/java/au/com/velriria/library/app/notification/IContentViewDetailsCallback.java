/*
 * The listener for ContentViewDetails. The two data methods fire as each response is wrapped, and
 * onEventNotification fires once at the end with the final outcome, title and message.
 */
package au.com.velriria.library.app.notification;

import au.com.velriria.library.app.type.TaskCallback;
import au.com.velriria.library.app.wrapper.entity.VisualCatalogueData;
import au.com.velriria.library.app.wrapper.entity.VisualTitleData;

public interface IContentViewDetailsCallback {
    void onEventNotification(TaskCallback taskCallback, String title, String message);
    void onEventDetails(VisualTitleData visualTitleData);
    void onEventMoreLikeThis(VisualCatalogueData visualCatalogueData);
}
