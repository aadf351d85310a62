/*
 * Appends the view model's page count to its section URL as a pages parameter, encodes the result
 * as UTF-8 and hands it to the grid-page callback.
 */
package au.com.velriria.app.newui.home

import au.com.velriria.app.newui.home.viewmodel.CarouselViewModel
import java.net.URLEncoder
import java.nio.charset.StandardCharsets

internal class CreateCarouselOpenGridPage(
    private val carouselViewModel: CarouselViewModel,
    private val onNavigateToGridPage: (String) -> Unit
) : () -> Unit {
    override fun invoke() {
        val url = carouselViewModel.sectionUrl + "&pages=" + carouselViewModel.totalPages
        // Encoding escapes the URL's own separators, so a?b=1&pages=3 becomes
        // a%3Fb%3D1%26pages%3D3.
        val encodedUrl = URLEncoder.encode(url, StandardCharsets.UTF_8.toString())
        onNavigateToGridPage(encodedUrl)
    }
}
