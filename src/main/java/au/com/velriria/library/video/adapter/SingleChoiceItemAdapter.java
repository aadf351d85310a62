package au.com.velriria.library.video.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import au.com.velriria.library.video.R;
import au.com.velriria.library.video.entity.SingleChoiceItemEntity;

import java.util.List;

/**
 * An adapter class for single choice item
 */
public class SingleChoiceItemAdapter extends BaseAdapter
{
    /** An inflater */
    private final LayoutInflater inflater;

    /** A list of entities */
    private final List<SingleChoiceItemEntity> dataList;

    /** The selected item */
    private int selectedItemPosition;

    /**
     * An adapter constructor
     * @param activity - the activity
     * @param dataList - the data list
     */
    public SingleChoiceItemAdapter(final Activity activity, final List<SingleChoiceItemEntity> dataList)
    {
        // Passing -1 matches no position, so no row shows the selected drawable until a position
        // is given.
        this(activity, dataList, -1);
    }

    /**
     * An adapter constructor
     * @param activity - the activity
     * @param dataList - the data list
     * @param selectedItemPosition - the selected item position
     */
    public SingleChoiceItemAdapter(final Activity activity, final List<SingleChoiceItemEntity> dataList,
        final int selectedItemPosition)
    {
        this.dataList = dataList;

        // Set the selected item
        this.selectedItemPosition = selectedItemPosition;

        // Obtain an inflater
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Returning false makes the list ask isEnabled for each row, so disabled rows cannot be
     * clicked or focused.
     */
    @Override
    public boolean areAllItemsEnabled()
    {
       return false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getCount()
    {
        int count = 0;

        // A null list reports zero rows, so the list never requests a position from it.
        if (dataList != null)
        {
            count = dataList.size();
        }

        return count;
    }

    @Override
    public SingleChoiceItemEntity getItem(int position)
    {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        long itemId = 0;

        // Obtain the item
        SingleChoiceItemEntity entity = getItem(position);
        if (entity != null)
        {
            // The row id is the entity's own index, not its position in the list.
            itemId = entity.getIndex();
        }

        return itemId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // Obtain the current entity
        SingleChoiceItemEntity entity = dataList.get(position);
        SingleChoiceViewHolder viewHolder;

        // If we don't have a convert view then create a new one
        if (convertView == null)
        {
            // Inflate the view
            convertView = inflater.inflate(R.layout.single_choice_item, null, true);

            // Create a view holder
            viewHolder = new SingleChoiceViewHolder();
            viewHolder.itemTextView = (TextView) convertView.findViewById(R.id.textView_item);
            viewHolder.itemSelectedImageView = (ImageView) convertView.findViewById(R.id.imageView_item_selected);
            convertView.setTag(viewHolder);
        }

        // Otherwise we have one and must reuse the view holder
        else
        {
            // Every inflated view gets its holder as a tag, so a recycled view always has one.
            viewHolder = (SingleChoiceViewHolder) convertView.getTag();
        }

        // Initialise the view holders information
        viewHolder.itemTextView.setText(entity.getHumanReadableLabel());

        // Map the state of the item
        int drawableImageId = R.drawable.ic_select_normal;
        // Only the row at selectedItemPosition gets the selected drawable, and that position is
        // fixed at construction.
        if (selectedItemPosition == position)
        {
            drawableImageId = R.drawable.ic_selected_normal;
        }

        // If the item is enabled then map that state
        if (entity.getIsEnabled())
        {
            // Both branches set colour and visibility, so a recycled view keeps nothing from its
            // previous row.
            viewHolder.itemTextView.setTextColor(Color.WHITE);
            viewHolder.itemSelectedImageView.setVisibility(View.VISIBLE);
        }
        else
        {
            // A disabled row hides the indicator even when it is the selected position.
            viewHolder.itemTextView.setTextColor(Color.GRAY);
            viewHolder.itemSelectedImageView.setVisibility(View.GONE);
        }

        // Display the selection indicator for the item
        viewHolder.itemSelectedImageView.setImageResource(drawableImageId);

        return convertView;
    }

    @Override
    public boolean isEnabled(int position)
    {
        return dataList.get(position).getIsEnabled();
    }

    /**
     * A single choice view holder class
     */
    private static class SingleChoiceViewHolder
    {
        /** The item text view */
        private TextView itemTextView;

        /** The selected image view */
        private ImageView itemSelectedImageView;
    }
}
