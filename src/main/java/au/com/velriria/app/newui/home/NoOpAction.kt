package au.com.velriria.app.newui.home

/**
 * Fills a () -> Unit slot where nothing should run; all instances behave alike.
 */
class NoOpAction : () -> Unit {
    override fun invoke() {
        // No-op: intentionally empty
    }
}
