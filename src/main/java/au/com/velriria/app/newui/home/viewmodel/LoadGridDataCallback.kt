package au.com.velriria.app.newui.home.viewmodel

/**
 * Binds a fixed selectedMenu, so callers pass only the url and emitDataFlag that are forwarded to
 * loadGridDataInternally.
 */
private class LoadGridDataCallback(
    private val viewModel: MyStuffScreenViewModel,
    private val selectedMenu: Int,
) : (String, Boolean) -> Unit {
    override fun invoke(url: String, emitDataFlag: Boolean) {
        viewModel.loadGridDataInternally(url, emitDataFlag, selectedMenu)
    }
}
