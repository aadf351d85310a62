/*
 * Lists strings as single-line spinner rows and marks some positions as unselectable. isEnabled
 * reports false for every position in disabledPositionList, which stops the list from choosing
 * those rows. getView calls the same check so that disabled rows are drawn in gray and the rest in
 * black.
 */
package au.com.velriria.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import au.com.velriria.R;

public class SingleChoiceItemAdapter extends BaseAdapter {
	private Activity activity;
	private LayoutInflater inflater;
	private String[] dataList;
	/**
	 * May be null, meaning every row is enabled; duplicate positions and positions beyond the data
	 * have no extra effect.
	 */
	private int[] disabledPositionList;
	
	static class ViewHolder
	{
		public TextView itemTxt;
	}
	
	public SingleChoiceItemAdapter(Activity activity, String[] dataList, int[] disabledPositionList) {
		this.activity = activity;
		this.dataList = dataList;
		this.disabledPositionList = disabledPositionList;
		
		inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public int getCount() {
		return dataList.length;
	}
	
	@Override
	public boolean isEnabled(int position) {
		if (disabledPositionList != null) {
			for (int i = 0; i < disabledPositionList.length; i++) {
				if (disabledPositionList[i] == position) {
					return false;
				}
			}
		}
		return true;
    }
	
	@Override
	public String getItem(int position) {
		return dataList[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		String item = dataList[position];
		View rowView = convertView;
		ViewHolder viewHolder;
		
        if (rowView == null) {
	        rowView = inflater.inflate(R.layout.spinner_item, null, true); 
	        
	        viewHolder = new ViewHolder();
	        viewHolder.itemTxt = (TextView) rowView.findViewById(R.id.itemTextView);
	        rowView.setTag(viewHolder);
        } else  {
        	viewHolder = (ViewHolder) rowView.getTag();
        }
        
        // The colour is set on every bind because a recycled row may still carry the colour from a
        // row of the other kind.
        if (isEnabled(position)) {
        	viewHolder.itemTxt.setTextColor(Color.BLACK);
        	
        } else {
        	viewHolder.itemTxt.setTextColor(Color.GRAY);
        }
        
        viewHolder.itemTxt.setText(item);
		return rowView;
	}
}
