package au.com.velriria.app.newui.home

/**
 * The page that the purchase screen shows over its list of price options.
 */
enum class SecondPageType {
    None,
    PurchaseDetail,
    PurchaseConfirm
}
