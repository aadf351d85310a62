package au.com.valvaza.formatters;

/**
 * Formats durations given in seconds as display text.
 */
public class DateTimeFormatter {

	
	/** remaining time in days and hours, or in minutes when under an hour, e.g. 3 days 5 hrs or 30 mins **/
	public static String formatRemainingTime(long remainingTimeInSeconds)
	{
		long remainingTime = remainingTimeInSeconds;
		int timeLeft;
		StringBuilder message = new StringBuilder();
		
		
		// Days appear from a full day upward. For example, 277200 s gives 3 days, leaving 18000 s,
		// which becomes 5 hrs. Each part keeps a trailing space.
		if (remainingTime >= (3600*24))
		{ 
			// The division is done in double and then cast, which truncates, so 1.9 days counts as
			// 1.
			timeLeft = (int)((double)remainingTime/3600/24);
			remainingTime -= timeLeft*3600*24;
			
			message.append(timeLeft);
			message.append(timeLeft > 1 ? " days " : " day ");
		}
	
		remainingTime = remainingTime % (3600*24);
		
		if (remainingTime >= 3600)
		{
			timeLeft  = (int)((double)(remainingTime)/3600);                          
            remainingTime -= timeLeft*3600;
            
            message.append(timeLeft);
            message.append(timeLeft > 1 ? " hrs " : " hr ");
		}
                                                                        
        // Minutes are added only when the whole input is under an hour. For example, 1800 gives
        // "30 mins", and anything under 60 gives "".
        if (remainingTimeInSeconds < 3600)
        {
             timeLeft  = (int)((double)(remainingTime % 3600)/60);                    
            
             if (timeLeft>0 )
             {
                 message.append(timeLeft);
                 message.append(timeLeft > 1 ? " mins" : " min");
             }
        }
        
        return message.toString();
	}
	
	/**
	 * Converts the time in seconds into the format h:mm:ss
	 */
	public static String formatTimeFromSeconds(int seconds){
		// Hours are not padded, while minutes and seconds are padded to two digits. For example,
		// 3725 gives "1:02:05".
		final int remaining = (seconds % 3600);
		return String.valueOf(seconds / 3600) + 
				":" + String.format("%2s", String.valueOf(remaining / 60)).replace(' ', '0')
				+ ":" + String.format("%2s", String.valueOf(remaining % 60)).replace(' ', '0');
	}
}
