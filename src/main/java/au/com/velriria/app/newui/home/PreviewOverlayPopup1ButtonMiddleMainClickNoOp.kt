package au.com.velriria.app.newui.home

// No-op callback used by the one-button overlay popup preview.
private object PreviewOverlayPopup1ButtonMiddleMainClickNoOp : () -> Unit {
    /**
     * Does nothing, so the preview can render without any side effects.
     */
    override operator fun invoke() {
    }
}
