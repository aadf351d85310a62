package au.com.velriria.app.newui.home

/**
 * No operation callback used by the purchase confirmation
 */
object PurchaseConfirmNoOp : () -> Unit {
    /**
     * Empty body, so confirming through this callback has no effect.
     */
    override fun invoke() {}
}
