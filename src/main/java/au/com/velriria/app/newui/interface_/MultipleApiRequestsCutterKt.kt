/*
 * Builds independent gates, each with its own window, and sets the 10-second period.
 */
@file:JvmName("MultipleApiRequestsCutterKt")

package au.com.velriria.app.newui.interface_

fun MultipleApiRequestsCutter.Companion.get(): MultipleApiRequestsCutter =
    MultipleApiRequestsCutterImpl()

const val API_REQUEST_COOLING_PERIOD = 10000L
