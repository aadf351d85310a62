/*
 * Callbacks from a player view: errors logged with an item id and code, player actions for an
 * item, swipe gestures, and a request to fill a ListView within a parent layout.
 */
package au.com.velriria.library.video.notification;

import android.view.View;
import android.widget.ListView;

import au.com.velriria.library.utility.type.SwipeDirection;
import au.com.velriria.library.video.util.type.PlayerAction;

public interface IPlayerViewListener {
    void logPlayerError(long itemId, String errorCode, String errorMessage);

    void onPlayerEvent(PlayerAction playerAction, long itemId);

    void onSwipe(SwipeDirection swipeDirection);

    void loadListView(ListView listView, View parentLayout);
}
