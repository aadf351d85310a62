/*
 * Adapts a per-item content-type function to index form by applying it to items[index]; an index
 * outside items throws.
 */
package au.com.velriria.app.newui.home

public class CarouselListItemsContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) :
    (Int) -> Any? {
    override operator fun invoke(index: Int): Any? = contentType(items[index])
}
