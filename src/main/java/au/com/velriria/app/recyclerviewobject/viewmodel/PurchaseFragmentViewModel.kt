/*
 * Handles the rent or buy step and what follows it. purchase sends the request through the
 * repository with the stored base URL. addEntitlementAndUpdateCreditWishlist applies a
 * PurchaseResponse to shared singletons: it adds the entitlement to EntitlementManager, announces
 * it through RefreshState, spends one free credit when one is available, and removes the title
 * from the wish list. addRentPurchaseSplunkEvent reports success or failure to DeviceAnalytics.
 * The view model holds no state of its own beyond its three dependencies.
 */
package au.com.velriria.app.recyclerviewobject.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import au.com.velriria.app.activity.Purchase
import au.com.velriria.library.app.common.EntitlementManager
import au.com.velriria.library.app.common.WishListManager
import au.com.velriria.library.app.task.analytics.DeviceAnalytics
import au.com.velriria.library.app.type.AnalyticsDataKey
import au.com.velriria.library.app.type.AnalyticsEvent
import au.com.velriria.library.app.type.TaskCallback
import au.com.velriria.library.communication.entity.PriceRule
import au.com.velriria.library.communication.entity.authenticate.Entitlement
import au.com.velriria.library.communication.request.core.WishList
import au.com.velriria.library.communication.type.ContentFormat
import au.com.velriria.library.communication.type.ContentSubType
import au.com.velriria.library.communication.type.EntitlementState
import au.com.velriria.library.communication.type.RequestAction
import au.com.velriria.library.communication.type.RequestState
import au.com.velriria.library.communication.type.TaskEvent
import au.com.velriria.library.utility.common.DeviceManager
import au.com.velriria.library.utility.uistate.Event
import au.com.velriria.library.utility.uistate.RefreshState
import au.com.velriria.network.model.PurchaseResponse
import au.com.velriria.network.repository.PurchaseInterface

class PurchaseFragmentViewModel(
    private val baseUrlString: String,
    private val repository: PurchaseInterface,
    private val deviceManager: DeviceManager,
): ViewModel() {

    /**
     * Forwards every argument unchanged with baseUrlString first; the repository's LiveData may
     * carry null.
     */
    fun purchase(cookie: String, capabilities: String, titleId: String, contentFormat: String, duration : Long, freeVod: Int, pin: String, deviceName: String, advertisedPrice: Double, verimatrixId:String, deviceType:String): MutableLiveData<PurchaseResponse?> {
        return repository.purchase(baseUrlString,cookie,capabilities, titleId, contentFormat, duration, freeVod, pin, deviceName, advertisedPrice,verimatrixId, deviceType)
    }

    fun isNetworkConnected(): Boolean {
        return deviceManager.isNetworkAvailable()
    }

    /**
     * Entitlement fields missing from the response become 0 for the timestamps and durations, and
     * the third constructor argument is always null.
     */
    fun addEntitlementAndUpdateCreditWishlist(response: PurchaseResponse, purchaseDetails: Purchase.PurchaseDetails, contentSubType: ContentSubType) {

        // add purchase to local entitlement list
        EntitlementManager
            .addEntitlement(
                Entitlement(
                    purchaseDetails.titleId.toString(),
                    EntitlementState.toType(response.entitlement?.state),
                    null,
                    response.entitlement?.including,
                    ContentFormat.toType(response.entitlement?.priceRule?.contentFormat),
                    response.entitlement?.created ?: 0,
                    response.entitlement?.activated ?: 0,
                    response.entitlement?.priceRule?.duration ?: 0,
                    response.entitlement?.priceRule?.downloadDuration ?: 0
                )
            )
        // Emitted after addEntitlement so listeners to Event.ENTITLEMENT run once the new entry is
        // in place.
        RefreshState.getInstance().eventPublisher.onNext(Event.ENTITLEMENT)

        // update free vod/episode count
        updateFreeCredits(contentSubType)

        //Update wishlist
        updateWishlist(purchaseDetails)
    }

    private fun updateFreeCredits(contentSubType: ContentSubType) {
        // At most one counter changes, and only when it is above zero. For example, a Movie with a
        // free VOD count of 2 leaves 1, while a count of 0 stays 0. Subtypes other than Movie and
        // Episode change nothing.
        if(contentSubType == ContentSubType.Movie && EntitlementManager.getFreeVodCount() > 0){
            EntitlementManager.setFreeVodCount(EntitlementManager.getFreeVodCount() - 1)
        }else if(contentSubType == ContentSubType.Episode && EntitlementManager.getFreeEpisodeCount() > 0){
            EntitlementManager.setFreeEpisodeCount(EntitlementManager.getFreeEpisodeCount() - 1)
        }
    }

    private fun updateWishlist(purchaseDetails: Purchase.PurchaseDetails){
        // Only titles already on the wish list trigger a Remove request.
        if(WishListManager.getInstance().isWishListed(purchaseDetails.titleId.toString())){
            WishList(purchaseDetails.titleId.toString(),RequestAction.Remove,false) { event, state, _ ->

                if (event == TaskEvent.Completed && state == RequestState.Successful) {
                    WishListManager.getInstance().removeWishListItem(purchaseDetails.titleId.toString())
                }
            }.execute()
        }
    }

    /**
     * Chooses the analytics event from the price rule and outcome. A duration of -1 maps to
     * PurchaseSuccess or PurchaseFailed, and any other duration, for example 48, maps to
     * RentSuccess or RentFailed.
     */
    fun addRentPurchaseSplunkEvent(priceRule: PriceRule, taskCallback: TaskCallback, message: String, purchaseDetails: Purchase.PurchaseDetails) {
        DeviceAnalytics.add(
            if (priceRule.duration == -1) {
                if (taskCallback == TaskCallback.Successful) AnalyticsEvent.PurchaseSuccess else AnalyticsEvent.PurchaseFailed
            } else {
                if (taskCallback == TaskCallback.Successful) AnalyticsEvent.RentSuccess else AnalyticsEvent.RentFailed
            },
            object : HashMap<AnalyticsDataKey, String>() {
                init {
                    put(AnalyticsDataKey.VodTitleId, purchaseDetails.titleId.toString())
                    put(AnalyticsDataKey.ItemName, purchaseDetails.purchaseTitle.toString())
                    put(AnalyticsDataKey.ItemType, AnalyticsDataKey.getItemType(purchaseDetails.contentType))
                    // ItemSubType is added only when getItemSubType returns a non-null value.
                    AnalyticsDataKey.getItemSubType(purchaseDetails.contentType, purchaseDetails.contentSubType, false)?.let { itemSubType: String ->
                        put(
                            AnalyticsDataKey.ItemSubType, itemSubType
                        )
                    }
                    // The message is recorded as causedBy only for a failed outcome.
                    if (taskCallback != TaskCallback.Successful) put(AnalyticsDataKey.causedBy, message)
                }
            }
        )
    }
}
