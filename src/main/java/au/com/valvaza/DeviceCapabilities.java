/*
 * Classifies the device into a memory tier from its per-app heap limit, and logs the current
 * process's memory use.
 */
package au.com.valvaza;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Debug;

import java.util.Locale;

public class DeviceCapabilities 
{
    private final static int MINIMUM_FOR_AWESOME_MEM_IN_MB = 25;
    private final static int MINIMUM_FOR_MEDIOCRE_MEM_IN_MB = 17;

	private static Logger log = Logger.DeviceCapabilities;
	
    public static DeviceMeasurement getMemoryProfile(Context context)
    {
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(android.content.Context.ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(mi);

        DeviceMeasurement result;
        // getMemoryClass gives the approximate per-app heap limit in megabytes, and it is the only
        // input to the tier chosen below.
        long memoryClass = activityManager.getMemoryClass();

        String deviceModel = Build.MODEL;
        log.debug(deviceModel + " heap limit: " + memoryClass + "MB");

        // Limits below 17 MB give Crap, 17 to 24 MB give Mediocre, and 25 MB or more give Awesome;
        // for example, a 24 MB class is Mediocre.
        if(memoryClass < MINIMUM_FOR_MEDIOCRE_MEM_IN_MB)
        {
            result = DeviceMeasurement.Crap;
        }
        else if(memoryClass < MINIMUM_FOR_AWESOME_MEM_IN_MB)
        {
            result = DeviceMeasurement.Mediocre;
        }
        else
        {
            result = DeviceMeasurement.Awesome;
        }
        return result;
    }
	public static void printMemoryUsage()
	{
		Debug.MemoryInfo memInfo = new Debug.MemoryInfo();
		Debug.getMemoryInfo(memInfo);

		// Debug.MemoryInfo totals are in kilobytes, so dividing by 1024.0 gives megabytes;
		// Locale.ENGLISH keeps a dot as the decimal separator whatever the device locale.
		final String message = String.format(Locale.ENGLISH, "App Memory: Pss=%.2f MB, Private=%.2f MB, Shared=%.2f MB",
			        memInfo.getTotalPss() / 1024.0,
			        memInfo.getTotalPrivateDirty() / 1024.0,
			        memInfo.getTotalSharedDirty() / 1024.0);
		log.info(message);
	}
 }
