/*
 * Holds the title and price text for one subscription option.
 */
package au.com.velriria.app.newui.home

data class SubscribeData(
    var title : String,
    var price : String
)
