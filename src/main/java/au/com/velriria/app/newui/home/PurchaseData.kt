/*
 * Holds a purchase option's title, optional rental credits, integer-keyed price rules and type.
 */
package au.com.velriria.app.newui.home

import au.com.velriria.network.model.PriceRule

data class PurchaseData(
    var title: String,
    var rentalCredits: Int?,
    var priceRuleMap: Map<Int, PriceRule>,
    var type: String
)
