package au.com.valvaza.components.managers.pairing;

import org.codehaus.jackson.JsonParser;

/**
 * Pairing with an STB through a temporary queue named by the pairing code, plus EULA accept or
 * reject and unpair.
 */
public interface IPairingManager {
    /**
     * Initiates pairing with the FetchTV STB using the specified pairing code and device name
     * @param par - Pairing activation code, from the settings screen on the Fetch STB
     * @param deviceLabel - Device name to associate with this mobile device
     */
    void initiatePairing(String pairingNumber, String deviceLabel);

    /**
     * onUnpair fires both after an explicit unpair and when the STB sends DISCONNECT.
     */
    interface IPairingManagerListener {
        /**
         * Indicates that the pairing procedure has completed successfully.
         */
        void onPairSuccess();

        /**
         * Indicates that the pairing procedure has failed.
         */
        void onPairFail();

        /**
         * Indicates that we have received an end user licence agreement url
         * @param eulaUrl the url of the eula agreement
         */
        void onEulaReceived(final String eulaUrl);

        /**
         * indicates that the device has lost its connection to the STB
         */
        void onUnpair();

        /**
         * Raised after LOGON data has been handled.
         */
        void onStbDataReceived();
    }

    boolean addListener(IPairingManagerListener listenerToAdd);

    boolean removeListener(IPairingManagerListener listenerToRemove);

    void unPairDevice();

    void rejectEula();

    void acceptEula();

    void onDisconnect();

    void parseStbData(JsonParser jp);
}
