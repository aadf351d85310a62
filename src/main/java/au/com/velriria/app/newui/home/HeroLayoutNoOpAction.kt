package au.com.velriria.app.newui.home

// No-op action used by the hero layout
private class HeroLayoutNoOpAction : () -> Unit {
    /**
     * Does nothing; for places that need a callback where no action should happen.
     */
    override fun invoke() {
        // No-Op
    }
}
