/*
 * ViewModel that exposes an AuthenticateDevice for AuthenticateDeviceInterface and adds no members
 * of its own.
 */
package au.com.velriria.app.service

import androidx.lifecycle.ViewModel

import au.com.velriria.library.app.task.server.AuthenticateDevice

class PurchaseAccountRestrictedViewModel(
    val authenticateDevice: AuthenticateDevice
): ViewModel(), AuthenticateDeviceInterface
