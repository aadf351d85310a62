/*
 * Holds an optional map of SubscriptionData entries, keyed by string.
 */
package au.com.velriria.library.communication.commands.parameters.incoming

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SubscriptionsChangedData(val subscriptions: Map<String, SubscriptionData>?)
