/*
 * Shows each entry of a two-dimensional string array as a title and description row in the
 * spinner_title_description layout. It reuses recycled rows through a ViewHolder kept in the
 * view's tag.
 */
package au.com.velriria.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import au.com.velriria.R;

public class RegionAdapter extends BaseAdapter
{
	private Activity activity;
	private LayoutInflater inflater;
	/**
	 * Each inner array needs at least two strings: index 0 is the title and index 1 the
	 * description. A shorter array throws ArrayIndexOutOfBoundsException in getView, and extra
	 * elements are ignored.
	 */
	private String[][] dataList;
	
	static class ViewHolder
	{
		public TextView titleTxt;
		public TextView infoTxt;
	}
	
	public RegionAdapter(Activity activity, String[][] dataList)
	{
		this.activity = activity;
		this.dataList = dataList;
		
		inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount()
	{
		return dataList.length;
	}

	@Override
	public String[] getItem(int position)
	{
		return dataList[position];
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		String[] item = dataList[position];
		View rowView = convertView;
		ViewHolder viewHolder;
		
        if (rowView == null)
        {
	        rowView = inflater.inflate(R.layout.spinner_title_description, null, true); 
	        
	        viewHolder = new ViewHolder();
	        viewHolder.titleTxt = (TextView) rowView.findViewById(R.id.titleTextView);
	        viewHolder.infoTxt = (TextView) rowView.findViewById(R.id.infoTextView);
	        rowView.setTag(viewHolder);
        }
        else 
        {
        	// A recycled row is expected to come from this adapter, so its tag is one of these
        	// ViewHolder objects.
        	viewHolder = (ViewHolder) rowView.getTag();
        }
        
        // fill data
        viewHolder.titleTxt.setText(item[0]);
        viewHolder.infoTxt.setText(item[1]);
		
		return rowView;
	}
}
