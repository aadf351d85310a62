/*
 * Pairs each concurrency or rights error case with a fixed code string, so callers can work with
 * the constant and still get the raw code through value.
 */
package au.com.velriria.app.activity.player

/**
 * The code strings are not the constant names, so turning a code into a constant has to compare
 * against value and not use valueOf.
 */
enum class ConcurrencyErrorType(val value: String) {
    DeviceLimit("ERR_DEVICE_LIMIT"),
    ConcurrencyLimit("ERR_CONCURRENCY_LIMIT"),
    MonthlyLimit("ERR_MONTHLY_MODIFICATION_LIMIT"),
    YearlyLimit("ERR_YEARLY_MODIFICATION_LIMIT"),
    RegionalRestriction("ERR_REGIONAL_RESTRICTION"),
    ConcurrencyReserved("ERR_CONCURRENCY_RESERVED"),
    ConcurrencyAvailableWindow("ERR_CONCURRENCY_AVAILABILITY_WINDOW"),
    NoOfflineRight("ERR_NO_OFFLINE_RIGHTS"),
    ErrorTitleErrors("ERR_TITLE_ERRORS")

}
