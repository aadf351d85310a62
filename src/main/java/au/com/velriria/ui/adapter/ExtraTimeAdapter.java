/*
 * Shows a single-choice list of extra-time options, each with a radio button. The adapter is
 * itself the click listener for every row and its radio button. The chosen position is kept in
 * selectedItemId, and each radio button's view id is overwritten with its row position, so a click
 * maps straight to a position. Every holder ever created is kept in viewHolderList, so the
 * previously checked button can be found and unchecked when another option is chosen. seriesTag
 * decides whether a row shows only the minutes difference or the time with the minutes difference
 * below it.
 */
package au.com.velriria.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import au.com.velriria.R;
import au.com.velriria.activities.tv.ExtraTimeEntity;

import java.util.ArrayList;

public class ExtraTimeAdapter extends BaseAdapter implements View.OnClickListener
{
    private Activity activity;
    private ArrayList<ExtraTimeEntity> dataList;
    private LayoutInflater inflater;
    /**
     * Position of the chosen row, with -1 meaning none; selectedItemVisible tells whether that
     * choice has been checked on a bound radio button.
     */
    private int selectedItemId = -1;
    private boolean selectedItemVisible = false, seriesTag = false;
    /**
     * Grows by one each time a row is inflated and never shrinks.
     */
    private ArrayList<ViewHolder> viewHolderList;
    private String title, info;

    public ExtraTimeAdapter(Activity activity, ArrayList<ExtraTimeEntity> dataList, int defaultId, boolean seriesTag)
    {
        this.activity = activity;
        this.dataList = dataList;
        this.selectedItemId = defaultId;
        this.seriesTag = seriesTag;
        this.viewHolderList = new ArrayList<>();

        inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public void onClick(View view)
    {
        RadioButton radioButton;

        // A click on the radio button itself has already checked it; a click on the row has to
        // check the button by hand.
        if (view instanceof RadioButton)
            radioButton = (RadioButton) view;
        else {
            // the row layout holds the radio button as its third child
            radioButton = (RadioButton) ((ViewGroup) view).getChildAt(2);
            radioButton.setChecked(true);
        }

        itemSelected(radioButton.getId());
    }

    public int getCount()
    {
        return dataList.size();
    }

    public ExtraTimeEntity getItem(int position)
    {
        return dataList.get(position);
    }

    /**
     * Returns the chosen entity, or null when no valid choice exists (for example -1), since the
     * index exception is caught.
     */
    public ExtraTimeEntity getItem()
    {
        ExtraTimeEntity entity = null;

        try
        {
            entity = dataList.get(selectedItemId);
        }
        catch (Exception e)
        {

        }

        return entity;
    }

    public long getItemId(int position)
    {
        return position;
    }

    public View getView(int position, View view, ViewGroup parent)
    {
        ViewHolder holder;
        ExtraTimeEntity itemInfo = dataList.get(position);
        View rowView = view;

        if (rowView == null)
        {
            rowView = inflater.inflate(R.layout.time_single_choice_item, null, true);

            holder = new ViewHolder();
            holder.itemLayout = rowView.findViewById(R.id.itemLinearLayout);
            holder.titleTxt = rowView.findViewById(R.id.titleTextView);
            holder.infoTxt = rowView.findViewById(R.id.infoTextView);
            holder.radioButton = rowView.findViewById(R.id.itemRadioButton);

            holder.itemLayout.setOnClickListener(this);
            holder.radioButton.setOnClickListener(this);

            rowView.setTag(holder);

            viewHolderList.add(holder);
        } else
        {
            holder = (ViewHolder) rowView.getTag();

            // A recycled row whose button still carries the chosen id is about to show another
            // position, so its check is cleared. The onClick call passes that same id, which
            // leaves selectedItemId unchanged.
            if (holder.radioButton.getId() == selectedItemId)
            {
                selectedItemVisible = false;

                holder.radioButton.setChecked(false);

                onClick(holder.radioButton);
            }
        }

        if (seriesTag)
        {
            title = itemInfo.getMinutesDifference();
            info = "";
        } else
        {
            title = itemInfo.getTime();
            info = itemInfo.getMinutesDifference();
        }

        // Reusing the view id as the position is what lets onClick and itemSelected work in
        // positions.
        holder.radioButton.setId(position);
        holder.titleTxt.setText(title);
        holder.infoTxt.setText(info);

        // Checks the button again whenever the chosen position is drawn, including after it
        // scrolls back into view.
        if (selectedItemId == position)
        {
            selectedItemVisible = true;

            holder.radioButton.setChecked(true);
        }

        return rowView;
    }

    /**
     * When a different option is picked while the old one is bound, the holder whose button still
     * carries the old id is found and unchecked. For example, with 2 chosen, a tap on row 4
     * unchecks the button with id 2 and stores 4.
     */
    private void itemSelected(int id)
    {
        if (selectedItemVisible)
        {
            if (selectedItemId != id)
            {
                for (int i = 0; i < viewHolderList.size(); i++)
                {
                    RadioButton curRadioButton = viewHolderList.get(i).radioButton;

                    if (curRadioButton.getId() == selectedItemId)
                    {
                        curRadioButton.setChecked(false);
                        break;
                    }
                }
            }
        }

        selectedItemVisible = true;
        selectedItemId = id;
    }

    static class ViewHolder
    {
        public LinearLayout itemLayout;
        public TextView titleTxt, infoTxt;
        public RadioButton radioButton;
    }
}
