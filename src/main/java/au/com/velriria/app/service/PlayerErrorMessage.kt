/*
 * Immutable holder for an error's title, message and cause text.
 */
package au.com.velriria.app.service

data class PlayerErrorMessage(val title: String, val message: String, val causedBy: String)
