/*
 * Identity mapping on Int: every input value is returned exactly as given.
 */
package au.com.velriria.app.newui.main

private object MainScreenKt_MainScreen_7 : (Int) -> Int {
    override operator fun invoke(value: Int): Int = value
}
