/*
 * An event holding one boolean, set in the constructor and read back through
 * getLoginFromRemoteStatus, with no setter.
 */
package au.com.velriria.library.app.events;

public class LoginFromRemoteCommandEvent {
    private boolean loginSuccessful;

    public LoginFromRemoteCommandEvent(boolean loginSuccessful) {
        this.loginSuccessful = loginSuccessful;
    }

    public boolean getLoginFromRemoteStatus() {
        return loginSuccessful;
    }
}
