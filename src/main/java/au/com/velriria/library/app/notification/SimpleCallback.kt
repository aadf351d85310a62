package au.com.velriria.library.app.notification

import au.com.velriria.library.app.type.TaskCallback

/**
 * The outcome of a task as a value: the outcome code plus a title and message text, the same three
 * that [ISimpleCallback.onEvent] reports.
 */
data class SimpleCallback(val taskCallback: TaskCallback?, val title: String?, val message: String?)
