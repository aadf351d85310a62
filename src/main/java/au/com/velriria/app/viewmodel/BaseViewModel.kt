/*
 * Abstract ViewModel base with no members; subclasses inherit only the ViewModel lifecycle.
 */
package au.com.velriria.app.viewmodel

import androidx.lifecycle.ViewModel

abstract class BaseViewModel : ViewModel()
