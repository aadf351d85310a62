/*
 * Key function that ignores the item it is given and always returns null.
 */
package au.com.velriria.app.newui.home

public object CarouselListItemsNullKey : (Any?) -> Any? {
    override operator fun invoke(item: Any?): Any? = null
}
