/*
 * Builds gallery pages for featured titles. Each featured item's titleId is looked up in the app's
 * video-on-demand manager, and titles with no match are dropped. Each remaining title becomes a
 * page with its image, title, price and an info line made of rating, optional genre and duration.
 * Pages this adapter inflates are kept in viewList in the order they were created. getView reuses
 * a stored page for its position whenever that page is not attached to a parent. setData replaces
 * the titles and notifies observers, but the stored pages are kept.
 */
package au.com.velriria.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import au.com.velriria.R;
import au.com.valvaza.FetchTvAppBase;
import au.com.valvaza.StringUtil;
import au.com.valvaza.common.GeneralFunctionality;
import au.com.valvaza.components.managers.image.ImageRepository;
import au.com.valvaza.model.FeaturedItem;
import au.com.valvaza.model.VideoOnDemand;

import java.util.ArrayList;

public class GalleryImageAdapter extends BaseAdapter
{
	private Activity activity;
	private LayoutInflater inflater;
	/**
	 * Null when the constructor or setData received a null featured array; getCount then reports 0
	 * and getItem returns null.
	 */
	private VideoOnDemand[] dataList = null;
	private ImageRepository imageRepository;
	/**
	 * Scratch field holding the title for the page being built; every getView call overwrites it.
	 */
	private VideoOnDemand vodItem;
	/**
	 * Grows by one each time getView inflates a new page and is never cleared, so pages built
	 * before setData are still reused for the new titles.
	 */
	private ArrayList<View> viewList = new ArrayList<View>();
	/**
	 * Used as a pair: both arrays go to StringUtil.getValue together with a title's defaultGenre,
	 * and its result becomes the genre part of the info line.
	 */
	private String[] genre_value_list, genre_replace_list;
	
	static class ViewHolder
	{
		public ImageView imgView;
		public TextView titleTxt;
		public TextView infoTxt;
		public TextView priceTxt;
	}
	
	public GalleryImageAdapter(Activity activity, FeaturedItem[] dataList, ImageRepository imageRepository)
	{
		genre_value_list = activity.getResources().getStringArray(R.array.genre_value_list);
		genre_replace_list = activity.getResources().getStringArray(R.array.genre_replace_list);
		this.activity = activity;
		this.dataList = convertDataList(dataList);
		this.imageRepository = imageRepository;
		
		inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	/**
	 * Resolves each featured item by titleId and skips lookups that return null. The result can
	 * therefore be shorter than the input, and its positions need not match input indexes. For
	 * example, with three items where only the second lookup fails, the result has two elements:
	 * the first and third titles. A null input returns null, not an empty array.
	 */
	private VideoOnDemand[] convertDataList(FeaturedItem[] featuredList)
	{
		VideoOnDemand[] vods = null;
		
		if (featuredList != null)
		{
			VideoOnDemand vod;
			ArrayList<VideoOnDemand> vodList = new ArrayList<VideoOnDemand>();
			for (FeaturedItem item : featuredList)
			{
				vod = FetchTvAppBase.getInstance().getVideoOnDemandManager().getVideoOnDemandByIdNoGenreList(item.titleId);
				if (vod != null)
				{
					vodList.add(vod);
				}
			}
			vods = vodList.toArray(new VideoOnDemand[0]);
		}
		
		return vods;
	}
	
	public void setData(FeaturedItem[] dataList)
	{
		this.dataList = convertDataList(dataList);
        
        // Makes attached views ask for their pages again; because viewList is kept, the new titles
        // are bound into pages that already exist.
        notifyDataSetChanged();
	}

	@Override
	public int getCount()
	{
		return dataList != null? dataList.length: 0;
	}

	@Override
	public VideoOnDemand getItem(int position)
	{
		return dataList != null? dataList[position]: null;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// Pages are cached in creation order and reused by position, so a stored page that is not
		// currently attached takes precedence over the convertView passed in.
		if (position < viewList.size() && viewList.get(position).getParent() == null)
		{
			convertView = viewList.get(position);
		}
		
		// Positions outside the array leave vodItem null, so the page is returned without being
		// bound and keeps whatever content it last showed.
		if (position >= 0 && position <= dataList.length - 1)
		{
			vodItem = dataList[position];
		}
		else
		{
			vodItem = null;
		}
		
		View rowView = convertView;
		ViewHolder viewHolder;
		
        if (rowView == null)
        {
	        // Inflated with a null root, so the attach flag has no effect and the caller attaches
	        // the page.
	        rowView = inflater.inflate(R.layout.featured_gallery, null, true); 
	        
	        viewHolder = new ViewHolder();
	        viewHolder.imgView = (ImageView) rowView.findViewById(R.id.galleryImageView);
	        viewHolder.titleTxt = (TextView) rowView.findViewById(R.id.titleTextView);
	        viewHolder.infoTxt = (TextView) rowView.findViewById(R.id.infoTextView);
	        viewHolder.priceTxt = (TextView) rowView.findViewById(R.id.priceTextView);
	        rowView.setTag(viewHolder);
	        
	        // Only pages inflated here are cached; a convertView supplied by the caller is bound
	        // but never added to viewList.
	        viewList.add(rowView);
        }
        else 
        {
        	viewHolder = (ViewHolder) rowView.getTag();
        }
        
        if (vodItem != null)
        {
	        // fill data
        	StringBuilder sbInfo = new StringBuilder();
        	// Produces rating, then ", ", genre and ", ", then duration. When defaultGenre is null
        	// or empty, the genre and its separator are both left out, so only rating and duration
        	// remain.
        	sbInfo.append(GeneralFunctionality.getInstance().getRatingValue(vodItem.rating));
        	sbInfo.append(", ");
        	if (!StringUtil.isNullOrEmpty(vodItem.defaultGenre))
        	{
        		sbInfo.append(StringUtil.getValue(genre_value_list, genre_replace_list, vodItem.defaultGenre));
        		sbInfo.append(", ");
        	}
        	sbInfo.append(vodItem.getDurationFormatted());
	        viewHolder.infoTxt.setText(sbInfo.toString());
	        // The image is drawn at the details image size taken from the app base instance, into
	        // the page's own ImageView.
	        imageRepository.loadImage(vodItem, FetchTvAppBase.getInstance().getActivityDetailsImageSize(), viewHolder.imgView);
	        viewHolder.titleTxt.setText(vodItem.title);
	        String priceTxt = GeneralFunctionality.getInstance().formatPrice(vodItem.packageId, vodItem.price);
	        viewHolder.priceTxt.setText(priceTxt);
        }
		
		return rowView;
	}
}
