package au.com.valvaza.common;

import au.com.valvaza.Logger;

// Logs a player step with the time since the previous step
public class VisualOnTimeCal
{
	private static long lastTime = System.currentTimeMillis();

	public static synchronized void printTime(String step)
	{
		long now = System.currentTimeMillis();
		Logger.PlayerActivity.debug(step + " at " + now + " (+" + (now - lastTime) + " ms)");
		lastTime = now;
	}
}
