/*
 * Gives the content type of items[index] by passing that item to contentType.
 */
package au.com.velriria.app.newui.home

class RecordingsPriorityIndexContentType(
    private val contentType: Function1<Any?, Any?>,
    private val items: List<Any?>
) : Function1<Int, Any?> {

    override fun invoke(index: Int): Any? = contentType(items[index])
}
