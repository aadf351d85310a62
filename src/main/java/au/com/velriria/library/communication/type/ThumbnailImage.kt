/*
 * Carries the Presets for one thumbnail, linking ItemImage to its id map.
 */
package au.com.velriria.library.communication.type

data class ThumbnailImage (val presets: Presets)
