/*
 * Carries a concurrency reply on top of the meta data kept by BaseResponse: the devices in use, a
 * device list, the remaining monthly and yearly modification counts, the current reservation, a
 * first-registration flag and the VOD concurrency limit. The constructor sets every value, so the
 * -1 and false field defaults never survive it, and the getters read them back. Only
 * getVodConcurrencyLimit changes state afterwards, by folding in limits reported by title errors.
 */
package au.com.velriria.library.communication.entity;

import au.com.velriria.library.communication.entity.concurrency.ConcurrencyDevice;

import java.util.List;

public class ConcurrencyResponse extends BaseResponse
{
    private List<ConcurrencyDevice> currentDevices;
    private int monthlyModsLeft;
    private int yearlyModsLeft;
    private List<String> devices;
    private long currentReservation = -1;
    private boolean isFirstRegistration = false;
    private int vodConcurrencyLimit;

    public ConcurrencyResponse(MetaResponse metaResponse, List<ConcurrencyDevice> currentDevices, List<String> devices, long currentReservation, int yearlyModsLeft, int monthlyModsLeft, boolean isFirstRegistration, int vodConcurrencyLimit)
    {
        super(metaResponse);
        this.currentDevices = currentDevices;
        this.yearlyModsLeft = yearlyModsLeft;
        this.monthlyModsLeft = monthlyModsLeft;
        this.isFirstRegistration = isFirstRegistration;
        this.currentReservation = currentReservation;
        this.vodConcurrencyLimit = vodConcurrencyLimit;
        this.devices = devices;
    }

    public List<ConcurrencyDevice> getCurrentDevices()
    {
        return currentDevices;
    }

    public int getMonthlyModsLeft()
    {
        return monthlyModsLeft;
    }

    public long getCurrentReservation()
    {
        return currentReservation;
    }

    public int getYearlyModsLeft()
    {
        return yearlyModsLeft;
    }

    public List<String> getDevices()
    {
        return devices;
    }

    public boolean isFirstRegistration()
    {
        return isFirstRegistration;
    }

    /**
     * Raises the stored limit to the largest getConcurrencyLimit among the meta response's errors
     * and keeps it, so later calls return at least that value; a null or empty error list returns
     * the constructor value. Example: stored 2, errors reporting 1 and 4, result 4, and the field
     * is now 4.
     */
    public int getVodConcurrencyLimit()
    {
        List<TitleError> errors = getMetaResponse().getErrorList();
        if (errors != null && !errors.isEmpty())
        {
            for (TitleError error : errors)
            {
                if (error.getConcurrencyLimit() > vodConcurrencyLimit)
                {
                    vodConcurrencyLimit = error.getConcurrencyLimit();
                }
            }
        }

        return vodConcurrencyLimit;
    }
}
