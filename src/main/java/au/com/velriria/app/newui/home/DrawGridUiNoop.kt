package au.com.velriria.app.newui.home

/**
 * Takes no input and does nothing; it is passed as a grid item's onViewAllClickedEvent.
 */
internal object DrawGridUiNoop : () -> Unit {
    override fun invoke() {}
}
