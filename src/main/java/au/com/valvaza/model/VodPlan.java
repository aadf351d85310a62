/*
 * Describes a subscription plan with its packages, providers, channel package ids and flags for
 * subscription and plan kind; equality compares id only, so a plan can be matched against list
 * contents by id.
 */
package au.com.valvaza.model;

public class VodPlan {
    
	public int id;
	public String name;
	public String description;
	public double price;
	
	public boolean isSubscribed;
	public boolean isTVOnDemandPlan;
	public boolean isMovieOnDemandPlan;
	
	public VodPackage[] packages;
	public VodProvider[] providers;
	public long[] channelPackages;
	public int order;

	@Override
	public boolean equals(Object other) {
		return other != null && other instanceof VodPlan ? this.id == ((VodPlan)other).id : false;
	}
}
