/*
 * Lists media bottom bar modes, each with an integer code from 0 to 5.
 */
package au.com.velriria.app.newui

enum class ComposeMediaBottomBarState(val value: Int) {

    None(0),
    Download(1),
    ExitDownload(2),
    PlayOnSTB(3),
    ExitPlayOnSTB(4),
    BothDownloadAndPlay(5)
}
