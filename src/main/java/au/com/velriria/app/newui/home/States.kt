/*
 * Defines two constants, LEFT and RIGHT, for callers to choose between.
 */
package au.com.velriria.app.newui.home

enum class States {
  LEFT,
  RIGHT
}
