/*
 * Names which tags a series deletion covers: series, team, both, or none.
 */
package au.com.velriria.app.newui.home.viewmodel

enum class DeletingSeriesTagType {
    DeletingSeriesTag,
    DeletingTeamTag,
    DeletingBoth,
    None
}
