package au.com.velriria.library.utility.events;

import android.os.Handler;
import android.os.Looper;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's one event bus, on Otto. A subscriber registers for delivery either on the main
 * thread (screens) or on the bus thread (managers and services, which must not hold up the UI).
 * An event posted from any thread goes to both: to the main-thread subscribers on the main
 * thread, at once when posted there, and to the others on the bus thread, one event after
 * another in the order posted.
 */
public class EventBus {

    private static EventBus instance;

    private final Bus mainThreadBus = new Bus(ThreadEnforcer.MAIN, "main");
    private final Bus newThreadBus = new Bus(ThreadEnforcer.ANY, "new-thread");
    // A screen may register in onCreate and again in onStart (a subclass's): it is registered once.
    private final Set<Object> mainThreadSubscribers = Collections.newSetFromMap(new IdentityHashMap<>());
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService busThread = Executors.newSingleThreadExecutor();

    private EventBus() {
    }

    public static synchronized EventBus getInstance() {
        if (instance == null) {
            instance = new EventBus();
        }
        return instance;
    }

    private void onMainThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    public void registerOnMainThread(final Object subscriber) {
        onMainThread(() -> { if (mainThreadSubscribers.add(subscriber)) mainThreadBus.register(subscriber); });
    }

    public void unregisterOnMainThread(final Object subscriber) {
        onMainThread(() -> { if (mainThreadSubscribers.remove(subscriber)) mainThreadBus.unregister(subscriber); });
    }

    public void registerOnNewThread(final Object subscriber) {
        newThreadBus.register(subscriber);
    }

    public void unregisterOnNewThread(final Object subscriber) {
        newThreadBus.unregister(subscriber);
    }

    public void post(final Object event) {
        onMainThread(() -> mainThreadBus.post(event));
        busThread.execute(() -> newThreadBus.post(event));
    }
}
