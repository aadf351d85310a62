/*
 * Handles SUBSCRIPTIONS_CHANGED. Moshi decodes the message as SubscriptionsChangedData, and each
 * entry is copied into a Subscription under the same key. The resulting map is pushed to the
 * SubscriptionManager singleton and also returned in the response.
 */
package au.com.velriria.library.communication.commands.incoming

import au.com.velriria.library.communication.commands.JSONCommand
import au.com.velriria.library.communication.commands.parameters.incoming.SubscriptionsChangedData
import au.com.velriria.library.communication.commands.parameters.incoming.SubscriptionsChangedResponse
import au.com.velriria.library.utility.SubscriptionManager
import au.com.velriria.library.utility.type.Subscription
import com.squareup.moshi.Moshi
import org.json.JSONObject

@JSONCommand(JSONTypeName = "SUBSCRIPTIONS_CHANGED", onlyPairedSetTopBox = false, requiresSetTopBox = true)
class SubscriptionsChangedCommand : IncomingCommand<SubscriptionsChangedResponse>()
{
    override fun doProcess(jsonObject: JSONObject, messageType: String): SubscriptionsChangedResponse
    {
        return parseSubscriptionsChangedParameters(jsonObject.toString())
    }

    fun parseSubscriptionsChangedParameters(jsonString: String): SubscriptionsChangedResponse
    {
        val moshi = Moshi.Builder().build()
        val adapter = moshi.adapter(SubscriptionsChangedData::class.java)
        val responseObject = adapter.fromJson(jsonString)

        // LinkedHashMap keeps entries in the order the decoded map yields them. The same instance
        // goes to both SubscriptionManager and the response.
        val subscriptions = LinkedHashMap<String, Subscription>()

        // A missing subscriptions field or a null parse leaves the map empty, and the empty map is
        // still passed on below.
        responseObject?.subscriptions?.forEach {
            subscriptions[it.key] = Subscription(
                it.value.id,
                it.value.expiry,
                it.value.trialEndDate)
        }

        SubscriptionManager.getInstance().processSubscriptionChanged(subscriptions)

        return SubscriptionsChangedResponse(subscriptions)
    }
}
