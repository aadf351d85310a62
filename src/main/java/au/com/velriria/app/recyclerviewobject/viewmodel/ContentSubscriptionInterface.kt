/*
 * Mixin giving implementers a default check of whether a title's packages are subscribed.
 */
package au.com.velriria.app.recyclerviewobject.viewmodel

import au.com.velriria.library.app.wrapper.entity.VisualTitleData
import au.com.velriria.library.utility.SubscriptionManager

interface ContentSubscriptionInterface {
    /**
     * Gathers package IDs from every packageAvailabilityMap entry, keeping duplicates, into one
     * list for hasSubscription; an empty map sends an empty list.
     */
    fun isSubscribed(data: VisualTitleData, subscriptionManager: SubscriptionManager): Boolean {
        val packageId = ArrayList<String>()
        data.packageAvailabilityMap.keys.forEach {
            val ids = data.packageAvailabilityMap[it]
            packageId.addAll(ids as Collection<String>)
        }
        return subscriptionManager.hasSubscription(packageId)
    }
}
