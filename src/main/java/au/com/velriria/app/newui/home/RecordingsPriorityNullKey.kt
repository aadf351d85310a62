/*
 * Key function returning null for every item passed in.
 */
package au.com.velriria.app.newui.home

object RecordingsPriorityNullKey : Function1<Any?, Void?> {
    override fun invoke(item: Any?): Void? = null
}
