/*
 * ViewModel that holds an AuthenticateDevice and declares no members of its own.
 */
package au.com.velriria.app.service

import androidx.lifecycle.ViewModel

import au.com.velriria.library.app.task.server.AuthenticateDevice

class MergeAccountFragmentViewModel(
    val authenticateDevice: AuthenticateDevice,
) : ViewModel(), AuthenticateDeviceInterface
