/*
 * Defers a load: each invocation asks the captured TopNavScreenViewModel to load data from the URL
 * given at construction.
 */
package au.com.velriria.app.newui.home

import au.com.velriria.app.newui.home.viewmodel.TopNavScreenViewModel

class LoadTopMenuData(private val viewModel: TopNavScreenViewModel, private val url: String): Function0<Unit>{
    override fun invoke(){
        viewModel.loadData( url)
    }

}
