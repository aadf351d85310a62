package au.com.velriria.app.newui.home

/**
 * A singleton, no-argument callback that does nothing when invoked.
 */
internal object ShowUIBasedOnApiResponseCallback : () -> Unit {
    override fun invoke(): Unit = Unit
}
