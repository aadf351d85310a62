package au.com.velriria.app.activity.player

/**
 * The connection state is fixed at construction, so each change needs a new emitter.
 */
internal class ConnectionChangeEmitter(
    private val activity: PlayerActivity, private val networkConnection: Boolean
) {

    /**
     * Emits whether the offline snack bar should be shown, which is when there is no network connection
     */
    suspend fun emitConnectionChange() {
        activity.shownSnackBar.emit(!networkConnection)
    }
}
