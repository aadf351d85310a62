/*
 * Records a fetched channel and program date with its refresh time; contains scans for an exact
 * channel and date match.
 */
package au.com.valvaza.components.managers.tvPrograms;

import java.util.Date;

public class ProgramCacheData
{
    public long channelId;
    public Date programDate;
    public Date refreshDate;

    public static boolean contains(long channelId, ProgramCacheData[] cacheData, Date time)
    {
        // Every entry's programDate and the time argument must be non-null, or getTime throws a
        // NullPointerException.
        for (ProgramCacheData data : cacheData)
        {
            if (data.channelId == channelId && data.programDate.getTime() == time.getTime()) // ticks, not Date comparison
            {
                return true;
            }
        }

        return false;
    }
}
