/*
 * Names the two directions a layout can run: vertical or horizontal.
 */
package au.com.velriria.network.model.home

enum class LayoutOrientation {
    vertical,
    horizontal
}
