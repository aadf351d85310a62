/*
 * Shared callback that does nothing when invoked.
 */
package au.com.velriria.app.newui.home

internal object DownloadBottomPanelNoop : () -> Unit {
    override fun invoke() {
    }
}
