/*
 * Keeps a list of weakly held listeners of one type and fans out notifications to them. Listeners
 * that are Activities or Adapters are notified later, through a Handler on the constructing
 * thread's looper. All other listeners are called at once on the notifying thread while the list
 * lock is held. Entries whose listener has been garbage collected are purged on add, on remove and
 * after every notifyAll.
 */
package au.com.valvaza.components.managers;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;
import android.widget.Adapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class ListenersCollection<T> {

    public interface INotificable<T> {
        void notifyListener(T listener);
    }

    /**
     * Weak references let a registered listener be collected without first unregistering. Add,
     * remove and notify all synchronize on this list.
     */
    private final ArrayList<WeakReference<T>> listeners = new ArrayList<WeakReference<T>>();

    private Handler handler;

    public ListenersCollection() {
        handler = new Handler();
    }

    /**
     * Registering replaces a live listener of the exact same class. The scan runs from the end,
     * drops cleared entries it passes, removes the first same-class match and stops, so adding a
     * second instance of a class leaves only the newest. Returns false only for null.
     */
    public boolean addListener(T newListener) {
        boolean addOk = false;
        if (newListener != null) {
            synchronized (listeners) {
                try {
                    for (int i = listeners.size() - 1; i >= 0; i--)
                        if (listeners.get(i) != null) {
                            if (listeners.get(i).get() != null) {
                                if (listeners.get(i).get().getClass() != null) {
                                    if (listeners.get(i).get().getClass() == newListener.getClass()) {
                                        listeners.remove(i);
                                        break;
                                    }
                                } else
                                    listeners.remove(i);
                            } else {
                                listeners.remove(i);
                            }
                        } else
                            listeners.remove(i);
                } catch (Exception ex) {
                    Log.d("ListenersCollection - addListener", ex.getMessage() + "");
                }
                listeners.add(new WeakReference<T>(newListener));
                addOk = true;
            }
        }
        return addOk;
    }

    public boolean removeListener(T listenerToRemove) {
        boolean removeOk = false;
        synchronized (listeners) {
            for (int i = listeners.size() - 1; i >= 0; i--) {
                T listener = listeners.get(i).get();
                if (listener != null) {
                    if (listener.equals(listenerToRemove)) {
                        listeners.remove(i);
                        removeOk = true;
                    }
                } else
                    listeners.remove(i);
            }
        }
        return removeOk;
    }

    public void notifyAll(final INotificable<T> notificable) {
        synchronized (listeners) {
            for (WeakReference<T> listenerRef : listeners) {
                final T listener = listenerRef.get();
                if (listener != null) {
                    try {
                        // Activity and Adapter listeners are posted to the handler and run after
                        // this loop. For them the try only covers scheduling, so exceptions they
                        // throw later are not logged here.
                        if ((listener instanceof Activity) || (listener instanceof Adapter)) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    notificable.notifyListener(listener);
                                }
                            });
                        } else {
                            notificable.notifyListener(listener);
                        }
                    } catch (Exception ex) {
                        Log.e(getClass().getSimpleName(),
                                "Error trying to notify a listener (" + listener.getClass().getSimpleName() + "):\n" + ex.toString());
                        ex.printStackTrace();
                    }
                }
            }
        }
        // Passing null purges references that were cleared while notifying, since no live listener
        // equals null.
        removeListener(null);
    }

    /**
     * Returns the length of the listeners array
     */
    public int length() {
        return listeners.size();
    }
}
