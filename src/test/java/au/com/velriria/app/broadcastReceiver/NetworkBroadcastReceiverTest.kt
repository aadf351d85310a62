/*
 * Simulates the loss and return of the network through Robolectric's shadow ConnectivityManager.
 * It broadcasts CONNECTIVITY_ACTION after each change and waits until MainActivity shows the
 * matching label.
 */
package au.com.velriria.app.broadcastReceiver

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import au.com.velriria.app.AppTest
import au.com.velriria.app.R
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class NetworkBroadcastReceiverTest : AppTest() {

    // When the connection drops, MainActivity says so; when it comes back, it offers to go online.
    @Test
    fun connectionLossAndReturnAreShown() {
        val main = launchMain()
        val manager = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Keeps the current network info so that it can be restored later.
        val network = manager.activeNetworkInfo
        val connectivity = shadowOf(manager)
        // A null active network is what reads as no connection.
        connectivity.setActiveNetworkInfo(null)
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        assertTrue(until { view(main, main.getString(R.string.label_no_connection)) != null })
        connectivity.setActiveNetworkInfo(network)
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        assertTrue(until { view(main, main.getString(R.string.label_connection_established)) != null })
    }
}
