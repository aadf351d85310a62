/*
 * Key function that uses the string itself as the key.
 */
package au.com.velriria.app.newui.home

internal object RecordingsPriorityStringKey : Function1<String, Any> {

    override fun invoke(value: String): Any {
        return value
    }
}
