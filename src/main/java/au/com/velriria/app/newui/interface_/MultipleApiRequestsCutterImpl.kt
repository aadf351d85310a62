/*
 * Passes true to the callback at most once per cooling period and false otherwise; the first call
 * passes because the stamp starts at zero.
 */
package au.com.velriria.app.newui.interface_

internal class MultipleApiRequestsCutterImpl : MultipleApiRequestsCutter {
    private var lastRequestTimeMs = 0L
    private fun getNow(): Long = System.currentTimeMillis()
    override fun processRequest(event: (Boolean) -> Unit) {
        val timeSinceLastRequest = getNow() - lastRequestTimeMs
        if (timeSinceLastRequest >= API_REQUEST_COOLING_PERIOD) {
            event(true)
            // Set only after the callback returns, so rejected calls leave the window unchanged.
            lastRequestTimeMs = getNow()
        } else event(false)
    }
}
