package au.com.velriria.app.recyclerviewobject.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.work.WorkManager

/**
 * Builds the ReminderOptionsFragmentViewModel that its screen asks ViewModelProviders for, from the given parts.
 */
class ReminderOptionsFragmentViewModelFactory(private val workManager: WorkManager) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return ReminderOptionsFragmentViewModel(workManager) as T
    }
}
