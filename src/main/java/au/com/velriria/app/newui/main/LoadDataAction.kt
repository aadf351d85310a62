/*
 * Wraps viewModel.loadData in a no-argument callback, so the load runs only when invoked.
 */
package au.com.velriria.app.newui.main

import au.com.velriria.app.newui.home.viewmodel.MainActivityViewModel

fun loadDataAction(viewModel: MainActivityViewModel): () -> Unit {
    return {
        viewModel.loadData()
    }
}
