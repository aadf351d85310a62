/*
 * Keeps the given AuthenticateDevice as a public property of a ViewModel whose own body declares
 * no members.
 */
package au.com.velriria.app.service

import androidx.lifecycle.ViewModel

import au.com.velriria.library.app.task.server.AuthenticateDevice

class SubscriptionFragmentViewModel(val authenticateDevice: AuthenticateDevice): ViewModel(),
    AuthenticateDeviceInterface {
}
