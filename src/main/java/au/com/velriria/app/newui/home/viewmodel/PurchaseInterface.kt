/*
 * Contract for purchase screens: label a price rule, name a content format, and start a purchase
 * from a URL.
 */
package au.com.velriria.app.newui.home.viewmodel

import au.com.velriria.app.newui.home.SecondPageType
import au.com.velriria.network.model.PriceRule

interface PurchaseInterface {
    fun getPurchaseNamePair(priceRule: PriceRule, pageType: SecondPageType): Pair<String, String>
    fun getContentFormatName(format: String): String
    fun purchase(url: String)
}
