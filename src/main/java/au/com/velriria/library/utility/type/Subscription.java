/*
 * Immutable subscription record holding an id, an expiry and a trial end value.
 */
package au.com.velriria.library.utility.type;

public class Subscription
{
    private String id;
    private Long   expiry;
    private Long   trialEndDate;

    /**
     * Both time values are boxed Longs and may be null.
     */
    public Subscription(String id, Long expiry, Long trialEndDate)
    {
        this.id = id;
        this.expiry = expiry;
        this.trialEndDate = trialEndDate;
    }

    public String getId()
    {
        return id;
    }

    public Long getExpiry()
    {
        return expiry;
    }

    public Long getTrialEndDate() {
        return trialEndDate;
    }
}
