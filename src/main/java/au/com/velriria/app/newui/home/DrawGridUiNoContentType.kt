/*
 * A content-type function that returns null for every item it receives.
 */
package au.com.velriria.app.newui.home

internal object DrawGridUiNoContentType : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
