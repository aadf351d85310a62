/*
 * Default methods that forward device authentication to an AuthenticateDevice instance, so view
 * models implementing the interface gain them without overriding. The three overloads start
 * authentication plainly, with activation code, PIN and create-new flag, or with a logout flag.
 * Each overload returns the LiveData of AuthResponse produced by the task.
 * authenticateDevicePostProcess then turns a possibly null response into a SimpleCallback.
 */
package au.com.velriria.app.service

import androidx.lifecycle.LiveData

import au.com.velriria.library.app.notification.SimpleCallback
import au.com.velriria.library.app.task.server.AuthenticateDevice
import au.com.velriria.network.model.AuthResponse

interface AuthenticateDeviceInterface
{
    fun authenticateDevice(authenticateDevice: AuthenticateDevice): LiveData<AuthResponse>
    {
        return authenticateDevice.startAuthenticateDevice()
    }

    fun authenticateDevice(authenticateDevice: AuthenticateDevice, activation: String, pin: String, createNew: Boolean): LiveData<AuthResponse>
    {
        return authenticateDevice.startAuthenticateDevice(activation, pin, createNew)
    }

    fun authenticateDevice(authenticateDevice: AuthenticateDevice, logout: Boolean): LiveData<AuthResponse>
    {
        return authenticateDevice.startAuthenticateDevice(logout)
    }

    fun authenticateDevicePostProcess(authenticateDevice: AuthenticateDevice, authResponse: AuthResponse?): SimpleCallback
    {
        return authenticateDevice.authenticatePostProcess(authResponse)
    }
}
