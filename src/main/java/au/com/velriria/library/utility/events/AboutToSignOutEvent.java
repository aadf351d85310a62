/*
 * Holds one flag, set only by the constructor and never reassigned, telling receivers whether
 * download concurrency should be released.
 */
package au.com.velriria.library.utility.events;

public class AboutToSignOutEvent
{

    private boolean releaseDownloadConcurrency;

    public boolean shouldReleaseDownloadConcurrency()
    {
        return releaseDownloadConcurrency;
    }

    public AboutToSignOutEvent(boolean releaseDownloadConcurrency)
    {
        this.releaseDownloadConcurrency = releaseDownloadConcurrency;
    }
}
