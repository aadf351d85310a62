/*
 * Enumerates five states a request can be in, from in progress to no connection.
 */
package au.com.velriria.app.newui.home.viewmodel

enum class ApiState {
    INPROGRESS,
    SUCCEEDED,
    FAILED,UPDATE_URL,NOCONNECTION
}
