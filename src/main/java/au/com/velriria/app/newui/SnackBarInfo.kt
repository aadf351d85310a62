/*
 * Carries the show flag, message and action text for a SnackBar.
 */
package au.com.velriria.app.newui

/**
 * Message and action default to empty, so only show is required.
 */
data class SnackBarInfo(val show: Boolean, val message: String = "", val action: String = "")
