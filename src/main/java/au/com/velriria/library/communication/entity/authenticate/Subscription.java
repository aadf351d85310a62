/*
 * Immutable record of one subscription: an id plus an expiry and a trial end, both boxed Longs
 * that may be null.
 */
package au.com.velriria.library.communication.entity.authenticate;

public class Subscription {
    private String id;
    private Long expiry;
    private Long trialEndDate;

    public Subscription(String id, Long expiry, Long trialEndDate){
        this.id = id;
        this.expiry = expiry;
        this.trialEndDate = trialEndDate;
    }

    public String getId() {
        return id;
    }

    public Long getExpiry() {
        return expiry;
    }

    public Long getTrialEndDate() {
        return trialEndDate;
    }
}
