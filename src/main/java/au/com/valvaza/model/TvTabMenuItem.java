/*
 * Immutable holder of three int resource ids for a menu entry's icon, name and description, fixed
 * in the constructor.
 */
package au.com.valvaza.model;

public class TvTabMenuItem {

	private int resIcon;
	private int resItemName;
	private int resItemDesc;
	
	public TvTabMenuItem(int resIcon, int resItemName, int resItemDesc)
	{
		this.resIcon = resIcon;
		this.resItemName = resItemName;
		this.resItemDesc = resItemDesc;
	}
	
	public int getResIcon()
	{
		return resIcon;
	}
	
	public int getResItemName()
	{
		return resItemName;
	}

	public int getResItemDesc()
	{
		return resItemDesc;
	}
}
