/*
 * Gives the key for items[index] by passing that item to key.
 */
package au.com.velriria.app.newui.home

class RecordingsPriorityIndexKey(private val key: Function1<Any?, Any?>, private val items: List<Any?>) : Function1<Int, Any?> {


    override fun invoke(index: Int): Any? {
        return key(items[index])
    }
}
