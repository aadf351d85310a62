package au.com.velriria.app.newui.home.viewmodel

/**
 * Show a toast event.
 *
 * Posts the given value to [MainActivityViewModel.showToast] when it is greater than zero.
 *
 * @param it the toast value to post.
 */

suspend fun MainActivityViewModel.showToastEvent(it: Int) {
    // Zero and negative values are never posted.
    if (it > 0) {
        // postValue allows calls from a background thread.
        showToast.postValue(it)
    }
}
