/*
 * Returns its Int argument unchanged; it has no state and no side effects.
 */
package au.com.velriria.app.newui.main

private object MainScreenKt_MainScreen_5 : (Int) -> Int {
    override operator fun invoke(value: Int): Int = value
}
