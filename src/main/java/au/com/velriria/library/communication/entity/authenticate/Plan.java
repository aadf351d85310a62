/*
 * Holds one plan's descriptive data: the key, name, description and subscription it belongs to,
 * ready-made display strings for the price, tax and tax-inclusive price, the plans it depends on
 * or includes, an optional expiry and the core, trial and visible flags. Every field is set once
 * in the constructor and has no setter, so a Plan cannot change after it is built except through
 * the lists it shares with its caller.
 */
package au.com.velriria.library.communication.entity.authenticate;

import java.util.List;

public class Plan {
    private String hashKey;
    private String name;
    private String description;
    private String subscription;

    /**
     * Prices are kept as formatted display strings, not numbers, so no arithmetic or currency
     * handling happens here.
     */
    private String displayPrice;
    private String displayTaxAmount;
    private String displayPriceTaxInclusive;

    /**
     * Both lists are stored and returned as the same objects the constructor received, so a change
     * made through either getter or by the original caller is seen by every holder of this Plan.
     */
    private List<String> dependencyList;
    private List<String> includedPlanList;

    /**
     * A boxed Long, so it can be null, unlike the three boolean flags, which always hold a value.
     */
    private Long expiry;

    private boolean core;
    private boolean trial;
    private boolean visible;

    public Plan(String hashKey, String name, String description, String subscription, String displayPrice, String displayTaxAmount,
                String displayPriceTaxInclusive, List<String> dependencyList, List<String> includedPlanList, Long expiry, boolean core,
                boolean trial, boolean visible ) {
        this.hashKey = hashKey;
        this.name = name;
        this.description = description;
        this.subscription = subscription;
        this.displayPrice = displayPrice;
        this.displayTaxAmount = displayTaxAmount;
        this.displayPriceTaxInclusive = displayPriceTaxInclusive;
        this.dependencyList = dependencyList;
        this.includedPlanList = includedPlanList;
        this.expiry = expiry;
        this.core = core;
        this.trial = trial;
        this.visible = visible;
    }

    public List<String> getDependencyList() {
        return dependencyList;
    }

    public List<String> getIncludedPlanList() {
        return includedPlanList;
    }

    public String getHashKey() {
        return hashKey;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getSubscription() {
        return subscription;
    }

    public String getDisplayPrice() {
        return displayPrice;
    }

    public String getDisplayTaxAmount() {
        return displayTaxAmount;
    }

    public String getDisplayPriceTaxInclusive() {
        return displayPriceTaxInclusive;
    }

    public Long getExpiry() {
        return expiry;
    }

    public boolean isCore() {
        return core;
    }

    public boolean isTrial() {
        return trial;
    }

    public boolean isVisible() {
        return visible;
    }
}
