/*
 * Extends the shared grid adapter to fill each cell with a related title's name and availability
 * icon and to size its thumbnail from the grid's column width. getView lets the base class build
 * or reuse the cell and its holder, sets the text and icon, then posts the image sizing to run
 * after layout. The post for the last position also publishes an event carrying that cell's text
 * height.
 */
package au.com.velriria.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import au.com.velriria.app.R;
import au.com.velriria.library.app.wrapper.entity.VisualCatalogueDetailData;
import au.com.velriria.library.utility.events.EventBus;
import au.com.velriria.library.utility.events.GridViewGeneratedEvent;

import java.util.List;
import java.util.Map;

/**
 * Shows a details screen's "more like this" titles as a grid: each cell the title's thumbnail,
 * 16:9 at the column's width, with its name and state icon. Once the last cell is laid out, its
 * text height is posted for the fragment to size the grid.
 */
public class MoreLikeThisGridViewAdapter extends GridViewAdapter {
    private final List<VisualCatalogueDetailData> dataList;
    private final Activity activity;
    private final List<String> purchasableItemList;
    private final Map<String, List<String>> packageAvailabilityMap;

    public MoreLikeThisGridViewAdapter(Context context,
                                       Activity activity,
                                       List<VisualCatalogueDetailData> dataList,
                                       int layout,
                                       List<String> purchasableItemList,
                                       Map<String, List<String>> packageAvailabilityMap) {
        // The same list and maps are kept here as well as passed to the base class, since getView
        // reads them for each position.
        super(context, dataList, activity, layout, purchasableItemList, packageAvailabilityMap);
        this.dataList = dataList;
        this.activity = activity;
        this.purchasableItemList = purchasableItemList;
        this.packageAvailabilityMap = packageAvailabilityMap;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        View cell = super.getView(position, convertView, parent);
        // The holder is the tag the base class put on the cell; its text view and state icon may
        // be null and are checked before use.
        final ViewHolder holder = (ViewHolder) cell.getTag();
        VisualCatalogueDetailData data = dataList.get(position);

        if (holder.textView != null) {
            holder.textView.setText(data.getTitle());
        }
        if (holder.stateIcon != null) {
            setStateIcon(holder.stateIcon, data.getTitleStatus(activity, purchasableItemList, packageAvailabilityMap));
        }

        // Sized after layout, when the grid's column width is known.
        holder.image.post(new Runnable() {
            @Override
            public void run() {
                TypedValue ratio = new TypedValue();
                // The ratio is read as a float resource. For a ratio of 0.5625, a 320 px column
                // gives the image a height of 180 px.
                activity.getResources().getValue(R.dimen.float_thumbnail_ratio_16_9, ratio, true);
                ViewGroup.LayoutParams params = holder.image.getLayoutParams();
                // parent must be the GridView itself, or this cast throws inside the posted
                // runnable.
                params.height = (int) (((GridView) parent).getColumnWidth() * ratio.getFloat());
                holder.image.setLayoutParams(params);

                // Only the last position posts the event, and each rebind of that position posts
                // it again. The height is 0 when the cell has no text view.
                if (position == dataList.size() - 1) {
                    EventBus.getInstance().post(new GridViewGeneratedEvent(
                            holder.textView == null ? 0 : holder.textView.getHeight()));
                }
            }
        });
        return cell;
    }
}
