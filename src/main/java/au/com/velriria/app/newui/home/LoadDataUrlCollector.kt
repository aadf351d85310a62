/*
 * Collects a flow of URL strings and has the view model load each one, writing accepted URLs into
 * Compose state so the UI can read them.
 */
package au.com.velriria.app.newui.home

import androidx.compose.runtime.MutableState

import au.com.velriria.app.newui.home.viewmodel.GridPageScreenViewModel

import kotlinx.coroutines.flow.FlowCollector

// Loads a newly emitted, non-empty URL; otherwise reloads the original URL.
internal class LoadDataUrlCollector(
    private val url: String,
    private val mLoadDataUrl: MutableState<String>,
    private val viewModel: GridPageScreenViewModel
) : FlowCollector<String> {
    override suspend fun emit(value: String) {
        // An empty or unchanged value leaves mLoadDataUrl untouched, but a load with the original
        // url still runs.
        if (value != "" && value != url) {
            mLoadDataUrl.value = value
            viewModel.loadDataToCheckUrl(value)
        } else {
            viewModel.loadDataToCheckUrl(url)
        }
    }
}
