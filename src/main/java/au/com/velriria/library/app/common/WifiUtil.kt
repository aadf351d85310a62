/*
 * Reads the JVM http proxy host and port system properties into a list, adding each one only when
 * it is set.
 */
package au.com.velriria.library.app.common

class WifiUtil {
        companion object {
                fun getProxyDetails(): List<String> {
                        val pDetails = ArrayList<String>()
                        try {
                                System.getProperty("http.proxyHost")?.let {
                                        pDetails.add(it)
                                }
                                System.getProperty("http.proxyPort")?.let {
                                        pDetails.add(it)
                                }
                        } catch (e: Exception) {

                        }
                        // With both properties set, the host comes first and the port second; with
                        // only one set, that value sits alone at index 0.
                        return pDetails
                }
        }
}
