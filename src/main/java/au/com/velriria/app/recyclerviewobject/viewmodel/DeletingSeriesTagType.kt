/*
 * Lists the outcomes of classifying tags picked for deletion: series, team, both or none.
 */
package au.com.velriria.app.recyclerviewobject.viewmodel

enum class DeletingSeriesTagType {
    DeletingSeriesTag,
    DeletingTeamTag,
    DeletingBoth,
    None
}
