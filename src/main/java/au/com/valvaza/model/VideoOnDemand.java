/*
 * Describes one catalogue title with pricing, availability, media links and attribute flags.
 * Attributes are answered by passing flags and a fixed mask to GeneralFunctionality's flag test,
 * pricing is copied in from a VideoOnDemandPrice, and availableFromSort is derived from
 * availableFrom and packageId for ordering.
 */
package au.com.valvaza.model;

import au.com.valvaza.common.GeneralFunctionality;

import java.util.ArrayList;
import java.util.Date;

public class VideoOnDemand {

	/**
	 * Values held by videoType.
	 */
	public static final int VideoTypeMovie = 1;
	public static final int VideoTypeShow = 2;
	public static final int VideoTypeEpisode = 3;

	public int id;
	public String title = "";
	public String synopsis = "";
	public String cast = "";
	public String thumbnail = "";
	public String landscapeThumbnail = "";
	public int downloadDurationInSeconds;
	public int purchaseDurationInSeconds;
	public int packageId;
	public double price;
	public String priceListId = "";
	public Date availableFrom;
	public Date availableFromSort;
	public Date availableTo;
	public int duration;
	public int rating;
	public int flags;

	public String defaultGenre;
	public Genre[] genres = null;

	public String tabletHighTrailer = "";
	public String tabletLowTrailer = "";
	public String phoneHighTrailer = "";
	public String phoneLowTrailer = "";
	public String hlsTrailer = "";
	public int videoType;

	public String consumerAdviceWarning = "";
	public String country = "";
	public String director = "";
	public String facebookId = "";
	public String rottenTomatoes = "";
	public int providerId;
	public int parentId;
	public int totalEpisodes;

	public long assetId = 0;
	public boolean isHls = false;
	public String urlPath = "";
	public boolean isStbPlayable = false;
	public int numOfEpisodes = 1;
	public ArrayList<VideoOnDemandChild> vodChildrenList = null;
	public int priceId;

	public String getDurationFormatted(){
		return GeneralFunctionality.getInstance().getFormatForSeconds(duration, false);
	}

    /**
     * A null price leaves every field unchanged; otherwise four fields are overwritten, and the
     * price's downloadDurationInSeconds is not copied.
     */
    public void setPrice(VideoOnDemandPrice videoOnDemandPrice) {
		if (videoOnDemandPrice != null) {
			this.price = videoOnDemandPrice.price;
			this.priceId = videoOnDemandPrice.priceId;
			this.priceListId = videoOnDemandPrice.priceListId;
			this.purchaseDurationInSeconds = videoOnDemandPrice.purchaseDurationInSeconds;
		}
	}

	/**
	 * Standard definition has no flag of its own: it means neither the 32768 nor the 512 mask is
	 * set.
	 */
	public boolean isStandardDefinition() {
		return !is3D() && !isHighDefinition();
	}
	
	public boolean is3D() {
		return GeneralFunctionality.getInstance().getBooleanForFlag(flags, 32768);
	}

	public boolean isHighDefinition() {
		return GeneralFunctionality.getInstance().getBooleanForFlag(flags, 512);
	}
	
	public boolean isSurroundSound() {
		return GeneralFunctionality.getInstance().getBooleanForFlag(flags, 8192);
	}
	
	public boolean isWidescreen() {
		return GeneralFunctionality.getInstance().getBooleanForFlag(flags, 1024);
	}
	
	public boolean isCloseCaption() {
		return GeneralFunctionality.getInstance().getBooleanForFlag(flags, 64);
	}

	/**
	 * True if any of the five trailer paths is non-empty; all default to empty strings.
	 */
	public boolean hasTrailer()
	{
		return !phoneLowTrailer.equals("")
				|| !phoneHighTrailer.equals("")
				|| !tabletLowTrailer.equals("")
				|| !tabletHighTrailer.equals("")
				|| !hlsTrailer.equals("");	
	}
	
	/**
	 * availableFrom must be set first. Packages 3 and 4 keep their real date; others are shifted
	 * back 31,536,000,000 ms, which needs the 1000L literal since that exceeds int range, so their
	 * sort date is earlier than a same-day title in package 3 or 4.
	 */
	public void setSortAvailableFrom()
	{
		if(packageId == 3 || packageId == 4)
			availableFromSort = availableFrom;
		else
		{
			// other packages sort as if available one year earlier
			availableFromSort = new Date(availableFrom.getTime() - 60 * 60 * 24 * 365 * 1000L);
		}				
	}
}
