/*
 * Immutable holder for an error's display title, message text and type tag.
 */
package au.com.velriria.library.video.widget

class VOErrorStruct(val errorTitle: String, val errorMessage: String, val type: String)
