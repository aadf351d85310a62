package au.com.velriria.network.util

import com.stealthcopter.networktools.PortScan

import java.util.ArrayList

interface NetworkSetting {

    /**
     * Check which ports are open on an address
     * @param ip A string representing the host address to scan
     * @param portRange Range of ports to scan
     */
    fun enabledPorted(ip: String, portRange: String): ArrayList<Int> {

        // Each port waits at most 300 ms for a TCP connect; the returned list holds only the open
        // ports.
        return PortScan.onAddress(ip)
            .setTimeOutMillis(300)
            .setMethodTCP()
            .setPorts(portRange)
            .doScan()
    }

    /**
     * Check if an ip address is on the same network as the user
     *
     * @param ip String address or host name
     *
     * @return True if an open port is found when scanning ports
     */
    fun isSameNetwork(ip: String): Boolean {

        // An empty address returns false without scanning.
        if (ip.isNotEmpty()) {

            // Scans the ten ports 49150-49159; one open port counts as being on the same network.
            return if (PortScan.onAddress(ip)
                    .setTimeOutMillis(300)
                    .setMethodTCP()
                    .setPorts(portRange)
                    .doScan().size <= 0) false else true

        } else {
            return false
        }

    }

    companion object {
        const val portRange: String = "49150-49159"
    }
}
