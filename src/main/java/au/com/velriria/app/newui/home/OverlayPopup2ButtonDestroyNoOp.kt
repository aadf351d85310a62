package au.com.velriria.app.newui.home

/**
 * Singleton no operation callback used by the two button overlay popup preview
 */
object OverlayPopup2ButtonDestroyNoOp : () -> Unit {
    /**
     * Empty body, so invoking it has no effect; every caller shares this one instance.
     */
    override fun invoke() {
    }
}
