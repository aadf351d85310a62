package au.com.velriria.library.utility;

import au.com.velriria.library.utility.common.ObjectTool;
import au.com.velriria.library.utility.events.EventBus;
import au.com.velriria.library.utility.type.Plan;
import au.com.velriria.library.utility.type.Subscription;
import au.com.velriria.library.utility.type.SubscriptionState;
import au.com.velriria.library.utility.uistate.Event;
import au.com.velriria.library.utility.uistate.RefreshState;

import java.util.Calendar;
import java.util.List;
import java.util.Map;

/**
 * Manage subscriptions and react to plan and subscription changes.
 */
public class SubscriptionManager {

    /**
     * Created lazily on the first getInstance call and reused after that, so the event bus
     * registration below happens once.
     */
    private static SubscriptionManager instance;

    /**
     * Static and shared by every caller. It stays null until setPlanMap is called, and each query
     * treats null as having no data.
     */
    private static Map<String, Plan> planMap;

    /**
     * Keyed by plan id. It stays null until set, and the state and plan queries then report
     * nothing.
     */
    private static Map<String, Subscription> subscriptionMap;

    private SubscriptionManager() { }

    public static SubscriptionManager getInstance() {
        if (instance == null) {
            instance = new SubscriptionManager();
            EventBus.getInstance().registerOnNewThread(instance);
        }

        return instance;
    }

    /**
     * Get map of plans.
     * @return Map of Plan mapped by plan id.
     */
    public static Map<String, Plan> getPlanMap() {
        return planMap;
    }

    /**
     * Set the plan map.
     * @param planMap Map of plans with plan id as key.
     */
    public static void setPlanMap(Map<String, Plan> planMap) {
        SubscriptionManager.planMap = planMap;
    }

    /**
     * Get the user's map of subscriptions.
     * @return Map of subscriptions with plan id as key.
     */
    public static Map<String, Subscription> getSubscriptionMap() {
        return subscriptionMap;
    }

    /**
     * Handle update to subscription details.
     * @param subscriptionMap Map of subscriptions mapped by plan id.
     */
    public void processSubscriptionChanged(Map<String, Subscription> subscriptionMap) {
        //Handle change to subscription details.
        setSubscriptionMap(subscriptionMap);
        // The map is stored before the event is published, so listeners that query this manager
        // see the new subscriptions.
        RefreshState.Companion.getInstance().getEventPublisher().onNext(Event.SUBSCRIPITON.INSTANCE);
    }


    /**
     * Get the user's subscription state.
     * @return The SubscriptionState enum type that matches the user's subscription state.
     */
    public SubscriptionState getSubscriptionState() {
        // Stays None when either map is missing or no non-core plan has an unexpired date.
        SubscriptionState state = SubscriptionState.None;

        if (subscriptionMap != null && planMap != null) {
            for (Map.Entry<String, Subscription> entry : subscriptionMap.entrySet()) {
                String planId = String.valueOf(entry.getKey());
                Subscription subscription = entry.getValue();

                Plan plan = planMap.get(planId);
                // Core plans, and subscriptions whose plan id is not in planMap, never affect the
                // state.
                if (plan != null && !plan.isCore()) {
                    boolean trialPlan = plan.isTrial();
                    // Trial plans are judged by the trial end date and other plans by the expiry.
                    Long expiry = trialPlan ? subscription.getTrialEndDate() : subscription.getExpiry();

                    if (isValid(expiry)) {
                        if (trialPlan) {
                            state = SubscriptionState.FreeTrial;
                        } else {
                            //Subscription is Active no need to check anymore.
                            state = SubscriptionState.Active;
                            // A paid plan wins, so the loop stops. A trial does not stop it,
                            // because a later paid entry must still be able to override FreeTrial.
                            break;
                        }
                    }
                }
            }
        }
        return state;
    }

    /**
     * Get active free trial subscription.
     * @return The Plan object representing the user's active free trial subscription.
     */
    public Plan getTrialPlan() {
        Plan trialPlan = null;
        if (subscriptionMap != null && planMap != null) {
            for (Map.Entry<String, Subscription> entry : subscriptionMap.entrySet()) {
                String planId = String.valueOf(entry.getKey());
                Subscription subscription = entry.getValue();

                // The trial end date is checked before the plan lookup. A null trial end date
                // counts as valid. The first match in map iteration order is returned.
                if (isValid(subscription.getTrialEndDate())) {
                    Plan plan = planMap.get(planId);
                    if (plan != null && !plan.isCore() && plan.isTrial()) {
                        trialPlan = plan;
                        break;
                    }
                }
            }
        }
        return trialPlan;
    }

    /**
     * Get the active subscription.
     * @return The Plan object representing the active subscription, or null if there is none or more than one.
     */
    public Plan getSubscriptionPlan() {
        Plan subscriptionPlan = null;
        if (subscriptionMap != null && planMap != null) {
            for (Map.Entry<String, Subscription> entry : subscriptionMap.entrySet()) {
                String planId = String.valueOf(entry.getKey());
                Subscription subscription = entry.getValue();

                if (isValid(subscription.getExpiry())) {
                    Plan plan = planMap.get(planId);
                    if (plan != null && !plan.isCore() && !plan.isTrial()) {
                        // A second valid paid plan makes the result ambiguous. For example, two
                        // unexpired non-trial plans return null.
                        if (subscriptionPlan == null) {
                            subscriptionPlan = plan;
                        } else {
                            subscriptionPlan = null;
                            break;
                        }
                    }
                }
            }
        }
        return subscriptionPlan;
    }

    /**
     * Set the user's map of subscriptions.
     * @param subscriptionMap Map of subscriptions mapped by plan id.
     */
    public static void setSubscriptionMap(Map<String, Subscription> subscriptionMap) {
        SubscriptionManager.subscriptionMap = subscriptionMap;
    }


    /**
     * Determine if the user has a subscription to one of the specified plans.
     * @param planIdList The list of plan ids.
     * @return True if the user has a subscription to one of the plans.
     */
    public boolean hasSubscription(List<String> planIdList) {
        boolean result = false;
        if (planMap != null && subscriptionMap != null && planIdList != null) {
            for (int i = 0; i < planIdList.size(); i++) {
                Subscription sub = getSubscription(planIdList.get(i));
                // True if any listed id has an unexpired subscription. An empty list gives false.
                result = result || sub != null;
            }
        }

        return result;
    }

    /**
     * Determine if the user has a subscription to one of the specified plans.
     * @param packageAvailabilityDictionary Map of plan id lists mapped by package id.
     * @param packageId The package id.
     * @return True if the user has a subscription to one of the plans.
     */
    public boolean hasSubscription(Map<String, List<String>> packageAvailabilityDictionary, String packageId) {
        boolean result = false;

        // A null or empty packageId, or a package with no plan list, gives false.
        if (planMap != null && subscriptionMap != null && packageAvailabilityDictionary != null
                && !ObjectTool.isNullOrEmpty(packageId)) {
            List<String> planList = packageAvailabilityDictionary.get(packageId);
            if (planList != null) {
                for (int i = 0; i < planList.size(); i++) {
                    Subscription sub = getSubscription(planList.get(i));
                    result = result || sub != null;
                }
            }
        }

        return result;
    }

    /**
     * Get the user's subscription for the specified plan.
     * @param planId The plan id.
     * @return Subscription object if found, null otherwise.
     */
    public Subscription getSubscription(String planId) {
        // subscriptionMap must already be set. Called directly while it is null, this throws
        // NullPointerException.
        Subscription subscription = subscriptionMap.get(planId);
        // Only the expiry is checked here, never the trial end date.
        if (subscription != null && !isValid(subscription.getExpiry())) {
            //Subscription have expired.
            subscription = null;
        }
        return subscription;
    }

    /**
     * Determine if the subscription is expired or active(not expired).
     * @param expiryDate Subscription expiry date.
     * @return True if the subscription is active, false otherwise.
     */
    private boolean isValid(Long expiryDate) {
        // A null date means no expiry. A date equal to the current time counts as expired: expiry
        // 1000 ms at a current time of 1000 ms gives false.
        return expiryDate == null || expiryDate > Calendar.getInstance().getTimeInMillis();
    }
}
