/*
 * Holds a VOD provider's descriptive fields and sort order, with equality decided by id alone.
 */
package au.com.valvaza.model;

public class VodProvider {

	public int id;
	public String name;
	public String shortDescription;
	public String description;
	public int order;

	@Override
	public boolean equals(Object o) {
		return o != null && o instanceof VodProvider ? (((VodProvider)o).id == this.id) : false;
	}
}
