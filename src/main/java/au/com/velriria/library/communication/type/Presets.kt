/*
 * Holds item image ids as a map from string keys to string ids.
 */
package au.com.velriria.library.communication.type

data class Presets (val itemImageIds: Map<String, String>)
