/*
 * Supplies the channel column, time header and program cells of a scrolling EPG grid, building
 * each row from lists of TVProgramItem. setData turns each channel's programs into a row of
 * EPGItem cells. Virtual channels take their programs from the virtualProgramItems map, and
 * short-form channels are reduced to one cell running from an hour before now to seven days ahead.
 * The grid base class then calls the create and bind methods and reads getPrograms and the time
 * bounds. Row numbers index both channelEntityList and items, and selection relies on that. The
 * selected cell is tracked in lastSelectedProgramInfo and reported through
 * FetchEPGAdapterInterface.
 */
package au.com.velriria.app.fetchepg;

import android.app.Activity;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import au.com.velriria.app.R;
import au.com.velriria.app.miscellaneous.ImageHelper;
import au.com.velriria.library.app.common.ChannelFilterKt;
import au.com.velriria.library.app.common.ChannelsManager;
import au.com.velriria.library.app.common.StateManagerInterface;
import au.com.velriria.library.app.common.VirtualChannelManager;
import au.com.velriria.library.app.type.ChannelProgramFlag;
import au.com.velriria.library.app.type.TitleFlag;
import au.com.velriria.library.app.type.TitleStatus;
import au.com.velriria.library.app.wrapper.entity.ChannelEntity;
import au.com.velriria.library.app.wrapper.entity.TVProgramItem;
import au.com.velriria.library.communication.type.ContentSubType;
import au.com.velriria.library.utility.common.ObjectTool;
import au.com.velriria.library.utility.displayingbitmaps.ImageSize;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class FetchEPGAdapter extends EPGAdapter<FetchEPGAdapter.ChannelViewHolder, FetchEPGAdapter.TimerViewHolder, FetchEPGAdapter.ProgramViewHolder> {

    /**
     * Left text inset of a program cell, in pixels. stickTextLeft never sets a smaller padding
     * than this.
     */
    int defaultPadding = 13;
    /**
     * Gap, from the padding_two_unit dimension, that stickTextLeft keeps to the right of the cell
     * text.
     */
    private final int padding;
    private Activity activity;
    private FetchEPGAdapterInterface adapterInterface;
    private StateManagerInterface stateManager;
    private List<List<EPGProgramCellProtocol>> items = new ArrayList<>();
    private List<ChannelEntity> channelEntityList = new ArrayList<>();
    /**
     * Row index reported to the grid as the dummy channel slot; stays -1 until setData supplies
     * one.
     */
    private int dummyChannelPosition = -1;
    private String dayOfWeek;
    /**
     * Corner label showing the weekday. It is null until onCreateCornerView runs, which is why
     * setData checks it before updating it.
     */
    private TextView textView;
    /**
     * Programs for virtual channels, keyed by channel ID. setData merges new entries with putAll
     * and never clears this map, so entries from earlier calls remain.
     */
    private Map<String, List<TVProgramItem>> virtualProgramItems = new HashMap<>();
    private Drawable movieIcon;
    // Earliest start and latest end time for the whole grid
    long minTime = Long.MIN_VALUE, maxTime = Long.MAX_VALUE;
    /**
     * Row, column and item of the selected program. onBindProgramSlotViewHolder compares against
     * it to redraw the highlight on recycled cells.
     */
    public EPGProgramInfo lastSelectedProgramInfo;
    /**
     * The EPGItem last passed to didSelectProgram, so its highlight can be cleared even if the row
     * and column it came from have since changed.
     */
    private EPGItem lastSelectedItem = null;
    int bgColor;
    private Drawable iconPlay, iconBuy;

    public FetchEPGAdapter(Activity activity, List<List<TVProgramItem>> items, List<ChannelEntity> channelEntityList,
                           FetchEPGAdapterInterface adapterInterface, long minTime, long maxTime, Map<String, List<TVProgramItem>> virtualProgramItems,
                           int dummyChannelPosition, StateManagerInterface stateManager) {
        this.activity = activity;
        this.adapterInterface = adapterInterface;
        this.stateManager = stateManager;
        // The resource drawables and colours are read once here so binding does not look them up
        // for every cell.
        padding = activity.getResources().getDimensionPixelSize(R.dimen.padding_two_unit);
        bgColor = ContextCompat.getColor(activity, R.color.grey_background);
        movieIcon = ContextCompat.getDrawable(activity, R.drawable.ic_status_movie);

        iconPlay = ContextCompat.getDrawable(activity, R.drawable.icon_guide_play_grid);
        iconBuy = ContextCompat.getDrawable(activity, R.drawable.ic_channel_guide_buy);
        // Passes one dp, rounded to whole pixels, to the grid base class.
        setCustomPadding(Math.round(ObjectTool.convertDpToPixel(1, activity)));
        // setData does the row building, so a new adapter and a refreshed one go through the same
        // path.
        setData(items, channelEntityList, minTime, maxTime, virtualProgramItems, dummyChannelPosition);
    }

    public void setData(List<List<TVProgramItem>> items, List<ChannelEntity> channelEntityList, long minTime,
                        long maxTime, Map<String, List<TVProgramItem>> virtualProgramItems, int dummyChannelPosition) {
        // Rebuilds every row from scratch. Rows are appended to items in input order, and the grid
        // is told only at the end through notifyDataReset.
        this.minTime = minTime;
        this.maxTime = maxTime;
        this.items.clear();
        this.channelEntityList.clear();
        this.channelEntityList.addAll(channelEntityList);
        this.dummyChannelPosition = dummyChannelPosition;
        if (virtualProgramItems != null && !virtualProgramItems.isEmpty()) {
            this.virtualProgramItems.putAll(virtualProgramItems);
        }

        // The weekday is taken before the rows are built. The corner label is refreshed only when
        // the first input row has at least one program.
        dayOfWeek = findCurrentDate(items);


        if (items != null && items.size() > 0 && items.get(0) != null && items.get(0).size() > 0) {
            if (textView != null && !dayOfWeek.isEmpty()) {
                textView.setText(dayOfWeek);
            }
            for (int i = 0; i < items.size(); i++) {
                List<TVProgramItem> tvItemInfo = items.get(i);
                if (tvItemInfo != null && !tvItemInfo.isEmpty()) {
                    // A row is identified by the channel of its first program. Rows whose channel
                    // is not in channelEntityList are dropped without adding anything.
                    ChannelEntity channelEntity = VirtualChannelManager.getInstance().findChannelEntity(tvItemInfo.get(0).getChannelId(), channelEntityList);
                    if (channelEntity == null) {
                        Log.d("yrs", "channelEntity = null");
                        continue;
                    }
                    // Short-form channels that ChannelFilterKt.match finds in virtualProgramItems
                    // get a single copy of their first program. It spans from one hour (3,600,000
                    // ms) before now to seven days (7 × 86,400,000 ms) after now, so the row shows
                    // one long cell.
                    if (ChannelsManager.getInstance().getShortFormPresentation(channelEntity.getChannelId())
                            && ChannelFilterKt.match(virtualProgramItems, channelEntity.getChannelId())) {
                        TVProgramItem tvProgramItem = new TVProgramItem(tvItemInfo.get(0));
                        List<TVProgramItem> itemProgram = new ArrayList<>();
                        tvProgramItem.setProgramStartTime(new Date().getTime() - 3600000);
                        tvProgramItem.setProgramEndTime(new Date().getTime() + (7 * 86400000));
                        itemProgram.add(tvProgramItem);
                        this.items.add(generateEpgRowForItems(itemProgram));
                    } else {
                        if (channelEntity == null) {
                            Log.d("yrs", "channelEntity = null");
                        }
                        // Other matched virtual channels use the list from
                        // ChannelFilterKt.tvPrograms instead of the incoming row. When that list
                        // is null the channel itself is removed, so neither a channel nor a
                        // program row is shown for it.
                        if (ChannelFilterKt.match(virtualProgramItems, channelEntity.getChannelId())) {
                            List<TVProgramItem> itemsForVirtualChannel = ChannelFilterKt.tvPrograms(virtualProgramItems, (channelEntity).getChannelId());
                            if (itemsForVirtualChannel != null) {
                                this.items.add(generateEpgRowForItems(itemsForVirtualChannel));
                            } else {
                                this.channelEntityList.remove(channelEntity);
                            }
                        } else {
                            this.items.add(generateEpgRowForItems(tvItemInfo));
                        }
                    }
                }
            }
        }

        notifyDataReset();
    }

    /**
     * Finds the first non-empty row whose first program is not virtual and formats the start time
     * of its middle program. For example, with 5 programs it uses index 2. Only the first three
     * characters of the weekday string are returned. If no row qualifies, the result is the empty
     * string.
     */
    private String findCurrentDate(List<List<TVProgramItem>> items) {
        if (items != null && !items.isEmpty()) {
            for (List<TVProgramItem> item : items) {
                if (item != null && !item.isEmpty() && !item.get(0).isVirtualProgram()) {
                    int size = item.size();
                    TVProgramItem middleProgram = item.get(size / 2);
                    String dayInfo = EPGGridUtils.getWeekdayString(middleProgram.getProgramStartTimeInMilliseconds());
                    return dayInfo.substring(0, 3);
                }
            }
        }
        return "";
    }

    public interface FetchEPGAdapterInterface {
        void channelSelected(ChannelEntity channelEntity);

        void itemSelected(TVProgramItem item, ChannelEntity channelEntity);

        void dayChanged();
    }

    /**
     * Returns true when there are no virtual programs for the channel, or when the entry at index
     * 1 of its list has a different program ID from the one given.
     */
    public boolean hasTimelineChanged(String channelId, String programId) {
        return (virtualProgramItems == null ||
                virtualProgramItems.get(channelId) == null ||
                !virtualProgramItems.get(channelId).get(1).getProgramId().equals(programId));
    }

    /**
     * Holds one selected cell position. saveSelectedProgramEPG updates its fields in place instead
     * of replacing the object.
     */
    private class EPGProgramInfo {
        int row, column;
        EPGItem item;

        EPGProgramInfo(int row, int column, EPGItem item) {
            this.row = row;
            this.column = column;
            this.item = item;
        }

        public int getRow() {
            return row;
        }

        public int getColumn() {
            return column;
        }

        public EPGItem getItem() {
            return item;
        }
    }

    /**
     * Stretches programs shorter than five minutes to a full five-minute cell and pushes the
     * following cells later by the time borrowed (the debt). Longer programs then give the time
     * back by shrinking, but never below five minutes. Example: a 2-minute program becomes 5
     * minutes, leaving a debt of 180,000 ms. A 10-minute program after it starts 3 minutes late
     * and ends at its original end, which clears the debt. A 6-minute program in that place would
     * instead be held at 5 minutes, leaving a debt of 120,000 ms.
     */
    private List<EPGProgramCellProtocol> generateEpgRowForItems(List<TVProgramItem> rawItems) {
        List<EPGProgramCellProtocol> actualItems = new ArrayList<>();
        long debtTime = 0;
        // Minimum displayed duration of an event
        int timeSlotDurationInMinuteFraction = 5;
        int timeSlotIntervalInMilliSeconds = timeSlotDurationInMinuteFraction * 60 * 1000;

        for (int i = 0; i < rawItems.size(); i++) {
            TVProgramItem rawItem = rawItems.get(i);
            EPGItem oItem = new EPGItem(rawItem);
            long rawRoughDifference = rawItem.getProgramEndTimeInMilliseconds() - rawItem.getProgramStartTimeInMilliseconds();
            if (rawRoughDifference < timeSlotIntervalInMilliSeconds) {
                long difference = rawRoughDifference;
                // The offset is just to calculate debt so that we can take this (debt) in account in the next iteration (event to be added)
                long timeOffset = timeSlotIntervalInMilliSeconds - difference;
                if (debtTime > 0) {
                    // A short cell after other short cells starts after them. The debt keeps
                    // growing by this cell's own shortfall.
                    oItem.setStartTime(rawItem.getProgramStartTimeInMilliseconds() + debtTime);
                } // When there is no debt, the start time remains the originally received start
                oItem.setEndTime(oItem.getStartTime() + timeSlotIntervalInMilliSeconds);
                debtTime += timeOffset;
            } else {
                // There is already debt from the previous event
                if (debtTime > 0) {
                    // Programs of five minutes or more with no debt are left out of this branch
                    // and keep their raw start and end times.
                    oItem.setStartTime(rawItem.getProgramStartTimeInMilliseconds() + debtTime);
                    long difference = rawRoughDifference - debtTime;
                    if (difference < timeSlotIntervalInMilliSeconds) {
                        difference = timeSlotIntervalInMilliSeconds;
                    }
                    long timeOffset = rawRoughDifference - difference; // Note: this will always be >= 0 because difference is not going to be bigger than rawRoughDifference
                    debtTime -= timeOffset;
                    oItem.setEndTime(oItem.getStartTime() + difference);
                }
            }
            actualItems.add(oItem);
        }
        return actualItems;
    }

    @Override
    public int getTimeSlotWidthInMinutes() {
        // Each time-header slot covers 30 minutes.
        return 30;
    }

    @Override
    public int getRowHeight() {
        return (int) activity.getResources().getDimension(R.dimen.tv_guide_list_item_image_height);
    }

    @Override
    public int getPointsPerMinute() {
        // Eight dp per minute, so one 30-minute slot is 240 dp wide.
        return (int) ObjectTool.convertDpToPixel(8, activity);
    }

    @Override
    public long getCurrentTime() {
        // Uses the device clock each time it is called. The one-hour and seven-day window of
        // short-form cells also comes from the device clock.
        return new Date().getTime();
    }

    @Override
    public Long getLowestTime() {
        return minTime;
    }

    @Override
    public Long getHighestTime() {
        return maxTime;
    }


    @Override
    public List<List<EPGProgramCellProtocol>> getPrograms() {
        return this.items;
    }

    @Override
    public ChannelViewHolder onCreateChannelSlotViewHolder(ViewGroup parent, int viewType) {
        View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.epg_channel_row, parent, false);
        // The fixed height matches getRowHeight, so channel rows and program rows line up.
        layout.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, getRowHeight()));
        return new ChannelViewHolder(layout);
    }

    @Override
    public int getDummyChannelSlotPosition() {
        return this.dummyChannelPosition;
    }

    @Override
    public TimerViewHolder onCreateTimeSlotViewHolder(ViewGroup parent, int viewType) {
        View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.epg_time_row, parent, false);
        return new TimerViewHolder(layout);
    }

    @Override
    public FetchEPGAdapter.ProgramViewHolder onCreateProgramSlotViewHolder(ViewGroup parent, int viewType) {
        // Program cells are built in code rather than inflated from a layout; the border is 3 dp,
        // rounded to whole pixels.
        EPGCellView cellView = new EPGCellView(parent.getContext());
        int radius = Math.round(ObjectTool.convertDpToPixel(3, parent.getContext()));
        cellView.setBorderWidth(radius);
        return new ProgramViewHolder(cellView);
    }

    @Override
    public View onCreateCornerView(ViewGroup parent) {
        LayoutInflater li = (LayoutInflater) parent
                .getContext()
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        // The inflated label is kept in textView so later setData calls can update its weekday
        // text.
        textView = (TextView) li.inflate(R.layout.layout_epg_grid_corner, null);
        textView.setText(dayOfWeek);

        return textView;
    }

    @Override
    public void onBindChannelSlotViewHolder(ChannelViewHolder holder, int row) {
        // A row past the end of channelEntityList is left unbound. This can happen when the grid
        // asks for more rows than there are channels.
        if (row >= channelEntityList.size()) {
            return;
        }
        ChannelEntity channelEntity = channelEntityList.get(row);
        // Dummy channels show only the dummy layout, so none of the image, name or icon views
        // below are touched for them.
        if (channelEntity.isDummyChannel()) {
            holder.dummyLayout.setVisibility(View.VISIBLE);
            holder.normalLayout.setVisibility(View.GONE);
        } else {
            holder.dummyLayout.setVisibility(View.GONE);
            holder.normalLayout.setVisibility(View.VISIBLE);
            String imageUrl = ImageHelper.getChannelImageSui3(activity, channelEntity, ImageSize.THUMBNAIL);
            // A null image URL is turned into an empty URI, because Uri.parse would otherwise
            // receive null.
            holder.imageView.setImageURI(Uri.parse(imageUrl == null ? "" : imageUrl));
            holder.channelName.setText(channelEntity.getChannelName());
            holder.favouriteChannelLabel.setVisibility(channelEntity.isFavouriteChannel() ? View.VISIBLE : View.GONE);
            // An entitled channel shows the play icon. The icon is hidden when a non-virtual
            // channel has no HLS URL, when the title carries NoMobileStreaming, or when it is
            // restricted. A channel that is not entitled always shows the buy icon.
            if (stateManager.getTitleStatus(channelEntity.getTitleItem().getEpgId(), channelEntity.getTitleItem().getPlanIdList()) == TitleStatus.Entitled) {
                if ((channelEntity.getHlsUrl() == null && !channelEntity.isVirtualChannel()) || TitleFlag.hasFlag(TitleFlag.NoMobileStreaming, channelEntity.getTitleItem().getFlags()) || channelEntity.getTitleItem().isRestricted()) {
                    holder.imageViewBuy.setVisibility(View.GONE);
                } else {
                    holder.imageViewBuy.setVisibility(View.VISIBLE);
                    holder.imageViewBuy.setImageDrawable(iconPlay);
                }
            } else {
                holder.imageViewBuy.setImageDrawable(iconBuy);
                holder.imageViewBuy.setVisibility(View.VISIBLE);
            }
            if (holder.imageViewBuy.getVisibility() == View.VISIBLE) {
                // When the favourite label is shown beside the icon, the icon gets left padding of
                // padding_6dp; otherwise the left padding is zero.
                int padding = channelEntity.isFavouriteChannel() ? (int) activity.getResources().getDimension(R.dimen.padding_6dp) : 0;
                holder.imageViewBuy.setPadding(padding, 0, 0, 0);
            }
        }

    }

    @Override
    public void onBindTimeSlotViewHolder(TimerViewHolder holder, int hour, int minute) {
        // Converts a 24-hour value to 12-hour text. Hour 0 gives "12:00am" and hour 13 with minute
        // 5 gives "1:05pm". The minute is zero-padded to two digits.
        String amPm = hour / 12 > 0 ? "pm" : "am";
        int hourOfDay = (hour % 12);
        if (hourOfDay == 0) {
            hourOfDay = 12;
        }

        holder.title.setText(hourOfDay + ":" + String.format("%02d", minute) + amPm);
    }

    @Override
    public void onBindProgramSlotViewHolder(final ProgramViewHolder holder, int row, int column) {
        EPGItem rawItem = (EPGItem) items.get(row).get(column);
        TVProgramItem tvProgramItem = rawItem.getTvProgramItem();
        // Cells whose channel cannot be found are left as they are, with no text or selection
        // change.
        ChannelEntity channelEntity = VirtualChannelManager.getInstance().findChannelEntity(tvProgramItem.getChannelId(), channelEntityList);
        if (channelEntity == null) return;
        final EPGCellView cellView = (EPGCellView) holder.itemView;
        String currentProgramName;
        // Short-form channels show the channel name in their single cell. Live programs get a
        // "LIVE: " prefix unless the name already starts with "LIVE:".
        if (ChannelsManager.getInstance().getShortFormPresentation(channelEntity.getChannelId())) {
            currentProgramName = channelEntity.getChannelName();
        } else if (tvProgramItem.isLiveProgram() && !tvProgramItem.getCurrentProgramName().startsWith("LIVE:")) {
            currentProgramName = "LIVE: " + tvProgramItem.getCurrentProgramName();
        } else {
            currentProgramName = tvProgramItem.getCurrentProgramName();
        }
        List<Drawable> indicators = new LinkedList<>();
        // The drawable from EPGUtils comes first, followed by the movie icon for programs flagged
        // IsMovie or with the Movie subtype.
        Drawable imageDrawable = EPGUtils.getDrawableForTVProgram(activity, tvProgramItem);
        if (imageDrawable != null) {
            indicators.add(imageDrawable);
        }
        if (ChannelProgramFlag.hasFlag(ChannelProgramFlag.IsMovie, tvProgramItem.getFlags()) || tvProgramItem.getSubType() == ContentSubType.Movie) {
            indicators.add(movieIcon);
        }
        cellView.setIndicators(indicators);
        cellView.setPadding(defaultPadding);
        // Dummy programs are drawn on the black main background and are never shown as selected.
        int mode = tvProgramItem.isDummyProgram() ? ContextCompat.getColor(activity, R.color.black_main_background) : bgColor;
        cellView.setDetails(currentProgramName, mode, 0);
        // The selected flag is recomputed on every bind from the saved row, column and program ID,
        // because recycled cell views can carry a stale state.
        if (getSelectedProgramEPG() != null
                && getSelectedProgramEPG().getItem().getTvProgramItem().getProgramId().equals(rawItem.getTvProgramItem().getProgramId())
                && getSelectedProgramEPG().getRow() == row && getSelectedProgramEPG().getColumn() == column && !tvProgramItem.isDummyProgram()) {
            rawItem.setSelected(true);
        } else {
            rawItem.setSelected(false);
        }
        cellView.setSelected(rawItem.isSelected() && !tvProgramItem.isDummyProgram());
        cellView.invalidate();

        // Posted so the text is positioned after the cell has been laid out and has its final
        // width.
        cellView.post(new Runnable() {
            @Override
            public void run() {
                stickTextLeft(cellView);
            }
        });
        // Recycled cell views would otherwise collect one scroll listener per bind. The flag on
        // the view limits it to one listener for the view's lifetime.
        if (!cellView.listenerAlreadyAdded) {
            cellView.listenerAlreadyAdded = true;
            final ViewTreeObserver.OnScrollChangedListener scrollListener = new ViewTreeObserver.OnScrollChangedListener() {
                @Override
                public void onScrollChanged() {
                    stickTextLeft(cellView);
                }
            };
            // The listener is registered with the view tree only while the view is attached and
            // removed on detach, since the tree observer changes between attachments.
            cellView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    v.getViewTreeObserver().addOnScrollChangedListener(scrollListener);
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    v.getViewTreeObserver().removeOnScrollChangedListener(scrollListener);
                }
            });
            // A view that is already attached will not receive the attach callback for its current
            // attachment, so the listener is added directly.
            if (ViewCompat.isAttachedToWindow(cellView)) {
                cellView.getViewTreeObserver().addOnScrollChangedListener(scrollListener);
            }
        }
    }

    // Keeps the cell text at the left edge of the visible part of the cell
    private void stickTextLeft(EPGCellView cellView) {
        // getLocalVisibleRect gives the visible part of the cell in the cell's own coordinates, so
        // rect.left is how far the cell's left edge has scrolled out of view.
        Rect rect = new Rect();
        boolean stickLeftPixelOnScreen = cellView.getLocalVisibleRect(rect);
        int leftSlotScreenPixel = rect.left;
        int leftScreenPixel = leftSlotScreenPixel + defaultPadding;
        if (stickLeftPixelOnScreen) {
            // If the text still fits with the padding gap, it starts at the visible left edge.
            // Example: width 400, text width 150, padding 16 and rect.left 100 give an inset of
            // 113. With rect.left 300 it no longer fits, so the text is pushed right against the
            // end: 400 − 166 = 234. If the text is wider than the cell, the padding is left as it
            // is.
            if (leftScreenPixel + cellView.getTextWidth() + padding < cellView.getWidth()) {
                cellView.setPadding(Math.max(defaultPadding, leftScreenPixel));
                cellView.invalidate();
            } else if (cellView.getWidth() > cellView.getTextWidth() + padding) {
                int screenPixelDiff = cellView.getWidth() - (cellView.getTextWidth() + padding);
                cellView.setPadding(Math.max(defaultPadding, screenPixelDiff));
                cellView.invalidate();
            }
        } else {
            // A cell that is fully off screen goes back to the default inset, ready for when it
            // scrolls back.
            cellView.setPadding(defaultPadding);
            cellView.invalidate();
        }

    }

    @Override
    public int getDummyRowHeight() {
        return (int) activity.getResources().getDimension(R.dimen.dummy_channel_separator_height);
    }

    @Override
    public void didSelectProgram(int row, int column) {
        // Collects every cell whose highlight changes so only those cells are redrawn.
        List<EPGProgramCellProtocol> changedItemList = new ArrayList<>();
        if (lastSelectedItem != null) {
            lastSelectedItem.setSelected(false);
            changedItemList.add(lastSelectedItem);
        }
        EPGItem selectedProgram = (EPGItem) items.get(row).get(column);
        selectedProgram.setSelected(true);
        EPGProgramInfo epgProgramInfo = getSelectedProgramEPG();
        if (epgProgramInfo != null) {
            int lastRow = epgProgramInfo.getRow();
            int lastColumn = epgProgramInfo.getColumn();
            // The saved position may point past a row rebuilt by setData or virtualDataReset, so
            // it is bounds-checked before it is cleared.
            if (items.size() > lastRow && items.get(lastRow).size() > lastColumn) {
                ((EPGItem) items.get(epgProgramInfo.getRow()).get(epgProgramInfo.getColumn())).setSelected(false);
                changedItemList.add(items.get(epgProgramInfo.getRow()).get(epgProgramInfo.getColumn()));
            }
        }
        saveSelectedProgramEPG(row, column, selectedProgram);
        // For short-form channels the listener receives the program currently playing instead of
        // the grid's long placeholder cell.
        adapterInterface.itemSelected(getCorrectTVProgramItem(selectedProgram.getTvProgramItem(), channelEntityList.get(row)), channelEntityList.get(row));
        changedItemList.add(items.get(row).get(column));
        notifyItemRangeChanged(changedItemList);
        lastSelectedItem = selectedProgram;
    }

    /**
     * Replaces the program cells of one channel's row with VirtualChannelManager's shifted list.
     * Short-form channels get a single cell with the same one-hour to seven-day window as in
     * setData, and only when the first program belongs to this channel. The grid is not notified
     * here; notifyDataChangedForChannel does that for the row.
     */
    public void virtualDataReset(String channelId) {
        int row = findChannelPosition(channelId, channelEntityList);
        items.get(row).clear();
        List<TVProgramItem> virtualProgramList = VirtualChannelManager.getInstance().getShiftedVirtualProgramList(channelId);
        ChannelEntity channelEntity = VirtualChannelManager.getInstance().findChannelEntity(channelId, channelEntityList);
        if (ChannelsManager.getInstance().getShortFormPresentation(channelEntity.getChannelId())) {
            if (virtualProgramList.get(0).getChannelId().equals(channelEntity.getChannelId())) {
                TVProgramItem tvProgramItem = new TVProgramItem(virtualProgramList.get(0));
                tvProgramItem.setProgramStartTime(new Date().getTime() - 3600000);
                tvProgramItem.setProgramEndTime(new Date().getTime() + (7 * 86400000));
                List<TVProgramItem> tvProgramItems = new ArrayList<>();
                tvProgramItems.add(tvProgramItem);
                channelEntity.setCurrentProgram(tvProgramItem);
                items.get(row).addAll(generateEpgRowForItems(tvProgramItems));
            }
        } else {
            items.get(row).addAll(generateEpgRowForItems(virtualProgramList));
        }
    }

    /**
     * Marks every cell in the channel's row as changed so the grid redraws it.
     */
    public void notifyDataChangedForChannel(String channelId) {
        List<EPGProgramCellProtocol> changed = new ArrayList<>();
        int channelIndex = findChannelPosition(channelId, channelEntityList);
        changed.addAll(items.get(channelIndex));
        notifyItemRangeChanged(changed);
    }

    /**
     * Returns the index of the first channel with a matching ID. If none matches it returns the
     * list size, which is one past the last row.
     */
    private int findChannelPosition(String channelId, List<ChannelEntity> channelEntityList) {
        int index = 0;
        for (ChannelEntity channelEntity : channelEntityList) {
            if (channelEntity.getChannelId().equals(channelId)) {
                return index;
            }
            index++;
        }
        return index;
    }

    /**
     * For short-form channels, returns the program VirtualChannelManager reports as currently
     * playing and records it as the channel's current program. In every other case, or when
     * nothing is playing, the given item is returned unchanged.
     */
    private TVProgramItem getCorrectTVProgramItem(TVProgramItem item, ChannelEntity channelEntity) {
        if (ChannelsManager.getInstance().getShortFormPresentation(channelEntity.getChannelId()) && virtualProgramItems != null) {
            TVProgramItem currentPlayingProgram = VirtualChannelManager.getInstance().getCurrentlyPlayingProgramForChannel(channelEntity.getChannelId());
            if (currentPlayingProgram != null) {
                channelEntity.setCurrentProgram(currentPlayingProgram);
                item = currentPlayingProgram;
            }
        }
        return item;
    }

    /**
     * Counts channel rows, including any dummy channel, which is why it can differ from the number
     * of input rows.
     */
    public int getNumberOfChannels() {
        return (channelEntityList != null ? channelEntityList.size() : 0);
    }

    @Override
    public void didSelectChannel(int row) {
        adapterInterface.channelSelected(channelEntityList.get(row));
    }

    @Override
    public void didDayChange() {
        adapterInterface.dayChanged();
    }

    /**
     * A grid cell wrapping one TVProgramItem, created by generateEpgRowForItems. The grid reads
     * the times of this cell, not the program's own times.
     */
    public class EPGItem implements EPGProgramCellProtocol {

        TVProgramItem tvProgramItem;
        // Start and end are held separately so they can be adjusted without altering the tvProgramItem
        long startTime;
        long endTime;
        private boolean isSelected = false;

        public EPGItem(TVProgramItem tvProgramItem) {
            this.tvProgramItem = tvProgramItem;
            startTime = tvProgramItem.getProgramStartTimeInMilliseconds();
            endTime = tvProgramItem.getProgramEndTimeInMilliseconds();
        }

        public void setSelected(boolean selected) {
            isSelected = selected;
        }

        public boolean isSelected() {
            return isSelected;
        }

        public TVProgramItem getTvProgramItem() {
            return tvProgramItem;
        }

        @Override
        public long getStartTime() {
            return startTime;
        }

        @Override
        public long getEndTime() {
            return endTime;
        }

        public void setStartTime(long startTime) {
            this.startTime = startTime;
        }

        public void setEndTime(long endTime) {
            this.endTime = endTime;
        }
    }

    /**
     * Reuses the existing info object when there is one, so any code holding a reference to it
     * sees the new position.
     */
    public void saveSelectedProgramEPG(int row, int column, EPGItem program) {
        if (lastSelectedProgramInfo == null) {
            lastSelectedProgramInfo = new EPGProgramInfo(row, column, program);
        } else {
            lastSelectedProgramInfo.row = row;
            lastSelectedProgramInfo.column = column;
            lastSelectedProgramInfo.item = program;
        }
    }

    /**
     * After this, onBindProgramSlotViewHolder finds no saved selection and binds cells as
     * unselected.
     */
    public void clearSelectedProgramEPG() {
        lastSelectedProgramInfo = null;
    }

    public EPGProgramInfo getSelectedProgramEPG() {
        return lastSelectedProgramInfo;
    }

    public class TimerViewHolder extends RecyclerView.ViewHolder {
        public TextView title;

        public TimerViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.time);
        }

    }

    /**
     * Holds an EPGCellView. All cell state lives on that view, so this holder adds no fields.
     */
    public class ProgramViewHolder extends RecyclerView.ViewHolder {

        public ProgramViewHolder(final View itemView) {
            super(itemView);

        }
    }

    /**
     * Both the dummy and the normal layout come from epg_channel_row. onBindChannelSlotViewHolder
     * shows one and hides the other.
     */
    public class ChannelViewHolder extends RecyclerView.ViewHolder {

        public SimpleDraweeView imageView;
        public TextView channelName;
        public ImageView imageViewBuy;
        public View favouriteChannelLabel;
        public View normalLayout;
        public View dummyLayout;

        public ChannelViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.channel_image);
            channelName = itemView.findViewById(R.id.channel_name);
            imageViewBuy = itemView.findViewById(R.id.image_status_buy);
            favouriteChannelLabel = itemView.findViewById(R.id.favourite_channel_label);
            normalLayout = itemView.findViewById(R.id.normal_layout);
            dummyLayout = itemView.findViewById(R.id.dummy_layout);
        }

    }

}
