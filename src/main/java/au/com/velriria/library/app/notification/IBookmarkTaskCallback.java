/*
 * Callback contract for a bookmark task, passing its result type, a title and subtitle, and
 * bookmarks keyed by string.
 */
package au.com.velriria.library.app.notification;

import au.com.velriria.library.app.type.TaskCallback;
import au.com.velriria.library.utility.type.Bookmark;

import java.util.Map;

public interface IBookmarkTaskCallback {

    void onEvent(TaskCallback type, String title, String subtitle, Map<String, Bookmark> bookmarks);

}
