/*
 * Stateless identity function object that returns whatever Int it receives.
 */
package au.com.velriria.app.newui.main

private object MainScreenKt_MainScreen_8 : (Int) -> Int {
    override operator fun invoke(value: Int): Int = value
}
