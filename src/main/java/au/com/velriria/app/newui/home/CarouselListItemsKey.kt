/*
 * Turns a per-item key function into an index-based one by applying key to items[index].
 */
package au.com.velriria.app.newui.home

public class CarouselListItemsKey(private val key: (Any?) -> Any?, private val items: List<Any?>) :
    (Int) -> Any? {
    override operator fun invoke(index: Int): Any? = key(
        items[index]
    )
}
