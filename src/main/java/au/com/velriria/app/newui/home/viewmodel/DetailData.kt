package au.com.velriria.app.newui.home.viewmodel

/**
 * What the detail overlay is opened with: the integrated title URL that DetailScreenViewModel loads.
 */
data class DetailData(var url: String)
