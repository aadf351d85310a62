/*
 * Groups genres under an ordered, named heading; name and description start empty rather than
 * null.
 */
package au.com.valvaza.model;

public class GenreGrouping {

	public int id;
	public String name = "";
	public int order;
	public String description = "";
	public Genre[] genres;
	
}
