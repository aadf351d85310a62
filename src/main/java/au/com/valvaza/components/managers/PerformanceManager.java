/*
 * Times named operations in milliseconds. start records the clock under a name, and stop removes
 * it and logs the time elapsed since then. Both lock the class over one shared map.
 */
package au.com.valvaza.components.managers;

import java.util.HashMap;

import au.com.valvaza.Logger;

// Times named operations: start(name) marks the start, stop(name) logs the time since then
public class PerformanceManager
{
	private static final HashMap<String, Long> startTimes = new HashMap<String, Long>();

	public static synchronized void start(String name)
	{
		startTimes.put(name, System.currentTimeMillis());
	}

	public static synchronized void stop(String name)
	{
		// Because the entry is removed here, a second stop, or a stop with no start, logs nothing.
		Long startTime = startTimes.remove(name);
		if (startTime != null) {
			Logger.PerformanceManager.info(name + " took " + (System.currentTimeMillis() - startTime) + " ms");
		}
	}

	public static void logWithTime(String msg)
	{
		Logger.PerformanceManager.info(msg + " at " + System.currentTimeMillis());
	}
}
