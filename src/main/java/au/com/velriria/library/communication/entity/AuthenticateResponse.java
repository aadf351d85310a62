/*
 * Holds the account data returned by authentication, such as plans, subscriptions, entitlements,
 * free viewing counts, household identifiers and set-top boxes, together with the meta response
 * kept by BaseResponse. Every value is set once in the constructor and read through getters, and
 * no setter exists. Maps and the terminal array are stored and returned by reference, so a caller
 * changing their contents changes them for every holder of this response.
 */
package au.com.velriria.library.communication.entity;

import au.com.velriria.library.communication.commands.recipient.SetTopBox;
import au.com.velriria.library.communication.entity.authenticate.ApplicationItem;
import au.com.velriria.library.communication.entity.authenticate.CatalogueItem;
import au.com.velriria.library.communication.entity.authenticate.Entitlement;
import au.com.velriria.library.communication.entity.authenticate.InternetServiceProvider;
import au.com.velriria.library.communication.entity.authenticate.ReleaseSettings;
import au.com.velriria.library.utility.type.Plan;
import au.com.velriria.library.utility.type.Subscription;

import java.util.Map;

/**
 * Values are stored exactly as passed; nothing here checks for null or empty input.
 */
public class AuthenticateResponse extends BaseResponse {

    private ReleaseSettings releaseSettings;
    private CatalogueItem catalogueItem;
    private Map<String, Plan> planMap;
    private Map<String, Subscription> subscriptionMap;
    private Map<String, Entitlement> entitlementMap;
    private InternetServiceProvider internetServiceProvider;
    private String accountStatus;
    private String pin;
    /**
     * Primitive counts default to 0 and cannot be absent, unlike the boxed privacy value.
     */
    private int freeVodCount, freeEpisodeCount;
    private String householdIspReference;
    private String householdId;
    /**
     * The only final field, yet the array's elements can still be replaced through getTerminals.
     */
    private final SetTopBox[] terminals;
    private ApplicationItem notification;
    /**
     * Boxed, so it may be null when no value was supplied; callers unboxing it need to check
     * first.
     */
    private Integer privacy;

    public AuthenticateResponse(MetaResponse metaResponse, ReleaseSettings releaseSettings,
                                CatalogueItem catalogueItem, Map<String, Plan> planMap,
                                Map<String, Subscription> subscriptionMap, Map<String, Entitlement> entitlementMap,
                                InternetServiceProvider internetServiceProvider, String accountStatus, String pin,
                                int freeVodCount, int freeEpisodeCount, String householdIspReference, String householdId,
                                SetTopBox[] terminals, ApplicationItem notification, Integer privacy) {
        // The meta part goes to BaseResponse before any field here is set.
        super(metaResponse);

        this.releaseSettings = releaseSettings;
        this.catalogueItem = catalogueItem;
        this.planMap = planMap;
        this.subscriptionMap = subscriptionMap;
        this.entitlementMap = entitlementMap;
        this.internetServiceProvider = internetServiceProvider;
        this.accountStatus = accountStatus;
        this.pin = pin;
        this.freeVodCount = freeVodCount;
        this.freeEpisodeCount = freeEpisodeCount;
        this.householdIspReference = householdIspReference;
        this.householdId = householdId;
        this.terminals = terminals;
        this.notification = notification;
        this.privacy = privacy;
    }

    public ReleaseSettings getReleaseSettings() {
        return releaseSettings;
    }

    public CatalogueItem getCatalogueItem() {
        return catalogueItem;
    }

    public Map<String, Plan> getPlanMap() {
        return planMap;
    }

    public Map<String, Subscription> getSubscriptionMap() {
        return subscriptionMap;
    }

    public Map<String, Entitlement> getEntitlementMap() {
        return entitlementMap;
    }

    public InternetServiceProvider getInternetServiceProvider() {
        return internetServiceProvider;
    }

    public String getAccountStatus() {
        return accountStatus;
    }

    public String getPin() {
        return pin;
    }

    public int getFreeVodCount() {
        return freeVodCount;
    }

    public int getFreeEpisodeCount() {
        return freeEpisodeCount;
    }

    public String getHouseholdIspReference() {
        return householdIspReference;
    }

    /**
     * Returns the same array given to the constructor, not a copy.
     */
    public SetTopBox[] getTerminals() {
        return terminals;
    }

    public String getHouseholdId() {
        return householdId;
    }

    public ApplicationItem getNotification() {
        return notification;
    }

    public Integer getPrivacy() {
        return privacy;
    }
}
