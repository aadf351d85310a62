/*
 * Identity function object: returns any Int argument unchanged, with no state.
 */
package au.com.velriria.app.newui.main

private object MainScreenKt_MainScreen_4 : (Int) -> Int {
    override operator fun invoke(value: Int): Int = value
}
