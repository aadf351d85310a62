package au.com.velriria.library.utility.events;

/**
 * The device signs in with another activation code (account); holders of per-account data switch
 * to it.
 */
public class ActivationCodeChangedEvent {

    private final String activationCode;

    public ActivationCodeChangedEvent(String activationCode) {
        this.activationCode = activationCode;
    }

    public String getActivationCode() {
        return activationCode;
    }
}
