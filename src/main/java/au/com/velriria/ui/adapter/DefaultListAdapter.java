/*
 * Shows a list of items as rows with two text fields, a title and a description. Each row reuses
 * its inflated view through a ViewHolder stored in the view's tag. The list passed in is kept by
 * reference, and getCount and getView read it on every call.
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
import au.com.valvaza.model.GeneralListItemDetails;

import java.util.ArrayList;

public class DefaultListAdapter extends BaseAdapter
{
    private LayoutInflater inflater;
    private Activity activity;
    private ArrayList<GeneralListItemDetails> dataList;
    /**
     * Scratch field that each getView call overwrites with the item for the row being drawn.
     */
    GeneralListItemDetails itemDetails;

    public DefaultListAdapter(Activity activity, ArrayList<GeneralListItemDetails> dataList)
    {
        this.activity = activity;
        this.dataList = dataList;

        this.inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return this.dataList.size();
    }

    public GeneralListItemDetails getItem(int position) {
        return this.dataList.get(position);
    }

    /**
     * The id is the position itself, so it moves with the item if the list is reordered.
     */
    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View view, ViewGroup parent)
    {
        ViewHolder holder;
        itemDetails = this.dataList.get(position);
        View rowView = view;

        if (rowView == null)
        {
            // The inflated row is not attached, because the parent passed is null.
            rowView = this.inflater.inflate(R.layout.general_list_item, null, true);

            holder = new ViewHolder();
            holder.titleTxt = rowView.findViewById(R.id.generalTitleTextView);
            holder.infoTxt = rowView.findViewById(R.id.generalDescTextView);

            rowView.setTag(holder);
        } else
            holder = (ViewHolder) rowView.getTag();

        // Both text fields are set on every call, so a recycled row never keeps text from its
        // previous item.
        holder.titleTxt.setText(itemDetails.getItemTitle());
        holder.infoTxt.setText(itemDetails.getItemDesc());

        return rowView;
    }

    static class ViewHolder {
        public TextView titleTxt, infoTxt;
    }
}
