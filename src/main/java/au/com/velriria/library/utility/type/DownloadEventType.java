/*
 * Lists the seven kinds of download change that an internal download event can carry as its type.
 */
package au.com.velriria.library.utility.type;

public enum DownloadEventType {
    Started,
    Stopped,
    Completed,
    Paused,
    Resumed,
    Deleted,
    Canceled
}
