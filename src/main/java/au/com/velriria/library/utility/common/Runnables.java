/*
 * Dispatches a Runnable to the main thread's looper, to the calling thread's looper, or to a newly
 * started thread, chosen by one of three integer constants. Each looper dispatch builds a fresh
 * Handler through getHandler. Exceptions raised inside dispatch are logged with LOG_PREFIX rather
 * than thrown, and each post is logged only while DEBUG is set.
 */
package au.com.velriria.library.utility.common;

import android.os.Handler;
import android.os.Looper;

public class Runnables {

    public static String LOG_PREFIX = "";
    public static boolean DEBUG = false;

    public static final int POST_ON_MAIN_THREAD = 1;
    public static final int POST_ON_MY_THREAD = 2;
    public static final int POST_ON_NEW_THREAD = 3;

    private Runnables() {
        // Cannot instantiate this class, static methods only.
    }

    /**
     * Any destination other than the three constants throws inside the try, so it is only logged
     * and the action never runs.
     */
    public static void post(final int destination, final Runnable action) {
        Preconditions.checkNotNull(action);
        if (DEBUG) {
            Logs.i("Post runnable to " + (destination == POST_ON_MAIN_THREAD ? "Main thread" : "Current Thread"), LOG_PREFIX);
        }
        try {
            switch (destination) {
                case POST_ON_MAIN_THREAD:
                // POST_ON_MY_THREAD needs a Looper on the calling thread; without one the Handler
                // is not built, and the resulting failure is logged by the catch below.
                case POST_ON_MY_THREAD:
                    Handler handler = getHandler(destination);
                    handler.post(action);
                    break;
                case POST_ON_NEW_THREAD:
                    (new Thread(action)).start();
                    break;
                default:
                    throw new RuntimeException("Wrong destination:" + destination);
            }
        } catch (Exception e) {
            Logs.e(e.getMessage(), LOG_PREFIX);
        }
    }

    public static void postDelayed(final int destination, final Runnable action, long delayMillis) {
        Preconditions.checkNotNull(action);
        // These checks run before the try, so whatever they throw reaches the caller instead of
        // the log. Starting a new thread is not offered by this method.
        Preconditions.checkArgument((destination == POST_ON_MAIN_THREAD || destination == POST_ON_MY_THREAD));
        if (DEBUG) {
            Logs.i("Delay " + delayMillis + " ms, Post runnable to " + (destination == POST_ON_MAIN_THREAD ? "Main thread" : "Current Thread"), LOG_PREFIX);
        }
        try {
            Handler handler = getHandler(destination);
            handler.postDelayed(action, delayMillis);
        } catch (Exception e) {
            Logs.e(e.getMessage(), LOG_PREFIX);
        }
    }

    public static void postAtFrontOfQueue(final int destination, final Runnable action) {
        Preconditions.checkNotNull(action);
        Preconditions.checkArgument((destination == POST_ON_MAIN_THREAD || destination == POST_ON_MY_THREAD));
        if (DEBUG) {
            Logs.i("Post runnable to top of the thread queue, to " + (destination == POST_ON_MAIN_THREAD ? "Main thread" : "Current Thread"), LOG_PREFIX);
        }
        try {
            Handler handler = getHandler(destination);
            handler.postAtFrontOfQueue(action);
        } catch (Exception e) {
            Logs.e(e.getMessage(), LOG_PREFIX);
        }
    }

    private static Handler getHandler(int destination) {
        Handler handler = null;
        try {
            // The Handler is bound to the looper chosen here; a new one is created on every call
            // and not kept.
            Looper looper = (destination == POST_ON_MAIN_THREAD) ? Looper.getMainLooper() : Looper.myLooper();
            handler = new Handler(looper);
        } catch (Exception e) {
            Logs.e(e.getMessage(), LOG_PREFIX);
        }
        return handler;
    }
}
