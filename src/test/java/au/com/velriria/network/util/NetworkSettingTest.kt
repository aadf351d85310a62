/*
 * Binds a loopback socket on the first free port from 49150 to 49159 and expects NetworkSetting's
 * default methods to find it. It then expects an empty address not to count as the same network.
 */
package au.com.velriria.network.util

import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import java.net.InetAddress
import java.net.ServerSocket

class NetworkSettingTest {
    private val setting = object : NetworkSetting {}

    @Test
    fun anOpenBoxPortMeansTheSameNetwork() {
        val box = (49150..49159).firstNotNullOf { runCatching { ServerSocket(it, 1, InetAddress.getLoopbackAddress()) }.getOrNull() }
        box.use {
            assertTrue(setting.enabledPorted("127.0.0.1", NetworkSetting.portRange).contains(it.localPort))
            assertTrue(setting.isSameNetwork("127.0.0.1"))
        }
        assertFalse(setting.isSameNetwork(""))
    }
}
