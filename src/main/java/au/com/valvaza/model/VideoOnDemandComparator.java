package au.com.valvaza.model;

import java.util.Comparator;

/**
 * Orders titles through String.compareTo, which compares char values, so case matters and
 * uppercase letters sort before lowercase.
 */
public class VideoOnDemandComparator implements Comparator<VideoOnDemand> {
	
			
	@Override
	public int compare(VideoOnDemand object1, VideoOnDemand object2)
	{		
		return object1.title.compareTo(object2.title);
	}
}
