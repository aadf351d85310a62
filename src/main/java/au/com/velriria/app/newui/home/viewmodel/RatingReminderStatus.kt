/*
 * Each stage of the rating reminder carries a string code, e.g. ShouldShow as "should_show".
 */
package au.com.velriria.app.newui.home.viewmodel

enum class RatingReminderStatus(val value: String) {
    Counting("counting"),
    ShouldShow("should_show"),
    RecountInFourMonths("recount_in_four_month"),
    ShownResponded("shown_responded"),
    UpgradeInFourMonths("upgrade_in_four_month"),
}
