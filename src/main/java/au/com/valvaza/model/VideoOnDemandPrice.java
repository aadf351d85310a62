/*
 * Price details for one title, copied into VideoOnDemand by its setPrice except for the download
 * duration.
 */
package au.com.valvaza.model;

public class VideoOnDemandPrice {

	public int titleId;
	public double price;
	public int priceId;
	public String priceListId;
	public int purchaseDurationInSeconds;
	public int downloadDurationInSeconds;

}
