/*
 * Result codes with no attached values, so each is known only by its name and ordinal; adding a
 * constant mid-list shifts the ordinals of every constant after it.
 */
package au.com.velriria.library.app.type;

public enum TaskCallback {
    AuthFailed,
    Disabled,
    Error,
    PinRequired,
    SetupPin,
    Successful,
    SuccessfulDetails,
    SuccessfulList,
    Failed,
    Cancelled,
    SwitchOut,
    ConcurrencyLimit,
    YearlyLimitReached,
    RegionalRestriction,
    ConcurrencyReserved,
    AvailabilityWindow,
    NoOfflineRights,
    UpgradeRequired,
    WifiGone,
    WifiIsBack,
    NetConnectionGone,
    NetConnectionBack,
    MonthlyLimitReached,
    InvalidCookie,
    NotActivated,
    MergeFailed,
    IncorrectPin,
    IspPaymentUnavailable,
    TimeOut,
    Retrying,
    AppMergeRequired;

}
