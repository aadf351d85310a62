package au.com.velriria.app.newui.home

/**
 * Named class for exiting edit mode in the main My Stuff screen.
 * Replaces lambda in MyStuffScreen.
 */
object MyStuffScreenExitEditMode : () -> Unit {
    /**
     * Always passes false, so repeated calls ask for the same state.
     */
    override fun invoke() {
        setInEditMode(false)
    }
}
