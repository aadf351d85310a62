/*
 * Renders a list of TvTabMenuItem objects as rows with an icon, a title and a description, reusing
 * recycled rows through a ViewHolder. The adapter holds the list it was given rather than a copy,
 * so getCount and getView always read the list's current contents.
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
import au.com.valvaza.model.TvTabMenuItem;

import java.util.ArrayList;

public class TvTabAdapter extends BaseAdapter {
	private Activity activity;
	private ArrayList<TvTabMenuItem> dataList;
	private LayoutInflater inflater;

	/**
	 * Scratch field overwritten on every getView call.
	 */
	private TvTabMenuItem tvTabMenuItem;

	static class ViewHolder {
		public ImageView imageLogo;
		public TextView textTitle;
		public TextView textDescription;
	}

	public TvTabAdapter(Activity activity, ArrayList<TvTabMenuItem> dataList) {
		this.activity = activity;
		this.dataList = dataList;

		inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public TvTabMenuItem getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids do not tell rows apart and only the position identifies
		// an item.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		ViewHolder viewHolder;

		if (rowView == null) {
			rowView = inflater.inflate(R.layout.tv_menuitem, null, true);
			viewHolder = new ViewHolder();
			viewHolder.imageLogo = (ImageView) rowView.findViewById(R.id.tv_menuitem_icon);
			viewHolder.textTitle = (TextView) rowView.findViewById(R.id.tv_menuitem_title);
			viewHolder.textDescription = (TextView) rowView.findViewById(R.id.tv_menuitem_description);
			rowView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) rowView.getTag();
		}

		tvTabMenuItem = dataList.get(position);

		// All three fields are set on every bind, because a recycled row still shows the values of
		// the item it last held.
		viewHolder.imageLogo.setImageResource(tvTabMenuItem.getResIcon());
		viewHolder.textTitle.setText(tvTabMenuItem.getResItemName());
		viewHolder.textDescription.setText(tvTabMenuItem.getResItemDesc());

		return rowView;
	}
}
