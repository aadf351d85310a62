/*
 * Callback for player actions that carries an int value and a long remaining value.
 */
package au.com.velriria.library.video.util.callback;

import au.com.velriria.library.video.util.type.PlayerAction;

public interface IPlayerNotification {
    void onNotify(PlayerAction action, int value, long remaining);
}
