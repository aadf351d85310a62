/*
 * Key function that returns null for any item it is given.
 */
package au.com.velriria.app.newui.home

object DownloadItemsNoKey : Function1<Any?, Nothing?> {
    override fun invoke(item: Any?) = null
}
