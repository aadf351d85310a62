/*
 * A view model that adds nothing beyond ViewModel and the ThumbnailUtil it implements.
 */
package au.com.velriria.app.service

import androidx.lifecycle.ViewModel

import au.com.velriria.app.miscellaneous.ThumbnailUtil

class SearchRecyclerViewModel : ViewModel(), ThumbnailUtil
