/*
 * Lists the My Stuff sections with their display labels, which are the same strings that
 * MyStuffEmptyStates.fromTabName looks up.
 */
package au.com.velriria.app.newui.home.viewmodel

enum class MyStuff(val value: String) {
    MyStuffHome("My Stuff"),
    MyShows("My Shows"),
    MyMovies("My Movies"),
    Recordings("Recordings"),
    Scheduled("Scheduled"),
    RecordingPriority("Priority"),
    RecentlyDeleted("Recently Deleted"),
    Downloads("Downloads")
}
