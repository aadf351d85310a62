package au.com.velriria.app.newui.home

/**
 * Takes no input and does nothing; it is passed below as openWatchNowPageForNonLinearCatchup.
 */
internal object DrawGridUiNoop : () -> Unit {
    override fun invoke() {}
}
