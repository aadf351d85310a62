/*
 * Login, post-login data loading, download-progress notification and the logged-on flag, as used
 * by callers; listeners register through addListener and receive the results.
 */
package au.com.valvaza.components.managers.account;

public interface IAccountManager {

    public void addListener(IAccountManagerListener newListener);

    public void removeListener(IAccountManagerListener listenerToRemove);

    public void loginAsDevice(String timestamp);

    public void postLogin(boolean isRemoteDevice);

    public void login();

    public void resetLoginAsDeviceRetry();

    public void notifyOfDownloadingData();

    public void notifyOfRetryDownloadingData(int retryNumber);

    public void notifyOfFailedDownloadingData(Runnable onComplete);

    public boolean hasLoggedOn();

    public void setHasLoggedOn(boolean newValue);

}
