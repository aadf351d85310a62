package au.com.velriria.app.newui.home

/**
 * Invokes the onDestroyMe callback passed to the purchase screen
 */
class PurchaseScreenDestroyAction(private val onDestroyMe: () -> Unit) : () -> Unit {
    /**
     * Forwards every invocation to onDestroyMe, so it runs again on each call.
     */
    override fun invoke() {
        onDestroyMe()
    }
}
