package au.com.velriria.library.utility.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells whether the app is in the foreground, from its activities' lifecycles: it comes to the
 * foreground when the first activity starts and goes to the background when the last started one
 * stops, but not while an activity is only being recreated (rotation). Listeners hear each switch.
 * It also keeps the application context for code that has none at hand.
 */
public class Foreground implements Application.ActivityLifecycleCallbacks {

    public interface Listener {
        void onBecameForeground();

        void onBecameBackground();
    }

    public static Context contextApplication;

    private static Foreground instance;

    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    private int startedActivities = 0;
    private boolean recreating = false;

    private Foreground() {
    }

    /**
     * Called once from Application.onCreate; later calls return the same instance.
     */
    public static synchronized Foreground init(Application application) {
        if (instance == null) {
            instance = new Foreground();
            application.registerActivityLifecycleCallbacks(instance);
        }
        contextApplication = application;
        return instance;
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (startedActivities++ == 0 && !recreating) {
            for (Listener listener : listeners) {
                listener.onBecameForeground();
            }
        }
        recreating = false;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // an activity being recreated (rotation) starts again at once: no switch
        recreating = activity.isChangingConfigurations();
        if (--startedActivities == 0 && !recreating) {
            for (Listener listener : listeners) {
                listener.onBecameBackground();
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
