package au.com.velriria.library.communication.commands.parameters.incoming

import au.com.velriria.library.utility.type.IncomingCommandParameters
import au.com.velriria.library.utility.type.Subscription

/***
 * Incoming command parameters for changed subscriptions
 */
class SubscriptionsChangedResponse(
    /**
     * A [Map] of [Subscription] details by key
     * @see Subscription
     */
    subscriptionMap: Map<String, Subscription>) : IncomingCommandParameters() {
    init { subscriptions = subscriptionMap }
}
