/*
 * Immutable description of a plan: a hash key, name, description, subscription string, dependency
 * list, expiry and three flags. All state is fixed in the constructor and only read back through
 * getters.
 */
package au.com.velriria.library.utility.type;

import java.util.List;

public class Plan
{
    private String hashKey;
    private String name;
    private String description;
    private String subscription;
    private List<String> dependencyList;
    private Long   expiry;
    private boolean core;
    private boolean trial;
    private boolean visible;

    /**
     * Each flag argument isX lands in the field X; the dependency list is kept by reference, so
     * later changes the caller makes to it show through getDependencyList.
     */
    public Plan(String hashKey, String name, String description, String subscription, List<String> dependencyList, Long expiry, boolean isCore, boolean isTrial, boolean isVisible)
    {
        this.hashKey = hashKey;
        this.name = name;
        this.description = description;
        this.subscription = subscription;
        this.dependencyList = dependencyList;
        this.expiry = expiry;
        this.core = isCore;
        this.trial = isTrial;
        this.visible = isVisible;
    }

    public List<String> getDependencyList() { return dependencyList; }

    public String getHashKey()
    {
        return hashKey;
    }

    public String getName()
    {
        return name;
    }

    public String getDescription() { return description; }

    public String getSubscription() { return subscription; }

    /**
     * Boxed, so it may be null when no expiry was supplied.
     */
    public Long getExpiry() { return expiry; }

    public boolean isCore() { return core; }

    public boolean isTrial() { return trial; }

    public boolean isVisible() { return visible; }
}
