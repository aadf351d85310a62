/*
 * Watches Android connectivity and wifi-supplicant broadcasts and fans out simple events to
 * registered listeners. One instance registers its receiver in the constructor, using the context
 * from the first getInstance call; contexts passed later are ignored. On each broadcast it reads
 * the active network. When connected, listeners get NetConnectionBack, then WifiIsBack or WifiGone
 * depending on whether wifi is enabled; when not connected, they get only NetConnectionGone.
 */
package au.com.velriria.library.app.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import au.com.velriria.library.app.notification.ISimpleCallback;
import au.com.velriria.library.app.type.TaskCallback;
import au.com.valvaza.components.managers.ListenersCollection;

/**
 * Notifies listeners about changes in network and wifi connectivity.
 */
public class ConnectivityChangeMonitor {

    private static ConnectivityChangeMonitor instance;
    ListenersCollection<ISimpleCallback> listeners = new ListenersCollection<>();

    /**
     * The intent's action is ignored, so both broadcast types run the same full check and
     * listeners can receive repeated events.
     */
    private BroadcastReceiver connectivityChangeListener = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            checkForInternet(context);
        }
    };

    private ConnectivityChangeMonitor(Context context){
        final IntentFilter theFilter = new IntentFilter();

        theFilter.addAction(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION);
        theFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

        context.registerReceiver(connectivityChangeListener, theFilter);
    }

    private void checkForWifi(Context context)
    {
        boolean connected = false;

        // Tests whether the wifi radio is switched on, not whether the active network is wifi, so
        // being on mobile data with wifi enabled still reports WifiIsBack.
        if (((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).isWifiEnabled())
        {
            connected = true;
            listeners.notifyAll(new ListenersCollection.INotificable<ISimpleCallback>() {
                @Override
                public void notifyListener(ISimpleCallback listener) {
                    // Events carry empty strings for both extra arguments.
                    listener.onEvent(TaskCallback.WifiIsBack, "", "");
                }
            });
        }

        if(!connected)
        {
            listeners.notifyAll(new ListenersCollection.INotificable<ISimpleCallback>() {
                @Override
                public void notifyListener(ISimpleCallback listener) {
                    listener.onEvent(TaskCallback.WifiGone, "", "");
                }
            });
        }
    }

    private void checkForInternet(Context context) {
        boolean connected = false;

        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // A null active network counts as disconnected.
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        connected = activeNetwork != null &&
                activeNetwork.isConnected();

        if (connected)
        {
            listeners.notifyAll(new ListenersCollection.INotificable<ISimpleCallback>() {
                @Override
                public void notifyListener(ISimpleCallback listener) {
                    listener.onEvent(TaskCallback.NetConnectionBack, "", "");
                }
            });

            // Wifi is checked only after a connection is confirmed, so WifiGone never fires while
            // offline.
            checkForWifi(context);
        }
        else
        {
            listeners.notifyAll(new ListenersCollection.INotificable<ISimpleCallback>() {
                @Override
                public void notifyListener(ISimpleCallback listener) {
                    listener.onEvent(TaskCallback.NetConnectionGone, "", "");
                }
            });
        }
    }

    public static ConnectivityChangeMonitor getInstance(Context context) {
        if (instance == null) {
            instance = new ConnectivityChangeMonitor(context);
        }
        return instance;
    }

    public void addListener(ISimpleCallback listener) {
        listeners.addListener(listener);
    }
    public void removeListener(ISimpleCallback listener) {
        listeners.removeListener(listener);
    }
}
