/*
 * String callback that ignores the URL it receives and returns at once.
 */
package au.com.velriria.app.newui.home

internal object CreateCarouselOnString : (String) -> Unit {
    override fun invoke(url: String) { }
}
