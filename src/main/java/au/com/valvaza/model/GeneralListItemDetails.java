/*
 * Immutable triple of a list row's title, description and the class tied to it, set once in the
 * constructor and exposed only through getters.
 */
package au.com.valvaza.model;

public class GeneralListItemDetails {
	private String itemTitle;
	private String itemDesc;
	private Class<?> activity;

	public GeneralListItemDetails(String itemTitle, String itemDesc, Class<?> activity)
	{
		this.itemTitle = itemTitle;
		this.itemDesc = itemDesc;
		this.activity = activity;
	}

	public String getItemTitle() {
		return itemTitle;
	}

	public String getItemDesc() {
		return itemDesc;
	}

	public Class<?> getActivity()
	{
		return activity;
	}
}
