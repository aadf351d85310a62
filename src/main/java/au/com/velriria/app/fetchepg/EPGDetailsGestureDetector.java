/*
 * Turns a fling into a callback when it is a rightward swipe that stays roughly level.
 */
package au.com.velriria.app.fetchepg;

import android.view.GestureDetector;
import android.view.MotionEvent;

public class EPGDetailsGestureDetector extends GestureDetector.SimpleOnGestureListener {

    public interface EPGDetailsGestureDetectorInterface {
        void onLeftToRightSwipe();
    }

    private static final int SWIPE_MIN_DISTANCE = 180;
    private static final int SWIPE_MAX_OFF_PATH = 250;
    private static final int SWIPE_THRESHOLD_VELOCITY = 200;

    private EPGDetailsGestureDetectorInterface gestureDetectorInterface;

    public EPGDetailsGestureDetector(EPGDetailsGestureDetectorInterface gestureDetectorInterface) {
        this.gestureDetectorInterface = gestureDetectorInterface;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        try {
            // Flings that drift more than 250px vertically are ignored. A rightward fling must
            // cover over 180px with a horizontal speed above 200px per second.
            if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH)
                return false;

            if(e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                // Left to Right
                if (gestureDetectorInterface != null) gestureDetectorInterface.onLeftToRightSwipe();
                return false;
            }
        } catch (Exception e) {
        }
        // The method reports false in every case, including after any swallowed exception, so a
        // fling is never marked as consumed.
        return false;
    }
}
