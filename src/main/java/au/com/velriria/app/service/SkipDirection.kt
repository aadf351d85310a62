/*
 * Each skip direction carries a fixed lowercase string in its value property.
 */
package au.com.velriria.app.service

enum class SkipDirection(val value: String) {
    SKIP_BACK("skip_back"),
    SKIP_FORWARD("skip_forward");
}
