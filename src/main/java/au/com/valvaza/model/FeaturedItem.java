/*
 * Links a title to a position in one of three featured lists; the empty constructor leaves titleId
 * and featuredOrder at 0 and the type null for field-by-field filling.
 */
package au.com.valvaza.model;

public class FeaturedItem {

	public FeaturedItem()
	{
		
	}
	
	public FeaturedItem(int titleId, int featuredOrder, FeaturedItemType itemType)
	{
		this.titleId = titleId;
		this.featuredOrder = featuredOrder;
		this.featuredItemType = itemType;
	}
	
	public int titleId;
	public int featuredOrder;
	
	public FeaturedItemType featuredItemType;
	
	public enum FeaturedItemType
	{
		CarouselItem,
		PopularItem,
		CriticChoiceItem
	}
}
