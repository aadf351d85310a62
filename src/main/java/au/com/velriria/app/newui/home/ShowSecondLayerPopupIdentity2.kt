package au.com.velriria.app.newui.home

/**
 * Returns whatever Int it receives, for example 0 yields 0.
 */
internal object ShowSecondLayerPopupIdentity2 : (Int) -> Int {
    override fun invoke(value: Int): Int = value
}
