/*
 * Holds the account's subscriptions and the plan catalogue in two static maps keyed by plan id,
 * and answers from them whether a paid plan or a free trial is in force, which plan that is, and
 * whether any of a given set of plan ids is currently subscribed. Both maps are set through the
 * static setters. The subscription map is also replaced whenever the event bus delivers a
 * subscriptions-changed response to the singleton. getSubscriptionState, getTrialPlan,
 * getSubscriptionPlan and both hasSubscription overloads return their empty default (None, null or
 * false) until both maps are set. Every expiry test goes through isValid, where a null expiry
 * never lapses.
 */
package au.com.velriria.library.app.common;

import au.com.velriria.library.app.type.SubscriptionState;
import au.com.velriria.library.communication.commands.parameters.incoming.SubscriptionsChangedResponse;
import au.com.velriria.library.communication.entity.authenticate.Plan;
import au.com.velriria.library.communication.entity.authenticate.ReleaseSettings;
import au.com.velriria.library.communication.entity.authenticate.Subscription;
import au.com.velriria.library.utility.app.BaseActivity;
import au.com.velriria.library.utility.common.ObjectTool;
import au.com.velriria.library.utility.events.EventBus;

import com.squareup.otto.Subscribe;

import java.util.Calendar;
import java.util.List;
import java.util.Map;

public class SubscriptionManager
{
    private static SubscriptionManager instance;

    private static Map<String, Subscription> subscriptionMap;
    private static Map<String, Plan>         planMap;

    private SubscriptionManager()
    {
    }

    /**
     * The singleton is created lazily and registered on the event bus only at creation, so the bus
     * can deliver onSubscriptionsChangedResponse to it; the instance must be obtained at least
     * once for those updates to arrive.
     */
    public static SubscriptionManager getInstance()
    {
        if (instance == null)
        {
            instance = new SubscriptionManager();

            EventBus.getInstance().registerOnNewThread(instance);
        }

        return instance;
    }

    public static Map<String, Plan> getPlanMap()
    {
        return planMap;
    }

    /*
     * Returns the mobile subscription price from the release settings, or -1 when none are loaded.
     */
    public static double getMobileSubscriptionPrice()
    {
        // -1 is the sentinel callers get when no release settings are loaded yet.
        double                      mobileSubscriptionPrice = -1.0D;
        final StateManager          stateManager            = StateManager.getInstance();
        final ReleaseSettings settings                = stateManager.getReleaseSettings();

        if (settings != null)
        {
            mobileSubscriptionPrice = settings.getMobileSubscriptionPrice();
        }

        return mobileSubscriptionPrice;
    }

    public static boolean isMobile()
    {
        boolean                      isMobile       = false;
        final StateManager          stateManager   = StateManager.getInstance();
        final ReleaseSettings settings       = stateManager.getReleaseSettings();

        if (settings != null)
        {
            isMobile = settings.isMobile();
        }

        return isMobile;
    }

    /**
     * Core plans and ids with no entry in planMap are ignored. Trial plans are judged by their
     * trial end date, others by their expiry. A valid paid plan returns Active and stops the scan,
     * while a valid trial only sets FreeTrial and keeps scanning, so with a valid trial and a
     * valid paid plan the result is Active in either map order.
     */
    public SubscriptionState getSubscriptionState()
    {
        SubscriptionState result = SubscriptionState.None;

        if (subscriptionMap != null && planMap != null)
        {
            result = SubscriptionState.None;

            for (final Map.Entry<String, Subscription> entry : subscriptionMap.entrySet())
            {
                final String       planId       = String.valueOf(entry.getKey());
                final Subscription subscription = entry.getValue();

                final Plan plan = planMap.get(planId);

                if (plan != null && !plan.isCore())
                {
                    final boolean isTrial = plan.isTrial();
                    final Long    expiry  = isTrial ? subscription.getTrialEndDate() : subscription.getExpiry();

                    if (isValid(expiry))
                    {
                        if (isTrial)
                        {
                            result = SubscriptionState.FreeTrial;
                        }
                        else
                        {
                            result = SubscriptionState.Active;
                            break;
                        }
                    }
                }
            }
        }

        return result;
    }

    /**
     * Returns the first non-core trial plan, in map iteration order, whose subscription's trial
     * end date has not passed, or null; a null trial end date counts as still valid.
     */
    public Plan getTrialPlan()
    {
        Plan trialPlan = null;

        if (subscriptionMap != null && planMap != null)
        {
            for (final Map.Entry<String, Subscription> entry : subscriptionMap.entrySet())
            {
                final String       planId       = String.valueOf(entry.getKey());
                final Subscription subscription = entry.getValue();

                if (isValid(subscription.getTrialEndDate()))
                {
                    final Plan plan = planMap.get(planId);

                    if (plan != null && !plan.isCore() && ( plan.isTrial()))
                    {
                        trialPlan = plan;
                        break;
                    }
                }
            }
        }

        return trialPlan;
    }

    /**
     * Returns the plan only when exactly one non-core, non-trial plan has an unexpired
     * subscription. One such plan returns that plan, none returns null, and a second one resets
     * the result to null and ends the scan.
     */
    public Plan getSubscriptionPlan()
    {
        Plan subscriptionPlan = null;

        if (subscriptionMap != null && planMap != null)
        {
            for (final Map.Entry<String, Subscription> entry : subscriptionMap.entrySet())
            {
                final String       planId       = String.valueOf(entry.getKey());
                final Subscription subscription = entry.getValue();

                final Long expiry = subscription.getExpiry();

                if (isValid(expiry))
                {
                    final Plan plan = planMap.get(planId);

                    if (plan != null && !plan.isCore() && !plan.isTrial())
                    {
                        if (subscriptionPlan == null)
                        {
                            subscriptionPlan = plan;
                        }
                        else
                        {
                            // This is an edge case where 2 plans exists.

                            subscriptionPlan = null;
                            break;
                        }
                    }
                }
            }
        }

        return subscriptionPlan;
    }

    public static void setPlanMap(Map<String, Plan> planMap)
    {
        SubscriptionManager.planMap = planMap;
    }

    public static Map<String, Subscription> getSubscriptionMap()
    {
        return subscriptionMap;
    }

    public static void setSubscriptionMap(Map<String, Subscription> subscriptionMap)
    {
        SubscriptionManager.subscriptionMap = subscriptionMap;
    }

    /**
     * True when at least one listed plan id has a subscription that getSubscription accepts as
     * unexpired; the loop does not stop early, but later ids cannot turn the result back to false.
     * An empty or null list gives false.
     */
    public boolean hasSubscription(List<String> planIds)
    {
        boolean result = false;

        if (planMap != null && subscriptionMap != null && planIds != null)
        {
            for (int i = 0; i < planIds.size(); i++)
            {
                final String planId = planIds.get(i);

                final Subscription sub = getSubscription(planId);

                if (sub != null)
                {
                    result = true;
                }
            }
        }

        return result;
    }

    /**
     * The paywall id selects its list of plan ids from the map; a null or empty paywall id, or one
     * absent from the map, gives false.
     */
    public boolean hasSubscription(Map<String, List<String>> map, String paywallId)
    {
        boolean result = false;

        if (planMap != null && subscriptionMap != null && map != null && !ObjectTool.isNullOrEmpty(paywallId))
        {
            final List<String> planIds = map.get(paywallId);

            if (planIds != null)
            {
                for (int i = 0; i < planIds.size(); i++)
                {
                    final String planId = planIds.get(i);

                    final Subscription sub = getSubscription(planId);

                    if (sub != null)
                    {
                        result = true;
                    }
                }
            }
        }

        return result;
    }

    /**
     * Expects subscriptionMap to have been set; the hasSubscription overloads check this before
     * calling. The test uses the paid expiry, not the trial end date, and a null expiry keeps the
     * subscription.
     */
    public Subscription getSubscription(final String planId)
    {
        Subscription result = subscriptionMap.get(planId);

        if (result != null)
        {
            if (!isValid(result.getExpiry()))
            {
                // Default to null if expiry time has elapsed

                result = null;
            }
        }

        return result;
    }


    /**
     * Handles a subscriptions changed notification.
     */
    @Subscribe
    public void onSubscriptionsChangedResponse(SubscriptionsChangedResponse subscriptionsChangedResponse)
    {
        // Called by the Otto bus for each SubscriptionsChangedResponse posted while the singleton
        // is registered; the state manager gets the top activity to decide on clearing its cache
        // before the new map replaces the old one.
        final BaseActivity baseActivity = BaseActivity.getTopActivity();

        final StateManager stateManager = StateManager.getInstance();

        stateManager.clearCacheIfNeeded(baseActivity);

        // Update our instance

        setSubscriptionMap(subscriptionsChangedResponse.subscriptions);
    }

    /**
     * Expiry is compared in epoch milliseconds and must be strictly later than now: with now at
     * 1,000 ms, an expiry of 1,000 is invalid and 1,001 is valid.
     */
    private boolean isValid(final Long expiry)
    {
        boolean result = true;

        if (expiry != null)
        {
            final long currentTime = Calendar.getInstance().getTimeInMillis();

            if (expiry <= currentTime)
            {
                result = false;
            }
        }

        return result;
    }

}
