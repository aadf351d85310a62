/*
 * Lays out an electronic programme guide grid inside an EPGView: program cells are placed by time
 * along x and by channel row along y, with a header row of time blocks, a column of channel cells,
 * a corner view and a moving time line. notifyDataSetChanged pulls the rows from the subclass,
 * sets the start and end times, sizes the containers, builds the TimeBlock list and then calls
 * reloadView once the container has a width. reloadView works out which program, time and channel
 * cells fall inside the visible rectangles plus a margin, and moves view holders between the
 * active maps and the reuse pools. A Timer advances reloadStartTime every second and posts
 * setTimeLine to the main Handler, which moves the time line and can scroll the grid or report a
 * day change. Subclasses supply the data, row heights, slot width, scale factor, view holders and
 * selection callbacks.
 */
package au.com.velriria.app.fetchepg;

import android.graphics.Rect;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import au.com.velriria.library.utility.common.Functionality;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * CVH holds channel cells, TVH time header cells and PVH program cells, matching the three
 * onCreate methods that build them.
 */
public abstract class EPGAdapter<CVH extends RecyclerView.ViewHolder, TVH extends RecyclerView.ViewHolder, PVH extends RecyclerView.ViewHolder> {
    private EPGView gridView;
    private View cornerView;
    /**
     * The outer list has one entry per channel row and each inner list holds that row's programs.
     * getVisibleItems stops at the first cell starting past the right edge, so each row must be
     * sorted by start time.
     */
    private List<List<EPGProgramCellProtocol>> epgList;
    /**
     * Keyed by row index, this caches the column and startX of the cell found at the left edge on
     * the last search, so the next search starts nearby instead of at column 0.
     */
    private Map<Integer, Location> locationMap = new HashMap<>();
    /**
     * Clock for the time line in milliseconds. prepareTimer seeds it from getCurrentTime and each
     * timer tick adds 1000.
     */
    long reloadStartTime = 0;
    /**
     * Grid origin: any time t is drawn at ((t - startTime) / 60000) * calculatedPointsPerMinute()
     * pixels.
     */
    long startTime;
    long endTime;
    /**
     * Created in notifyDataSetChanged. setTimeLine only applies the line's layout once this is
     * set.
     */
    Handler timeLineHandler;
    /**
     * The no-argument Handler binds to the looper of the thread that builds the adapter, so timer
     * callbacks posted here run on that thread and not on the Timer thread.
     */
    Handler handler = new Handler();
    Timer timer;
    /**
     * Rebuilt by prepareTimeSlots. A block's position in this list is the key used for time header
     * views.
     */
    List<TimeBlock> timeBlocks = new ArrayList<>();

    /**
     * One header block. shift and width are in units of one slot's pixel width, which reloadView
     * multiplies in. prepareTimeSlots gives each block a shift equal to its index and a width of
     * 1.
     */
    private class TimeBlock {
        public int index;
        public int startHour;
        public int startMinute;
        public float shift;
        public float width;

        public TimeBlock(int index, int startHour, int startMinute, float shift, float width){
            this.index = index;
            this.startHour = startHour;
            this.startMinute = startMinute;
            this.shift = shift;
            this.width = width;
        }
    }

    /**
     * Search hint for one row: the index of the cell that covered the left edge, and that cell's
     * start x.
     */
    private class Location {
        int column;
        int startX;

        public Location(int column, int startX){
            this.column = column;
            this.startX = startX;
        }
    }

    // Programs
    private Map<EPGProgramCellProtocol, GridPoint> currentlyVisibleSet = new HashMap<>();
    /**
     * Active program holders keyed by getKey, for example "7-3" for row 3 column 7. A holder lives
     * either here or in viewUnusedPool, and reloadView takes from the pool before creating a new
     * one.
     */
    private Map<String, PVH> viewSet = new HashMap<>();
    private List<PVH> viewUnusedPool = new ArrayList<>();

    // Times
    private List<Integer> currentlyVisibleTimeSet = new ArrayList<>();
    /**
     * Active time header holders keyed by TimeBlock index. Released holders go to
     * timeViewUnusedPool.
     */
    private Map<Integer, TVH> timeViewSet = new HashMap<>();
    private List<TVH> timeViewUnusedPool = new ArrayList<>();

    // Channel
    private List<Integer> currentlyVisibleChannelSet = new ArrayList<>();
    /**
     * Active channel holders keyed by row index. Released holders go to channelViewUnusedPool.
     */
    private Map<Integer, CVH> channelViewSet = new HashMap<>();
    private List<CVH> channelViewUnusedPool = new ArrayList<>();

    /// Load variables
    int offset = 400;


    // Padding to separate items
    int padding = 2;

    /**
     * Assign a grid view that will be used for displaying the EPG cells
     */
    public void setGridView(EPGView view) {
        // notifyDataSetChanged, reloadView and the time line methods all read this view, so it has
        // to be set before they are called.
        gridView = view;
    }

    /**
     * Released cells are hidden first, so cells that no longer fit are not left on screen.
     */
    public void notifyScaleChanged() {
        // calculatedPointsPerMinute multiplies by the grid's scale, so every x position and width
        // changes and all cells are rebound.
        notifyDataSetChanged(true);
    }


    /**
     * Same as calling notifyDataSetChanged(true), which hides the released cells.
     */
    public void notifyDataSetChanged() {
        notifyDataSetChanged(true);
    }

    /**
     * Set custom padding to apply between cells
     */
    public void setCustomPadding(int paddingInPixels) {
        // reloadView subtracts this from each program cell's width and height, which leaves a gap
        // of this many pixels between neighbouring cells.
        padding = paddingInPixels;
    }

    /**
     * cleanupViews runs first and moves every holder into the pools, so the reloadView at the end
     * treats every cell as new and rebinds it with the new data.
     */
    public void notifyDataSetChanged(final boolean shouldHideCells) {
        cleanupViews(shouldHideCells);

        // Build EPG list
        epgList = getPrograms();

        // An empty list returns after the cleanup. Holders stay pooled, and the containers and the
        // timer keep their previous state.
        if(epgList.size() == 0) {
            Log.e("EPGAdapter", "Empty EPG List");
            return;
        }

        // Find limit
        List<EPGProgramCellProtocol> programList = epgList.get(epgList.size() - 1);
        // These fallbacks come from the last row only and are used only when getLowestTime or
        // getHighestTime returns null.
        EPGProgramCellProtocol firstEPG = programList.size() > 0 ? programList.get(0) : null;
        EPGProgramCellProtocol lastEPG = programList.size() > 0 ? programList.get(programList.size() - 1) : null;

        // Start from key start time
        long startEpoch;
        // A null override falls back to the program bounds. If the last row is empty too, the
        // method returns before anything is sized or reloaded.
        Long lowestTime = getLowestTime();
        if (lowestTime != null) {
            startEpoch = lowestTime;
        }
        else {
            if (firstEPG == null) return;
            startEpoch = firstEPG.getStartTime();
        }
        startTime = startEpoch;
        // The start is passed through getClosestSnapTime with the slot width. Every x position is
        // measured from the resulting startTime.
        startEpoch = Functionality.getClosestSnapTime(startEpoch, getTimeSlotWidthInMinutes());
        startTime = startEpoch;

        // End at key end time
        long endEpoch;
        Long highestTime = getHighestTime();
        if (highestTime != null) {
            endEpoch = highestTime;
        }
        else {
            if (lastEPG == null) return;
            endEpoch = lastEPG.getEndTime();
        }
        // The end is rounded up to the next slot boundary. With 30 minute slots, 20:10 gives 10 +
        // (30 - 10) = 30, so 20:30. An end already on a boundary, such as 20:30, gets 30 + 30 and
        // becomes 21:00, which adds one extra slot.
        this.endTime = endEpoch;
        // Round the end up to the next time slot boundary
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(endTime));
        int minute = calendar.get(Calendar.MINUTE);
        // A minute value of 60 or more rolls over into the next hour, because Calendar is lenient
        // by default.
        calendar.set(Calendar.MINUTE, minute + (getTimeSlotWidthInMinutes() - (minute % getTimeSlotWidthInMinutes())));
        calendar.set(Calendar.SECOND, 0);
        endEpoch = calendar.getTimeInMillis();
        endTime = endEpoch;

        // Calculate total width
        int totalWidth = ((int) ((endTime - startTime) / 60000) * calculatedPointsPerMinute());

        // Calculate the height
        int totalHeight;

        // A negative dummy position means there is no dummy row. For example, with 10 rows, a row
        // height of 100 and a dummy row of height 40, the total is 9 * 100 + 40 = 940.
        if(getDummyChannelSlotPosition() < 0) {
            totalHeight = epgList.size() * getRowHeight();
        }
        else {
            totalHeight = ((epgList.size() - 1) * getRowHeight()) + getDummyRowHeight();
        }

        // Populate Time Slots
        prepareTimeSlots(startEpoch, endEpoch);


        // The time blocks are already built at this point, so a later reloadView can still use
        // them once a grid view is attached.
        if(gridView == null) return;

        // The corner view is created once per adapter. It is added to the corner container only if
        // the subclass returned it without a parent.
        if(cornerView == null) {
            cornerView = onCreateCornerView(gridView.getCornerContainer());
            if(cornerView.getParent() == null) {
                cornerView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                gridView.getCornerContainer().addView(cornerView);
            }
        }

        // The time header is as wide as the whole program grid and one row high, so its x
        // positions line up with the program cells.
        FrameLayout.LayoutParams hlp = new FrameLayout.LayoutParams(totalWidth, getRowHeight());
        gridView.getTimeSlotContainer().setLayoutParams(hlp);

        // Prepare channel container
        FrameLayout.LayoutParams channelLP = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, totalHeight);
        gridView.getChannelSlotContainer().setLayoutParams(channelLP);

        // Draw timer line
        RelativeLayout.LayoutParams timerLayoutParams = (RelativeLayout.LayoutParams) gridView.getTimerLine().getLayoutParams();
        // The line spans every row. Its margin is reset here, and setTimeLine places it once the
        // timer runs.
        timerLayoutParams.height = totalHeight;
        timerLayoutParams.leftMargin = 0;
        gridView.getTimerLine().setLayoutParams(timerLayoutParams);

        timeLineHandler = new Handler();

        // A width of zero means the container has not been laid out yet. The listener removes
        // itself so the reload happens exactly once, on the next layout pass.
        if(gridView.getContainer().getWidth() == 0) {
            gridView.getContainer().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    gridView.getContainer().getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    reloadView(shouldHideCells);
                }
            });
        } else {
            reloadView(shouldHideCells);
        }

        // The container's full size is applied after the reload has been started or scheduled.
        RelativeLayout.LayoutParams containerLayoutParams = new RelativeLayout.LayoutParams(totalWidth, totalHeight);
        gridView.getContainer().setLayoutParams(containerLayoutParams);

        // Prepare timers
        prepareTimer();
    }

    ///////// Timer

    /**
     * Starts the timer that advances the time line every second;
     * cancel it with invalidateTimer
     */
    public void prepareTimer() {
        // The old timer is cancelled first, so only one timer updates the line. The TimerTask runs
        // on the Timer's own thread, which is why it only advances the clock there and posts all
        // view work to handler.
        invalidateTimer();
        reloadStartTime = getCurrentTime();
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The first run has no delay, so the first tick already moves the clock one second
                // past the value read from getCurrentTime.
                reloadStartTime += 1000; // increase 1000 mSec for every second
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        setTimeLine();
                    }
                });
            }
        },0, 1000);
    }

    /**
     * The pixel x of the clock is shifted right by the channel column width, left by the
     * horizontal scroll and left by half the line's width, so the line is centred on the time. For
     * example, at 5 points per minute, 90 minutes after startTime gives 450 before those shifts.
     * The method changes and returns the line's own layout params object.
     */
    public RelativeLayout.LayoutParams getTimeLineLayoutParams() {
        int visibleX =  (int) (((float) (reloadStartTime - startTime)/ 60000) * calculatedPointsPerMinute());
        RelativeLayout.LayoutParams tv = (RelativeLayout.LayoutParams) gridView.getTimerLine().getLayoutParams();
        tv.leftMargin = visibleX+ gridView.getChannelSlotContainer().getWidth() - gridView.getScrolledX() - gridView.getTimerLine().getWidth() / 2;
        return tv;
    }

    void setTimeLine() {
        // A clock earlier than the grid start has no position on the grid, so the line is removed
        // from layout.
        if(reloadStartTime < startTime) {
            gridView.getTimerLine().setVisibility(View.GONE);
            return;
        }
        RelativeLayout.LayoutParams tv = (RelativeLayout.LayoutParams) gridView.getTimerLine().getLayoutParams();
        // The screen x where the program grid begins, to the right of the channel column.
        int left = gridView.getChannelSlotContainer().getWidth();


        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(reloadStartTime));
        final int minutes = calendar.get(Calendar.MINUTE);
        final int hours = calendar.get(Calendar.HOUR_OF_DAY);
        final int seconds = calendar.get(Calendar.SECOND);

        final int visibleX =  (int) (((float) (reloadStartTime - startTime)/ 60000) * calculatedPointsPerMinute());
        // The clock moves in whole seconds, so its time of day reaches exactly 00:00:00 once per
        // day and didDayChange fires once.
        if(hours == 0 && minutes == 0 && seconds == 0) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    didDayChange();
                }
            });
        }
        // On each slot boundary, for example every :00:00 and :30:00 with 30 minute slots, the
        // grid scrolls so that the current time sits at the left edge of the program area.
        if(minutes % getTimeSlotWidthInMinutes() == 0 && seconds == 0) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    gridView.scrollTo(visibleX, gridView.getScrolledY());
                }
            });
        }
        tv.leftMargin = visibleX+left - gridView.getScrolledX() - gridView.getTimerLine().getWidth() / 2;

        // Once the line is scrolled behind the channel column it is made INVISIBLE, not GONE, so
        // it keeps its layout space.
        if(visibleX+left - gridView.getScrolledX() < left) {
            gridView.getTimerLine().setVisibility(View.INVISIBLE);
        } else {
            gridView.getTimerLine().setVisibility(View.VISIBLE);
        }
        // The changed params are applied on a later pass of the loop. Until notifyDataSetChanged
        // creates timeLineHandler, only the visibility changes.
        if(timeLineHandler != null) {
            timeLineHandler.post(new Runnable() {
                @Override
                public void run() {
                    gridView.getTimerLine().setLayoutParams(tv);
                }
            });
        }
    }

    /**
     * Get the time of day at the scrolled position
     * @return time of day at the scrolled position, in milliseconds
     */
    public long getScrolledTime() {
        // Integer division keeps only whole minutes. The result is a time of day with the date
        // dropped. For example, at 5 points per minute a scroll of 1235 gives 247 minutes, so from
        // an 18:00 start the time is 22:07 and the method returns (22*60+7)*60*1000 = 79,620,000.
        int i =  gridView.getScrolledX() / calculatedPointsPerMinute();
        long lookingTime = startTime + (i*60000L);

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(lookingTime));
        int minutes = calendar.get(Calendar.MINUTE);
        int hours = calendar.get(Calendar.HOUR_OF_DAY);
        int seconds = calendar.get(Calendar.SECOND);

        return (((((hours*60)+minutes)*60)+seconds))*1000;
    }

    public long getTimeLineX() {
        // The clock goes to pixels and back to whole minutes, so the result is the clock's time of
        // day in milliseconds, rounded down to a minute, not an x position.
        int visibleX =  (int) (((float) (reloadStartTime - startTime)/ 60000) * calculatedPointsPerMinute());
        int i =  visibleX / calculatedPointsPerMinute();
        long lookingTime = startTime + (i*60000L);

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(lookingTime));
        int minutes = calendar.get(Calendar.MINUTE);
        int hours = calendar.get(Calendar.HOUR_OF_DAY);
        int seconds = calendar.get(Calendar.SECOND);

        return (((((hours*60)+minutes)*60)+seconds))*1000;
    }

    /**
     * Scroll to given time of day (in milliseconds) and y
     */
    public void scrollTo(long timeMilliSecond, final int y) {
        // Only times of day are compared. With an 18:00 start, a target of 20:30 gives 73,800,000
        // - 64,800,000 = 9,000,000 ms, which is 150 minutes or x = 750 at 5 points per minute. A
        // target earlier in the day than the start time gives a negative x.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(startTime));
        int minutes = calendar.get(Calendar.MINUTE);
        int hours = calendar.get(Calendar.HOUR_OF_DAY);
        int seconds = calendar.get(Calendar.SECOND);
        long inputTime = timeMilliSecond - ((((((hours*60)+minutes)*60)+seconds))*1000);
        final int scrolledX = (int) (inputTime / 60000) * calculatedPointsPerMinute();
        handler.post(new Runnable() {
            @Override
            public void run() {
                gridView.scrollTo(scrolledX, y);
            }
        });
    }

    public void notifyDataReset() {

        if(gridView == null) return;
        // Scrolls back to the grid start and keeps the current vertical position.
        gridView.scrollTo(0, gridView.getScrollY());
    }
     /////////// TIME SLOT ADAPTER

    void prepareTimeSlots(long start, long end) {
        // One block is made for each whole slot between the start and the end. For example, 18:00
        // to 21:00 with 30 minute slots gives 6 blocks labelled 18:00, 18:30 up to 20:30.
        timeBlocks.clear();

        Calendar c = Calendar.getInstance();
        c.setTime(new Date(start));
        int startHour = c.get(Calendar.HOUR_OF_DAY);
        int startMinute = c.get(Calendar.MINUTE);

        int timeCount = (int) ((end - start) / (getTimeSlotWidthInMinutes() * 60000));
        float hours = startHour + (((float) startMinute) / 60);
        float duration = ((float) getTimeSlotWidthInMinutes()) / 60;

        float pos = 0;
        int col = 0;
        while (pos < timeCount) {
            // The fractional hour counter wraps through modulo 24, so a grid that spans midnight
            // labels its blocks 23:30, 0:00 and so on.
            int hour = (((int) hours) % 24);
            int minute = (int)((hours - ((int)hours)) * 60);
            timeBlocks.add(new TimeBlock(col, hour, minute, col, 1));
            hours += duration;
            pos++;
            col++;
        }
    }

    /**
     * Cancels the time line timer
     */
    public void invalidateTimer() {

        // Invalidate timer
        if(timer != null) {
            // Does nothing when no timer is running. It is called again by prepareTimer and by
            // removeAllViewsAndTimers.
            timer.cancel();
            timer = null;
        }
    }

    /**
     * didDayChange is called from the main handler when the clock crosses midnight.
     */
    public abstract void didDayChange();
    public abstract void didSelectProgram(int display, int program);
    public abstract void didSelectChannel(int display);
    /**
     * Read only when prepareTimer starts. After that, the clock moves only by the timer's
     * one-second steps.
     */
    public abstract long getCurrentTime();
    /**
     * Returning null makes the grid start and end at the last row's first and last program.
     */
    public abstract Long getLowestTime();
    public abstract Long getHighestTime();



    /**
     * The search area is the given rectangle widened by offset pixels on every side. For example,
     * with a row height of 100, a top of 1000 and a height of 800, the first row is (1000 - 400) /
     * 100 = 6 and (800 + 800) / 100 = 16 rows are scanned, capped at the list size.
     */
    Map<EPGProgramCellProtocol, GridPoint> getVisibleItems(Rect bounds) {
        int top = (bounds.top - offset) / getRowHeight();
        int height = (bounds.height() + offset * 2) / getRowHeight();

        int row = Math.max(top, 0);
        int bottomRow = Math.min(row + height, epgList.size());
        Map<EPGProgramCellProtocol, GridPoint> itemSet = new HashMap<>();

        if(epgList == null) return itemSet;
        if(epgList.size() <= 0) return itemSet;
        if(bottomRow < row) return itemSet;

        List<List<EPGProgramCellProtocol>> visibleRows = epgList.subList(row, bottomRow);

        // The horizontal range is also widened by offset and clamped at 0 on both ends.
        int left = Math.max(0,  bounds.left - offset);
        int right = Math.max(0,  bounds.right + offset);

        for(int i = 0; i < visibleRows.size(); i++) {
            int rowIndex = row + i;
            List<EPGProgramCellProtocol> visibleRow = visibleRows.get(i);

            int column = 0;
            if(locationMap.containsKey(rowIndex)) {
                Location locationStart = locationMap.get(rowIndex);
                column = locationStart.column;

                // The walk starts from the cached column and goes left when the cached cell starts
                // right of the left edge, and right otherwise, until it finds a cell that covers
                // the left edge.
                int direction = locationStart.startX > left ? -1 : 1;
                while (column >= 0 && column < visibleRow.size()) {
                    EPGProgramCellProtocol gridItem = visibleRow.get(column);
                    int startX = getStartPoint(gridItem);
                    int endX = getWidth(gridItem) + startX;
                    if(left >= startX && left <= endX) {
                        break;
                    }
                    // Walking right, the walk stops at the first cell past the left edge, so a gap
                    // in the schedule does not skip that cell.
                    if(direction > 0 && startX > left) {
                        break;
                    }
                    column += direction;
                }
            }

            // The walk can end at -1, or at the row size when every cell ends before the left
            // edge; walking right, it stops at the first cell past a gap. The clamp handles -1,
            // and a column equal to the size simply makes the loop below do nothing.
            int startColumn = Math.max(0, column);
            for(int c = startColumn; c < visibleRow.size(); c++) {
                EPGProgramCellProtocol gridItem = visibleRow.get(c);
                int startX = getStartPoint(gridItem);
                int endX = getWidth(gridItem) + startX;
                // Cells that end at or before the left edge are skipped, and the first cell
                // starting at or past the right edge ends the row, which relies on the row being
                // sorted.
                if (endX > left) {
                    if (startX >= right) {
                        break;
                    }
                    // Only the column the walk found is cached, and only if that cell is in range,
                    // so the next call starts from it.
                    if(c == column) {
                        locationMap.put(rowIndex, new Location(column, startX));
                    }
                    // The GridPoint holds the row index and the cell's index within its row. Its
                    // column is a list index, not a time slot.
                    itemSet.put(gridItem, new GridPoint(rowIndex, c));
                }
            }
        }

        return itemSet;
    }

    private int calculatedPointsPerMinute() {
        // The product is cut to an int. For example, 5 points per minute at a scale of 1.5 gives
        // 7, not 7.5.
        return (int) (getPointsPerMinute() * gridView.getScale());
    }

    private int getStartPoint(EPGProgramCellProtocol gridItem) {
        long minutes = (gridItem.getStartTime() - startTime);
        // For example, a program starting 30 minutes after startTime at 7 points per minute starts
        // at x = 210.
        return Math.round(((float) minutes / 60000) * calculatedPointsPerMinute());
    }

    private int getWidth(EPGProgramCellProtocol gridItem) {
        long minutes = (gridItem.getEndTime() - gridItem.getStartTime());
        // The width comes from the program's own duration, so a 45 minute program at 7 points per
        // minute is 315 pixels wide.
        return Math.round(((float) minutes / 60000) * calculatedPointsPerMinute());
    }

    /**
     * Every active holder goes back into its pool but stays attached to its parent. The keys are
     * copied first because removing from a HashMap while iterating over its key set throws
     * ConcurrentModificationException.
     */
    private void cleanupViews(boolean shouldHideCells) {
        List<String> keys = new ArrayList<>();
        for(String key : viewSet.keySet()) {
            keys.add(key);
        }
        for(String key : keys) {
            PVH view = viewSet.get(key);
            if (shouldHideCells) {
                view.itemView.setVisibility(View.GONE);
            }
            viewUnusedPool.add(view);
            viewSet.remove(key);
        }

        currentlyVisibleSet.clear();
        // Clearing the hints makes the next search start at column 0 for every row.
        locationMap.clear();

        List<Integer> channelKeys = new ArrayList<>();
        for(Integer key : channelViewSet.keySet()) {
            channelKeys.add(key);
        }
        for(Integer key : channelKeys) {
            CVH view = channelViewSet.get(key);
            if (shouldHideCells) {
                view.itemView.setVisibility(View.GONE);
            }
            channelViewUnusedPool.add(view);
            channelViewSet.remove(key);
        }
        currentlyVisibleChannelSet.clear();


        List<Integer> timeKeys = new ArrayList<>();
        for(Integer key : timeViewSet.keySet()) {
            timeKeys.add(key);
        }
        for(Integer key : timeKeys) {
            TVH view = timeViewSet.get(key);
            if (shouldHideCells) {
                view.itemView.setVisibility(View.GONE);
            }
            timeViewUnusedPool.add(view);
            timeViewSet.remove(key);
        }
        currentlyVisibleTimeSet.clear();
    }

    /**
     * Only holders in the active maps are detached. Pooled holders stay attached and the maps keep
     * their entries.
     */
    public void removeAllViewsAndTimers() {
        for (PVH cellViewHolder : viewSet.values()) {
            if (cellViewHolder.itemView.getParent() != null) {
                ((ViewGroup) cellViewHolder.itemView.getParent()).removeView(cellViewHolder.itemView);
            }
        }

        for (CVH channelCellViewHolder : channelViewSet.values()) {
            if (channelCellViewHolder.itemView.getParent() != null) {
                ((ViewGroup) channelCellViewHolder.itemView.getParent()).removeView(channelCellViewHolder.itemView);
            }
        }

        for (TVH timeCellViewHolder : timeViewSet.values()) {
            if (timeCellViewHolder.itemView.getParent() != null) {
                ((ViewGroup) timeCellViewHolder.itemView.getParent()).removeView(timeCellViewHolder.itemView);
            }
        }

        invalidateTimer();
    }

    /**
     * Only items that are on screen are rebound, in place. Their position and size are not
     * recalculated, and items that are not shown are skipped.
     */
    public void notifyItemRangeChanged(List<EPGProgramCellProtocol> setToBeReDrawn) {

        for(EPGProgramCellProtocol item: setToBeReDrawn){

            GridPoint itemPosition = currentlyVisibleSet.get(item);
            if (itemPosition != null){
                PVH viewHolder = viewSet.get(getKey(itemPosition));
                onBindProgramSlotViewHolder(viewHolder, itemPosition.row, itemPosition.column);
            }

        }

    }

    /**
     * Updates the visible EPG cells and the time line
     */
    public void reloadView(boolean shouldHideCells) {
        // The visible rectangle is compared with the cells shown on the last pass. Holders of
        // cells that left the area go to the pool and reused holders serve the new cells. The same
        // steps then run for time blocks and channel rows.
        Rect bounds = gridView.getVisibleRect();

        // Program Slots
        Map<EPGProgramCellProtocol, GridPoint> newSet = getVisibleItems(bounds);

        // Despite its name, this set holds the cells that stay visible. Subtracting it from the
        // old set leaves the cells that went out of view.
        Set<EPGProgramCellProtocol> itemsToRemove = new HashSet<>(newSet.keySet());

        Set<EPGProgramCellProtocol> itemsToBeNewlyAdded = new HashSet<>(newSet.keySet());
        itemsToBeNewlyAdded.removeAll(currentlyVisibleSet.keySet());

        // Determine items that has to be removed
        Set<EPGProgramCellProtocol> viewsToBeRemoved = new HashSet<>(currentlyVisibleSet.keySet());

        viewsToBeRemoved.removeAll(itemsToRemove);

        for(EPGProgramCellProtocol programCell : viewsToBeRemoved) {
            GridPoint itemPosition = currentlyVisibleSet.get(programCell);
            String key = getKey(itemPosition);
            if(viewSet.containsKey(key)) {
                PVH view = viewSet.get(key);

                viewUnusedPool.add(view);
                viewSet.remove(key);
            }
        }

        // Every pooled holder is hidden, including ones pooled on earlier passes.
        if (shouldHideCells){
            for(PVH view : viewUnusedPool) {
                view.itemView.setVisibility(View.GONE);
            }
        }

        currentlyVisibleSet.clear();
        // The new map is installed before cells are added, because their positions are looked up
        // from it.
        currentlyVisibleSet = newSet;

        for(EPGProgramCellProtocol newVisibleItem : itemsToBeNewlyAdded) {
            GridPoint itemPosition = currentlyVisibleSet.get(newVisibleItem);
            String key = getKey(itemPosition);
            PVH view;
            // A pooled holder is already attached to the container. Only newly created holders are
            // added to it and given the click listener.
            if (viewUnusedPool.size() > 0) {
                view = viewUnusedPool.get(0);
                view.itemView.setVisibility(View.VISIBLE);
                viewUnusedPool.remove(view);
            } else {
                view = onCreateProgramSlotViewHolder(gridView.getContainer(), 0);
                gridView.getContainer().addView(view.itemView);
                view.itemView.setOnClickListener(gridClickListener);
            }

            viewSet.put(key, view);
            int height = getDummyChannelSlotPosition() == itemPosition.row ? getDummyRowHeight() : getRowHeight();
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(getWidth(newVisibleItem) - padding, height - padding);
            layoutParams.leftMargin = getStartPoint(newVisibleItem);
            // Rows below the dummy row move up by the height difference. For example, with a row
            // height of 100 and a dummy row of height 40 at position 0, row 3 is placed at 2 * 100
            // + 40 = 240.
            if (getDummyChannelSlotPosition() != -1 && getDummyChannelSlotPosition() < itemPosition.row) {
                layoutParams.topMargin = (itemPosition.row - 1) * getRowHeight() + getDummyRowHeight();
            }
            else {
                layoutParams.topMargin = itemPosition.row * getRowHeight();
            }
            view.itemView.setLayoutParams(layoutParams);
            // gridClickListener reads this GridPoint tag to report the row and column.
            view.itemView.setTag(itemPosition);

            onBindProgramSlotViewHolder(view, itemPosition.row, itemPosition.column);
        }
        // END


        // Time Slots
        Rect visibleRect = gridView.getVisibleTimeRect();

        // leftBound is a position but rightBound is a width. For example, with a block width of 30
        // * 5 = 150, a left of 1000 and a width of 1080, the first block is 600 / 150 = 4, the
        // count is 1880 / 150 = 12, and blocks 4 to 17 are requested.
        int leftBound = Math.max(0, visibleRect.left - offset);
        int rightBound = visibleRect.width() + 2*offset;
        int timeBoxWidth = getTimeSlotWidthInMinutes() * calculatedPointsPerMinute();

        int startTimeBlock = leftBound / timeBoxWidth;
        int timeBlockCount = rightBound / timeBoxWidth;

        List<Integer> newTimeSet = new ArrayList<>();

        for(int i = 0; i < timeBlockCount + 2; i++) {
            int index = startTimeBlock + i;
            // The loop stops at the last block built by prepareTimeSlots.
            if (index+1 > timeBlocks.size()) {
                break;
            }
            newTimeSet.add(index);
        }

        Set<Integer> usedTimeViews = new HashSet<>(newTimeSet);
        Set<Integer> newViewSetToBeAdded = new HashSet<>(newTimeSet);

        // Determine views that are no longer visible
        Set<Integer> timeViewsToBeRemoved = new HashSet<>(currentlyVisibleTimeSet);
        timeViewsToBeRemoved.removeAll(usedTimeViews);

        for(Integer view : timeViewsToBeRemoved) {
            if(timeViewSet.containsKey(view)) {
                TVH viewToRemove = timeViewSet.get(view);
                timeViewUnusedPool.add(viewToRemove);
                timeViewSet.remove(view);
            }
        }
        if (shouldHideCells){
            for(TVH view : timeViewUnusedPool) {
                view.itemView.setVisibility(View.GONE);
            }
        }

        // Only blocks not shown on the last pass are bound. Blocks that stay on screen keep their
        // holder untouched.
        newViewSetToBeAdded.removeAll(new HashSet<Integer>(currentlyVisibleTimeSet));



        for(int newVisibleItem : newViewSetToBeAdded) {
            TVH view;
            if (timeViewUnusedPool.size() > 0) {
                view = timeViewUnusedPool.get(0);
                view.itemView.setVisibility(View.VISIBLE);
                timeViewUnusedPool.remove(view);
            } else {
                view = onCreateTimeSlotViewHolder(gridView.getTimeSlotContainer(), 0);
                gridView.getTimeSlotContainer().addView(view.itemView);
            }
            timeViewSet.put(newVisibleItem, view);

            TimeBlock tb = timeBlocks.get(newVisibleItem);
            // Holder views must already carry RelativeLayout.LayoutParams from
            // onCreateTimeSlotViewHolder, or this cast fails.
            RelativeLayout.LayoutParams tlp = (RelativeLayout.LayoutParams) view.itemView.getLayoutParams();
            int width = (int) (timeBoxWidth * tb.width);
            tlp.width = width;
            tlp.leftMargin = (int)(timeBoxWidth * tb.shift);
            view.itemView.setLayoutParams(tlp);
            onBindTimeSlotViewHolder(view, tb.startHour, tb.startMinute);
        }
        // END
        currentlyVisibleTimeSet.clear();
        currentlyVisibleTimeSet.addAll(newTimeSet);


        // Channel Slots
        visibleRect = gridView.getVisibleChannelRect();


        // The first row comes from the channel rectangle, but the row count uses the program
        // bounds' height with the same margin, without the two extra rows the time blocks get.
        int startChannelBlock = Math.max(0, (visibleRect.top - offset)/getRowHeight());
        int channelCount = (bounds.height() + offset*2) / getRowHeight();


        List<Integer> newChannelSet = new ArrayList<>();

        for(int i = 0; i < channelCount; i++) {
            int channelIndex = startChannelBlock + i;
            // The loop stops at the last channel row.
            if (channelIndex > epgList.size() - 1) {
                break;
            }
            newChannelSet.add(channelIndex);
        }

        Set<Integer> usedChannelViews = new HashSet<>(newChannelSet);
        Set<Integer> newChannelSetToBeAdded = new HashSet<>(newChannelSet);

        // Determine views that are no longer visible
        Set<Integer> channelViewsToBeRemoved = new HashSet<>(currentlyVisibleChannelSet);
        channelViewsToBeRemoved.removeAll(usedChannelViews);

        for(Integer view : channelViewsToBeRemoved) {
            if(channelViewSet.containsKey(view)) {
                CVH viewToRemove = channelViewSet.get(view);
                channelViewUnusedPool.add(viewToRemove);
                channelViewSet.remove(view);
            }
        }
        if (shouldHideCells){
            for(CVH view : channelViewUnusedPool) {
                view.itemView.setVisibility(View.GONE);
            }
        }

        newChannelSetToBeAdded.removeAll(new HashSet<Integer>(currentlyVisibleChannelSet));
        for(Integer newVisibleItem : newChannelSetToBeAdded) {
            CVH view;
            if (channelViewUnusedPool.size() > 0) {
                view = channelViewUnusedPool.get(0);
                view.itemView.setVisibility(View.VISIBLE);
                channelViewUnusedPool.remove(view);
            } else {
                view = onCreateChannelSlotViewHolder(gridView.getChannelSlotContainer(), 0);
                gridView.getChannelSlotContainer().addView(view.itemView);
                view.itemView.setOnClickListener(channelClickListener);
                view.itemView.setOnTouchListener(channelTouchListener);
            }
            channelViewSet.put(newVisibleItem, view);
            // As with time cells, channel holder views must already carry
            // RelativeLayout.LayoutParams.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.itemView.getLayoutParams();
            layoutParams.height = getDummyChannelSlotPosition() == newVisibleItem ? getDummyRowHeight() : getRowHeight();

            // The channel column uses the same dummy row offset as the program cells, so the
            // channel cells and their rows line up.
            if (getDummyChannelSlotPosition() != -1 && newVisibleItem > getDummyChannelSlotPosition()) {
                layoutParams.topMargin = (newVisibleItem - 1) * getRowHeight() + getDummyRowHeight();
            }
            else {
                layoutParams.topMargin = newVisibleItem * getRowHeight();
            }

            view.itemView.setLayoutParams(layoutParams);
            // channelClickListener reads this Integer tag as the row index.
            view.itemView.setTag(newVisibleItem);
            onBindChannelSlotViewHolder(view, newVisibleItem);
        }
        // END
        currentlyVisibleChannelSet.clear();
        currentlyVisibleChannelSet.addAll(newChannelSet);

        // The line is placed again after every reload, so it follows scrolling and scale changes.
        setTimeLine();
        gridView.invalidate();
    }

    private String getKey(GridPoint itemPosition) {
        // Both indices are part of the key, so each cell has its own key, for example "7-3" for
        // column 7 of row 3.
        return itemPosition.column + "-" + itemPosition.row;
    }

    /**
     * A cell's row, which is the channel index, and its index in that row's list. It is used as a
     * map value and as a view tag.
     */
    class GridPoint {
        public int row;
        public int column;
        public GridPoint(int row, int column) {
            this.row = row;
            this.column = column;
        }
    }
    /**
     * The channelIndex and timeIndex parameters receive the GridPoint row and the column index
     * within that row.
     */
    public abstract void onBindProgramSlotViewHolder(PVH holder, int channelIndex, int timeIndex);
    public abstract void onBindChannelSlotViewHolder(CVH holder, int index);
    public abstract void onBindTimeSlotViewHolder(TVH holder, int hour, int minute);
    public abstract TVH onCreateTimeSlotViewHolder(ViewGroup parent, int type);
    public abstract CVH onCreateChannelSlotViewHolder(ViewGroup parent, int type);
    public abstract PVH onCreateProgramSlotViewHolder(ViewGroup parent, int type);
    public abstract View onCreateCornerView(ViewGroup parent);
    public abstract List<List<EPGProgramCellProtocol>> getPrograms();
    public abstract int getTimeSlotWidthInMinutes();
    /**
     * A negative value means there is no dummy row in the height sum. The placement checks compare
     * with -1 only.
     */
    public abstract int getDummyChannelSlotPosition();
    public abstract int getDummyRowHeight();
    /**
     * Multiplied by the grid's scale and cut to an int in calculatedPointsPerMinute.
     */
    public abstract int getPointsPerMinute();
    public abstract int getRowHeight();

    /// GRID CLICK LISTENER

    private View.OnClickListener gridClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag's class must be exactly GridPoint. A tag of any other class is ignored.
            if(v.getTag().getClass() == GridPoint.class) {
                didSelectProgram(((GridPoint)v.getTag()).row, ((GridPoint)v.getTag()).column);
            }
        }
    };
    private View.OnClickListener channelClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(v.getTag() instanceof Integer) {
                didSelectChannel((Integer) v.getTag());
            }
        }
    };

    /**
     * Returning true for ACTION_MOVE keeps move events from reaching the channel view's own
     * handling. All other actions pass through, so clicks still reach channelClickListener.
     */
    private View.OnTouchListener channelTouchListener = (v, event) -> event.getAction() == MotionEvent.ACTION_MOVE;

}
