/*
 * Renders season tiles in a details grid, built on the base GridViewAdapter's cell. Each tile gets
 * a status icon, a season label that differs for catch-up and ongoing seasons, and a size fitted
 * to the grid's column width. Resizing is deferred with post so the grid has measured its columns
 * first. Once the last position has been resized, an event carrying the label height plus the
 * bottom margin is posted on the event bus.
 */
package au.com.velriria.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import au.com.velriria.app.R;
import au.com.velriria.app.activity.DetailsFragment;
import au.com.velriria.library.app.type.TitleStatus;
import au.com.velriria.library.app.wrapper.entity.VisualTitleDetailsData;
import au.com.velriria.library.communication.type.ContentSubType;
import au.com.velriria.library.utility.displayingbitmaps.ImageSize;
import au.com.velriria.library.utility.events.EventBus;
import au.com.velriria.library.utility.events.GridViewGeneratedEvent;

import java.util.List;
import java.util.Map;

public class SeasonGridViewAdapter extends GridViewAdapter {
    private List<VisualTitleDetailsData> dataList;
    private Activity activity;
    private DetailsFragment parentFragment;
    private int gridItemHeight = 0;
    private List<String> purchasableItemList;
    private Map<String, List<String>> packageAvailabilityMap;
    private GridView gridView;

    public SeasonGridViewAdapter(DetailsFragment parentFragment,
                                 Context context,
                                 Activity activity,
                                 List<VisualTitleDetailsData> dataList,
                                 int layout,
                                 List<String> purchasableItemList,
                                 Map<String, List<String>> packageAvailabilityMap,
                                 GridView gridView) {
        super(context, activity, dataList, layout, purchasableItemList, packageAvailabilityMap);

        this.dataList = dataList;
        this.activity = activity;
        this.parentFragment = parentFragment;
        this.purchasableItemList = purchasableItemList;
        this.packageAvailabilityMap = packageAvailabilityMap;
        this.gridView = gridView;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids are not stable when the list changes.
        return position;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View gridView = super.getView(position, convertView, parent);
        // Relies on the base getView having set a GridViewAdapter.ViewHolder as the cell's tag.
        GridViewAdapter.ViewHolder holder = (ViewHolder) gridView.getTag();

        resizeGridItemLayout(holder, gridView, position);

        TextView textView = holder.textView;
        String title = null;
        VisualTitleDetailsData data = dataList.get(position);

        if (textView != null) {
            TitleStatus titleStatus = data.getTitleStatus(activity, purchasableItemList, packageAvailabilityMap);

            ImageView statusIcon = holder.stateIcon;

            setStateIcon(statusIcon, titleStatus);

            // Three label cases: catch-up season, ongoing season and plain season. An ongoing
            // season gets the ongoing background and tag on large devices, while small devices put
            // the ongoing state in the text instead. The background and tag visibility are set in
            // every branch because cells are recycled.
            if (data.getSubType() == ContentSubType.CatchUpSeason) {
                title = activity.getString(R.string.label_season_catchup);
                holder.stateBackground.setBackgroundResource(0);
                holder.onGoingTextView.setVisibility(View.GONE);
            } else if (parentFragment.isDataOnGoing(titleStatus)) {
                if (parentFragment.isSmallDevice()) {
                    title = activity.getString(R.string.label_season_ongoing);
                    holder.stateBackground.setBackgroundResource(0);
                    holder.onGoingTextView.setVisibility(View.GONE);
                } else {
                    title = activity.getString(R.string.label_season);
                    holder.stateBackground.setBackgroundResource(R.drawable.ongoing_background);
                    holder.onGoingTextView.setVisibility(View.VISIBLE);
                }

            } else {
                title = activity.getString(R.string.label_season);
                holder.stateBackground.setBackgroundResource(0);
                holder.onGoingTextView.setVisibility(View.GONE);
            }

            // The catch-up format string takes the season number and the child count; the other
            // strings take only the season number.
            if (data.getSubType() == ContentSubType.CatchUpSeason) {
                textView.setText(String.format(title, data.getSeasonNumber(), data.getChildren().size()));
            } else {
                textView.setText(String.format(title, data.getSeasonNumber()));
            }
        }

        return gridView;
    }

    /**
     * The deferred runnable sets the cell's width to the grid's column width and its height to
     * that width times the ratio dimen; a ratio of 0.5 with a 320 px column gives a height of 160.
     * The cell's layout params must be LinearLayout.LayoutParams, or the cast fails.
     */
    private void resizeGridItemLayout(final ViewHolder holder, final View convertView, final int position) {
        holder.gridCellLayout = (FrameLayout) convertView.findViewById(R.id.frameLayout_season_item);

        holder.gridCellLayout.post(new Runnable() {
            @Override
            public void run() {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.gridCellLayout.getLayoutParams();
                layoutParams.width = gridView.getColumnWidth();

                TypedValue thumbnailRatioValue = new TypedValue();

                activity.getResources().getValue(R.dimen.float_thumbnail_ratio_16_9, thumbnailRatioValue, true);

                int height = (int) (layoutParams.width * thumbnailRatioValue.getFloat());

                layoutParams.height = height;

                holder.gridCellLayout.setLayoutParams(layoutParams);

                // Only the last position posts the event, but getView can run again for that
                // position when the grid rebinds or scrolls, so the event may be posted more than
                // once.
                if (position == dataList.size() - 1) {
                    EventBus.getInstance().post(new GridViewGeneratedEvent(holder.textView.getHeight() + layoutParams.bottomMargin));
                }
            }
        });
    }

    @Override
    protected ImageSize getThumbnailImageSize() {
        return ImageSize.TILE;
    }

    public int getItemHeight() {
        return gridItemHeight;
    }
}
