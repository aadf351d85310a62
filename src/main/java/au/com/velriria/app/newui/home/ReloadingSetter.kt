/*
 * Each invocation writes the given flag into the package-level reloading variable.
 */
package au.com.velriria.app.newui.home

class ReloadingSetter : (Boolean) -> Unit{
    override fun invoke(value: Boolean) {
        reloading = value
    }

}
