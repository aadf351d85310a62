/*
 * Gate that tells a callback whether a request may proceed now.
 */
package au.com.velriria.app.newui.interface_

interface MultipleApiRequestsCutter {
    companion object

    fun processRequest(event: (Boolean) -> Unit)
}
