/*
 * Set-top box connection states, each paired with a lowercase string code.
 */
package au.com.velriria.app.newui.home.viewmodel

enum class STBConnectionStatus(val status: String) {
    Connecting("connecting"), Connected("connected"), Timeout("timeout")
}
