/*
 * Function object that checks, on each call, whether the view model is still on the Downloads tab.
 */
package au.com.velriria.app.newui.home.viewmodel

private class LoadDownloadDataStillInSameTab(
    private val viewModel: MyStuffScreenViewModel,
) : () -> Boolean {
    override fun invoke(): Boolean = viewModel.stillInSameTab(MyStuff.Downloads.value)
}
