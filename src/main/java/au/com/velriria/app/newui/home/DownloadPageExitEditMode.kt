package au.com.velriria.app.newui.home

/**
 * Named class for exiting edit mode in download page.
 * Replaces lambda in CreateMyStuffDownloadPage.
 */
object DownloadPageExitEditMode : () -> Unit {
    /**
     * Always passes false, so repeated calls ask for the same state.
     */
    override fun invoke() {
        setInEditMode(false)
    }
}
