/*
 * Forwards each grid-page URL unchanged to the wrapped onNavigateToGridPage callback.
 */
package au.com.velriria.app.newui.home

internal class CarouselListOnGridPage(
    private val onNavigateToGridPage: (String) -> Unit
) : (String) -> Unit {
    override fun invoke(url: String) {
        onNavigateToGridPage(url)
    }
}
