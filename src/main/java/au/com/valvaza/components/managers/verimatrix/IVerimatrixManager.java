package au.com.valvaza.components.managers.verimatrix;

import au.com.valvaza.components.managers.ISuccessListener;

/**
 * Results of registerDevice and authenticateDevice come back through the ISuccessListener.
 * hasDeviceRegistered and hasDeviceAuthenticated only report state left by earlier calls.
 */
public interface IVerimatrixManager
{
    /**
     * Registers the device using the given activation code
     *
     * @param activationCode The activation code.
     */
    public void registerDevice(String activationCode, ISuccessListener listener);

    /**
     * Authenticates the device using the given activation code
     *
     * @param activationCode The activation code.
     */
    public void authenticateDevice(String activationCode, ISuccessListener listener);

    /**
     * Called by post authenticate load login reporter
     *
     * @param success Whether the authentication load was successful.
     */
    public void postAuthenticateVodLoad(boolean success);

    /**
     * Returns whether the device has registered already
     */
    public boolean hasDeviceRegistered();

    /**
     * Returns whether the device has authenticated already
     */
    public boolean hasDeviceAuthenticated();

    /**
     * Clear registrations and require new pin
     */
    public void clearRegistration();
}
