/*
 * Adapts a per-item key function into a lookup by index in items.
 */
package au.com.velriria.app.newui.home

class DownloadItemsKey(
    private val key: Function1<Any?, Any?>,
    private val items: List<Any?>,
) : Function1<Int, Any?> {
    override fun invoke(index: Int) = key(items[index])
}
