/*
 * Download states, each with an integer code; UNKNOWN uses -1.
 */
package au.com.velriria.library.utility.type

enum class Status(val code: Int)
{
    READYFORDOWNLOAD(0),
    DOWNLOADING(1),
    DOWNLOADED(2),
    DELETED(3),
    PAUSED(4),
    FAILED(5),
    UNKNOWN(-1)
}
