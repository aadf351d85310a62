/*
 * Builds rows of a channel guide. Each entry is a TvProgram array whose first three elements give
 * the now, next and later programs. A row shows their start times, formatted with sdfShowTime, and
 * their titles, plus the channel number and logo taken from the first element's channel. If any of
 * the three start times is null, the program block is hidden and a not-available panel is shown
 * instead. isWatchHls changes only how a row is first built. setDataList and addItem do not call
 * notifyDataSetChanged, so a caller that wants the list redrawn must call it.
 */
package au.com.velriria.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import au.com.velriria.R;
import au.com.valvaza.FetchTvAppBase;
import au.com.valvaza.common.GeneralFunctionality;
import au.com.valvaza.model.TvProgram;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public class WatchTvAdapter extends BaseAdapter
{
	private Activity activity;
	private LayoutInflater inflater;
	/**
	 * Each array needs at least three elements; element 0 must also carry a channel, because its
	 * number and logo are shown on every row.
	 */
	private ArrayList<TvProgram[]> dataList;
	/**
	 * Set once in the constructor and never changed, so every row this adapter inflates is built
	 * the same way.
	 */
	private boolean isWatchHls = false;
	private SimpleDateFormat sdfShowTime;
	
	static class ViewHolder
	{
		public TextView channelNumber;
		public ImageView imageLogo;
		public TextView textNow;
		public TextView textNext;
		public TextView textLater;
		public TextView textNowShow;
		public TextView textNextShow;
		public TextView textLaterShow;
		public ImageView watchLiveImageView;
		public LinearLayout watchTvContentItemLinearLayout;
		public LinearLayout contentNotAvailableLinearLayout;
	}
	
	public WatchTvAdapter(Activity activity, ArrayList<TvProgram[]> dataList, boolean isWatchHls)
	{
		this.activity = activity;
		this.dataList = dataList;
		this.isWatchHls = isWatchHls;
		
		// A single formatter is shared by all rows; the pattern comes from a string resource, and
		// Locale.ENGLISH keeps the am/pm markers the same on every device locale.
		this.sdfShowTime = new SimpleDateFormat(this.activity.getString(R.string.date_format_h_mm_a), Locale.ENGLISH);
		inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public void setDataList(ArrayList<TvProgram[]> dataList)
	{
		this.dataList = dataList;
	}
	
	public void addItem(TvProgram[] item)
	{
		// Appends to the list object passed to the constructor or to setDataList, so the caller's
		// list changes too.
		this.dataList.add(item);
	}

	@Override
	public int getCount()
	{
		return dataList.size();
	}

	@Override
	public TvProgram[] getItem(int position)
	{
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		TvProgram[] itemDetails = dataList.get(position);
		View rowView = convertView;
		ViewHolder viewHolder;
		
        if(rowView == null)
        {
	        rowView = inflater.inflate(R.layout.watchtv_listitem, null, true); 
	        
	        viewHolder = new ViewHolder();
	        viewHolder.textNow = (TextView) rowView.findViewById(R.id.txtNow);
	        viewHolder.textNext = (TextView) rowView.findViewById(R.id.txtNext);
	        viewHolder.textLater = (TextView) rowView.findViewById(R.id.txtLater);
	        viewHolder.textNowShow = (TextView) rowView.findViewById(R.id.txtNowShow);
	        viewHolder.textNextShow = (TextView) rowView.findViewById(R.id.txtNextShow);
	        viewHolder.textLaterShow = (TextView) rowView.findViewById(R.id.txtLaterShow);
	        
	        viewHolder.imageLogo = (ImageView) rowView.findViewById(R.id.tvChannelLogoImageView);
	        viewHolder.channelNumber = (TextView) rowView.findViewById(R.id.channelNumberTextView);

	        viewHolder.watchTvContentItemLinearLayout = (LinearLayout) rowView.findViewById(R.id.watchTvContentItemLinearLayout);
	        viewHolder.contentNotAvailableLinearLayout = (LinearLayout) rowView.findViewById(R.id.contentNotAvailableLinearLayout);

	        // Applied only at inflation; recycled rows keep these settings, which stay correct
	        // because isWatchHls is the same for every row.
	        if (isWatchHls) {
		        viewHolder.textNow.setVisibility(View.GONE);
		        // Looked up only in this mode; otherwise the holder field stays null.
		        viewHolder.watchLiveImageView = (ImageView) rowView.findViewById(R.id.watchLiveImageView);
		        viewHolder.watchLiveImageView.setVisibility(View.VISIBLE);
	        }

	        rowView.setTag(viewHolder);
        }
        else 
        {
        	viewHolder = (ViewHolder) rowView.getTag();
        }

        // Needs all three start times; for example, if only itemDetails[2].startTime is null, the
        // whole block is hidden even though the now and next times exist. Both panels' visibility
        // is set on each bind because a recycled row may carry the opposite state.
        if (itemDetails[0].startTime != null && itemDetails[1].startTime != null && itemDetails[2].startTime != null) {
	        // fill data
        	viewHolder.textNow.setText(GeneralFunctionality.getInstance().getTimeFormat(itemDetails[0].startTime, sdfShowTime));
        	viewHolder.textNext.setText(GeneralFunctionality.getInstance().getTimeFormat(itemDetails[1].startTime, sdfShowTime));
        	viewHolder.textLater.setText(GeneralFunctionality.getInstance().getTimeFormat(itemDetails[2].startTime, sdfShowTime));
	        viewHolder.textNowShow.setText(itemDetails[0].title);
	        viewHolder.textNextShow.setText(itemDetails[1].title);
	        viewHolder.textLaterShow.setText(itemDetails[2].title);

	        viewHolder.contentNotAvailableLinearLayout.setVisibility(View.GONE);
	        viewHolder.watchTvContentItemLinearLayout.setVisibility(View.VISIBLE);
        }
        else {
	        viewHolder.watchTvContentItemLinearLayout.setVisibility(View.GONE);
	        viewHolder.contentNotAvailableLinearLayout.setVisibility(View.VISIBLE);
        }

        // Set outside the check above, so the channel number and logo appear even when program
        // details are unavailable.
        viewHolder.channelNumber.setText(String.valueOf(itemDetails[0].channel.number));
        FetchTvAppBase.getInstance().getImageRepository().loadImage(itemDetails[0].channel, viewHolder.imageLogo);
		
		return rowView;
	}
}
