/*
 * Maps a named entry under a plan to a set of package ids; two mappings are equal when their ids
 * match, whatever their other fields hold.
 */
package au.com.valvaza.model;

public class VodPackageMapping {

	public int id;
	public String name;
	public String description;
	public int planId;
	public long[] packageIds;
	public int order;
	
	@Override
	public boolean equals(Object other) {
		return other != null && other instanceof VodPackageMapping ? this.id == ((VodPackageMapping)other).id : false;
	}
}
