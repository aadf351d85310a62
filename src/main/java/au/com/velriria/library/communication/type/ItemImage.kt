/*
 * Wraps the landscape thumbnail image for one item.
 */
package au.com.velriria.library.communication.type

data class ItemImage (val landscapeThumbnail: ThumbnailImage)
