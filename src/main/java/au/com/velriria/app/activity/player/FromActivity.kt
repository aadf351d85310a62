/*
 * Two plain constants, CoreActivity and PlayerActivity, with no attached data.
 */
package au.com.velriria.app.activity.player

enum class FromActivity {
    CoreActivity,
    PlayerActivity
}
