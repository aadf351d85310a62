package au.com.velriria.network.type

/**
 * States for task processing
 */
enum class TaskEvent {
    /**
     * Reordering these changes their ordinals.
     */
    Error,
    Completed,
    Update
}
