/*
 * Defines the app's navigation destinations as fixed objects, each pairing a route string with a
 * drawable resource id and a display title.
 */
package au.com.velriria.app.activity

import au.com.velriria.app.R

sealed class NavigationItem(var route: String, var icon: Int, var title: String) {
    object Home : NavigationItem("home", R.drawable.new_home, "Home")
    object TvGuide : NavigationItem("tvguide", R.drawable.new_tv_guide, "TV Guide")
    object Remote : NavigationItem("remote", R.drawable.new_remote, "Remote")
    object MyStuff : NavigationItem("mystuff", R.drawable.new_my_stuff, "My Stuff")
    object Search : NavigationItem("search", R.drawable.new_search, "Search")

}
