/*
 * Plain holder for logon values that StbLogonParser fills field by field before passing it to
 * IStbLogonProducer.loginDataParsed.
 */
package au.com.valvaza.components.http.json;

public class LogonData {
    /**
     * Fields absent from the response keep these defaults: null, -1 or zero.
     */
    public String ipAddress = null;
    public int parentalLevel = -1;

    // the number of milliseconds between the STB time and android device time
    // adding this value to Calendar.getInstance().getTimeInMillis() will give STB time
    public long timeDifference = 0;

    public long[] ftaChannels = null;
    public long[] myChannels = null;
    public long[] blockedChannels = null;
    public long[] hiddenChannels = null;

    public DownloadTitle[] downloadedTitles = null;

    public int recordLeadTime = -1;
    public int recordLagTime = -1;

    public int seriesLinkStorageSettings = 0;

    // storage sizes
    public Double freeSize = 0.0;
    public Double hdTotalSize = 0.0;
    public Double totalUsed = 0.0;
    public Double adminAllocation = 0.0;
    public Double adminUsed = 0.0;
    public Double onCommandAllocation = 0.0;
    public Double onCommandUsed = 0.0;
    public Double recordingsAllocation = 0.0;
    public Double recordingsUsed = 0.0;

    public long parentalControlsTimeout = 0;

    /**
     * Parses each title's string id as a long. With no titles it returns an empty array. An id
     * that fails to parse, or a null entry, stays 0; for example, ids "12" and "x" give [12, 0].
     */
    public long[] downloadTitlesAsIds() {
        long[] ret = new long[0];

        if (downloadedTitles != null && downloadedTitles.length != 0) {
            ret = new long[downloadedTitles.length];

            for (int i = 0; i < downloadedTitles.length; ++i) {
                try {
                    ret[i] = Long.parseLong(downloadedTitles[i].titleId);
                } catch (Exception e) {
                    // ignore
                }
            }
        }

        return ret;
    }
}
