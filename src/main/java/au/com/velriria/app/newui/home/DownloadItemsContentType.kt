/*
 * Adapts a per-item content type function into a lookup by index in items.
 */
package au.com.velriria.app.newui.home

class DownloadItemsContentType(
    private val contentType: Function1<Any?, Any?>,
    private val items: List<Any?>,
) : Function1<Int, Any?> {
    override fun invoke(index: Int) = contentType(items[index])
}
