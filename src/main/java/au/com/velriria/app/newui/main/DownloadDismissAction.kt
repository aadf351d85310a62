/*
 * Builds a dismiss callback that pops the top entry off the captured controller's back stack on
 * each invoke; the Boolean that popBackStack returns is ignored.
 */
package au.com.velriria.app.newui.main

import androidx.navigation.NavHostController

internal fun DownloadDismissAction(navController: NavHostController): () -> Unit {
    return DownloadDismissActionImpl(navController)
}

private class DownloadDismissActionImpl(private val navController: NavHostController) : () -> Unit {
    override fun invoke() {
        navController.popBackStack()
    }
}
