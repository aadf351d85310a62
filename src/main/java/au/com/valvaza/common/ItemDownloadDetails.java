/*
 * Pairs a download item's id with its download state. The id is fixed at construction, while the
 * state can be updated in place through setItemState as the download progresses.
 */
package au.com.valvaza.common;

import au.com.valvaza.components.managers.FetchDownloadManager;

public class ItemDownloadDetails
{
	private long itemId;
	private FetchDownloadManager.ItemDownloadState itemState;
	
	public ItemDownloadDetails(long id, FetchDownloadManager.ItemDownloadState state)
	{
		itemId = id;
		itemState = state;
	}
	
	public long getId()
	{
		return itemId;
	}
	
	public FetchDownloadManager.ItemDownloadState getItemState()
	{
		return itemState;
	}
	
	public void setItemState(FetchDownloadManager.ItemDownloadState state)
	{
		itemState = state;
	}
}
