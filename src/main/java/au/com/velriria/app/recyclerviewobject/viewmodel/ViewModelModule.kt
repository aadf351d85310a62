/*
 * Dagger module that binds the recycler view factory as the app's ViewModelProvider.Factory. It
 * also adds the recycler view fragment view model to the map keyed through ViewModelKey.
 */
package au.com.velriria.app.recyclerviewobject.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import dagger.Binds
import dagger.Module
import dagger.multibindings.IntoMap

@Module
internal abstract class ViewModelModule
{
    @Binds
    internal abstract fun bindViewModelFactory(factory: RecyclerViewFragmentViewModelFactory): ViewModelProvider.Factory

    @Binds
    @IntoMap
    @ViewModelKey(RecyclerViewFragmentViewModel::class)
    internal abstract fun recyclerViewFragmentViewModel(viewModel: RecyclerViewFragmentViewModel): ViewModel
}
