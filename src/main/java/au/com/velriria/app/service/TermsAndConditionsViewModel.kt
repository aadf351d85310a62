/*
 * Declares a view model that holds an AuthenticateDevice and implements
 * AuthenticateDeviceInterface, with no members of its own.
 */
package au.com.velriria.app.service

import androidx.lifecycle.ViewModel

import au.com.velriria.library.app.task.server.AuthenticateDevice

class TermsAndConditionsViewModel(val authenticateDevice: AuthenticateDevice) : ViewModel(),
    AuthenticateDeviceInterface {

}
