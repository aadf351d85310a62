/*
 * Callbacks through which the account manager reports logon results, communication and
 * device-authentication failures, subscription and settings updates, and the progress and retries
 * of data downloads.
 */
package au.com.valvaza.components.managers.account;

public interface IAccountManagerListener {
	void logonSuccessful();
	void logonUnsuccessful();
	void communicationFailed();
	void authenticateDeviceFailed();
	void onSubscriptionUpdated();
	void retryDownloadingData(int numFailFetchAttempts);
	void failedDownloadingData(Runnable createRunnable);
	void startingDownloadingData();
	void settingsUpdated();
	void startingVideosCatalogueDownload();
	void startingTodayEpgDownload();
}
