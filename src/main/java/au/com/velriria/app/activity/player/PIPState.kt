/*
 * Three constants, declared in the order INITIALIZED, INPROGRESS, COMPLETED.
 */
package au.com.velriria.app.activity.player

enum class PIPState {
    INITIALIZED,
    INPROGRESS,
    COMPLETED
}
