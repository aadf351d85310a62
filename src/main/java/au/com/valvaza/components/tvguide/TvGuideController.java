package au.com.valvaza.components.tvguide;

import android.graphics.Point;
import android.os.Handler;

import au.com.valvaza.Logger;
import au.com.valvaza.common.GeneralFunctionality;
import au.com.valvaza.components.http.json.ITvProgramProducer;
import au.com.valvaza.components.managers.IReminderManager;
import au.com.valvaza.components.managers.IReminderManagerListener;
import au.com.valvaza.components.managers.recordings.IRecordingsManager;
import au.com.valvaza.components.managers.recordings.IRecordingsManagerListener;
import au.com.valvaza.components.managers.tvPrograms.IChannelManager;
import au.com.valvaza.components.managers.tvPrograms.ProgramRecordingStatus;
import au.com.valvaza.controls.ITvGuideLayout;
import au.com.valvaza.model.Channel;
import au.com.valvaza.model.Recording;
import au.com.valvaza.model.ReminderDetails;
import au.com.valvaza.model.TvProgram;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class TvGuideController  implements IScrollable, IScrollListener, IClickListener, IRecordingsManagerListener, IDateSelectedListener, IReminderManagerListener {

    /*
     Screen real estate is represented by 2 different co-ordinate system, logo area and program area
     LOGO AREA
     Represents the logos on the left hand side...
     Co-ordinates are vertical offsets in pixels [0, canvasHeight]
     Indexes are integers for the Channel item in the channelArray.

     PROGRAM AREA
     Represents the actual programs as they are laid out in the display list. Also the times on the top
     of the canvas which maps to real times.
     Co-ordinates are horizontal offsets in pixels [0, MaxPixelsInWeek] and vertical offsets [0, canvasHeight]
     Vertical offsets are in step with Logo area.
     Special Coordinates are times when referring to the top rows of time headers.
     */

    // Fields
    private ITvGuideLayout tvGuideLayout;
    private ITvDataProvider tvDataProvider;
    private IChannelManager channelManager;
    private IRecordingsManager recordingsManager;
    private IReminderManager reminderManager;
    private Channel[] channels;
    /**
     * Elements currently handed to the layout, keyed by TvProgram composite key. Reminder
     * callbacks look elements up by the same key.
     */
    private ConcurrentHashMap<String, TvProgramDisplayElement> lastDisplayList;
    private int xPos = 0, yPos = 0;
    private IProgramSelectedListener programSelectedListener;
    private final Logger log = Logger.TvGuideController;
    public boolean asyncProgramRequest = true;

    // Constants
    private static final int TICKS_PER_MINUTE = 60 * 1000;
    private static final int TICKS_PER_DAY = 60 * 24 * TICKS_PER_MINUTE;
    private static int PIXELS_PER_MINUTE = 6;
    /**
     * Subtracted from every show's duration before computing width. 10,000 ms at 6 px/min is 1 px,
     * so a 30-minute show draws 179 px wide instead of 180, leaving a gap between neighbours.
     */
    private static final long DURATIONS_TO_LOOK_FOR_UPDATES = 10000;
    private int timelineHeight;
    private int logoWidth;
    private int logoHeight;
    private int minutesPerPeriod;

    // Variables
    private Date lastMinimumStartTime = null;
    private Thread currentTimeThread = null;
    private volatile boolean updateCurrentTime = true;
    boolean programDisplayAreaIsScrolling = false;
    private double zoomFactor = 1.0;

    public TvGuideController(ITvGuideLayout tvGuideLayout,
                             ITvDataProvider dataProvider,
                             IRecordingsManager recordingsManager,
                             IReminderManager reminderManager,
                             IChannelManager channelManager,
                             boolean asyncProgramRequest) {

        this.tvGuideLayout = tvGuideLayout;
        this.tvGuideLayout.setDateSelectedListener(this);
        this.tvDataProvider = dataProvider;
        this.channelManager = channelManager;
        this. recordingsManager = recordingsManager;
        this.recordingsManager.addListener(this);
        this.reminderManager = reminderManager;
        this.reminderManager.addReminderListener(this);

        this.lastDisplayList = new ConcurrentHashMap<>();

        // Measurements are read first: getMinimumStartTime needs logoWidth, and the setup steps
        // below use all four values.
        timelineHeight = this.tvGuideLayout.getTimelineHeight();
        logoWidth = this.tvGuideLayout.getLogoWidth();
        logoHeight = this.tvGuideLayout.getLogoHeight();
        minutesPerPeriod = this.tvGuideLayout.getMinutesPerPeriod();

        // events regarding user interaction to display
        this.tvGuideLayout.setScrollListener(this);
        this.tvGuideLayout.setClickListener(this);

        // remember the current minimum start time so the time thread can detect when it moves on
        lastMinimumStartTime = getMinimumStartTime();

        // Stage 1 - Setup all of the measurements and times which need to be determined up front
        setupDays();
        setupTimePeriods();
        setupChannels();
        // Must follow setupChannels, since the area height is the visible channel count times logo
        // height. Example: 40 × 100 = 4000 px.
        setupProgramArea();

        // initial scroll position taken from the layout
        Point startingPos = this.tvGuideLayout.getCurrentPosition();
        xPos = startingPos.x;
        yPos = startingPos.y;

        // Do a delayed program request which results in updating the view
        this.asyncProgramRequest = asyncProgramRequest;
        // new Handler() binds to the calling thread's Looper, so the asynchronous path needs a
        // Looper thread. The first request runs 256 ms later.
        if (asyncProgramRequest) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    updateProgramAreaData();
                }
            }, 256);
        } else {
            updateProgramAreaData();
        }
    }

    //
    // Public methods
    //
    public void start() {
        // Start the time control update thread
        log.debug("Starting TvGuide Controller");
        updateCurrentTime = true;
        currentTimeThread = new Thread(new Runnable() {
            @Override
            public void run() {
                while(updateCurrentTime) {
                    try {
                        // Has the minimum start time moved on
                        if(lastMinimumStartTime.getTime() != getMinimumStartTime().getTime()) {
                            // Re-establish time area and full screen refresh
                            setupTimePeriods();
                            fullScreenRefresh();
                            lastMinimumStartTime = getMinimumStartTime();
                        }
                        updateCurrentTimeDisplay();
                        // 60,000 / 6 = 10,000 ms, one pixel of elapsed time per tick. stop()
                        // interrupts this sleep.
                        Thread.sleep(TICKS_PER_MINUTE / PIXELS_PER_MINUTE);
                    } catch (InterruptedException e) {
                        log.exception("Ack", e);
                    }
                }
            }
        });
        currentTimeThread.start();
    }

    public void stop(){
        log.debug("Stopping TvGuide Controller");
        // Stop the time control thread
        try {
            // If start() was never called, join() throws on a null thread and the exception is
            // ignored.
            updateCurrentTime = false;
            currentTimeThread.interrupt();
            currentTimeThread.join();
            currentTimeThread = null;
        } catch (Exception e) {
        }
    }

    protected void updateCurrentTimeDisplay() {
        // Grab the instance of now !
        Calendar c = Calendar.getInstance();

        // Find out how many minutes we are past the minimum time to display
        double minutesElapsed = (c.getTime().getTime() - getMinimumStartTime().getTime()) / (double)TICKS_PER_MINUTE;

        // Figure out how many x pixels we need for our left hand side
        int pixelsElapsed = (int)(PIXELS_PER_MINUTE * minutesElapsed);
        tvGuideLayout.drawElapsedTime(pixelsElapsed);
    }

    private void fullScreenRefresh() {
        // Emptying the map makes displayPrograms re-create every element with fresh coordinates.
        lastDisplayList.clear();
        tvGuideLayout.clearDisplayElements();
        refreshScreen();
    }

    protected void refreshScreen() {
        updateProgramAreaData();
    }

    private void refreshDisplayElement(TvProgramDisplayElement element) {
        this.tvGuideLayout.updateDisplayElement(element);
    }

    @Override
    public void onScroll(int xAmount, int yAmount) {
        //
        // Set new global offsets
        //
        xPos += xAmount;
        yPos += yAmount;

        // Request more data for the display
        updateProgramAreaData();
    }

    private void updateProgramAreaData() {
        // if we are scrolling, hold off requesting data
        if(!programDisplayAreaIsScrolling) {
            // The producer collects programs until onComplete, then draws them all at once. error
            // logs and hides the loading indication.
            Runnable programRequestRunnable = new Runnable() {
                @Override
                public void run() {
                    // Request some data, if there is any new
                    // found we will draw it, otherwise no
                    tvDataProvider.requestTvPrograms(getCanvasStartTime(), getCanvasEndTime(), new ITvProgramProducer() {
                        List<TvProgram> programs = new ArrayList<>();

                        @Override
                        public void onComplete() {
                            TvProgram[] programArray = new TvProgram[programs.size()];
                            displayPrograms(programs.toArray(programArray));
                            tvGuideLayout.hideLoadingIndication();
                        }

                        @Override
                        public void error(String errorMsg) {
                            log.error(errorMsg);
                            tvGuideLayout.hideLoadingIndication();
                        }

                        @Override
                        public void onTvProgramCreated(TvProgram program) {
                            programs.add(program);
                        }
                    });
                }
            };

            // When asynchronous, each call starts its own thread. Overlapping responses each pass
            // through displayPrograms.
            if (asyncProgramRequest) {
                new Thread(programRequestRunnable).start();
            } else {
                programRequestRunnable.run();
            }
        }
    }

    public int getXPos() {
        return xPos;
    }

    public int getYPos() {
        return yPos;
    }

    // SETUP ROUTINES - do some basic measuring stuff up front in some ways,
    // just to save time with repeated calls to get data we can store easily
    private void setupChannels() {
        channels = channelManager.getChannels();

        // Don't show hidden channels!
        List<Channel> visibleChannels = new ArrayList<>();
        for (int i = 0; i < channels.length; i++) {
            if(!channelManager.isChannelHidden(channels[i])) {
                visibleChannels.add(channels[i]);
            }
        }
        // Hidden channels are dropped, but the manager's order is kept. Binary searches over this
        // array rely on it being sorted by number.
        channels = visibleChannels.toArray(new Channel[visibleChannels.size()]);

        tvGuideLayout.setChannels(channels);
    }

    private void setupDays() {
        tvGuideLayout.setDays(GeneralFunctionality.getInstance().getSevenDays(getMinimumStartTime()));
    }

    private void setupTimePeriods() {
        ArrayList<DateDisplayElement> displayPeriods = new ArrayList<>();

        Date lastDayOfEpg = GeneralFunctionality.getInstance().getLastDayOfEpg();

        // Start the periods one period before the minimum start time
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(getMinimumStartTime());
        Date startTime = calendar.getTime();
        // Periods begin one period before the minimum start time, so the first header sits at a
        // negative x. Example: with 30-minute periods it sits at -180.
        calendar.add(Calendar.MINUTE, -minutesPerPeriod);

        // Look between the minimum start time and last day we can click on in the epg
        // to determine our index time display
        while((calendar.getTime().getTime()) < lastDayOfEpg.getTime()) {
            DateDisplayElement el = new DateDisplayElement();

            // Add the display intervals
            el.dateToDisplay = calendar.getTime();

            // Find how far to initially shift left due to our starting point for time
            // Assume 0 is at the minimum start time
            int minutesElapsed = (int) ( (el.dateToDisplay.getTime() - startTime.getTime()) / (TICKS_PER_MINUTE));
            // This local shadows the xPos field.
            int xPos = minutesElapsed * PIXELS_PER_MINUTE;
            el.coordinates = new android.graphics.Point(xPos, 0);

            // Set display and sizes
            el.width = minutesPerPeriod * PIXELS_PER_MINUTE;
            el.height = timelineHeight;

            displayPeriods.add(el);
            calendar.add(Calendar.MINUTE, minutesPerPeriod);
        }
        tvGuideLayout.setTimes(displayPeriods.toArray(new DateDisplayElement[displayPeriods.size()]));
    }

    public void setupProgramArea() {
        int programAreaWidth;
        int programAreaHeight;

        // The program area width, is the real number of minutes on the grid for our total time
        long totalMinutes = (GeneralFunctionality.getInstance().getLastDayOfEpg().getTime() - getMinimumStartTime().getTime()) / (TICKS_PER_MINUTE);
        // Example: seven days is 10,080 minutes, giving 60,480 px at 6 px/min.
        programAreaWidth = (int) totalMinutes * PIXELS_PER_MINUTE;

        // One logo height per visible channel
        programAreaHeight = channels.length * logoHeight;

        tvGuideLayout.setProgramDisplayAreaDimensions(programAreaWidth, programAreaHeight);
    }

    public void setZoom(double newZoomFactor) {
        zoomFactor = newZoomFactor;
    }

    /**
     * The earliest time on the grid. It is now, minus the logo-area width converted to minutes,
     * rounded down to the half hour. Example: logo width 240 at zoom 1 is 40 min, so 10:15 gives
     * 9:35, then 9:30. The result only changes at half-hour boundaries, which is what the time
     * thread watches for.
     */
    public Date getMinimumStartTime() {
        Calendar calendar = Calendar.getInstance();
        // Integer division: the logo width converted to whole minutes.
        calendar.add(Calendar.MINUTE, -(this.getLogoAreaWidth() / (PIXELS_PER_MINUTE)));

        // Adjust the minute
        calendar.set(Calendar.MINUTE, (calendar.get(Calendar.MINUTE) < 30 ? 0 : 30));
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    public Date getCanvasStartTime() {
        //
        // Convert the x position to minutes from the canvas
        //
        int offsetInMinutes = (int)(xPos / (PIXELS_PER_MINUTE * zoomFactor));
        // offsetInMinutes * TICKS_PER_MINUTE is int arithmetic. It stays in range only up to
        // 35,791 minutes.
        return new Date(getMinimumStartTime().getTime() + (offsetInMinutes * TICKS_PER_MINUTE));
    }

    public Date getViewportStartTime() {
        Point p = tvGuideLayout.getViewportPosition();
        int offsetInMinutes = (int)(p.x / (PIXELS_PER_MINUTE * zoomFactor));
        return new Date(getMinimumStartTime().getTime() + (offsetInMinutes * TICKS_PER_MINUTE));
    }

    public int getChannelHeight()
    {
        return (int) (logoHeight * zoomFactor);
    }

    public int getLogoAreaWidth()
    {
        return (int) (logoWidth * zoomFactor);    }

    public Date getCanvasEndTime() {
        int programAreaWidth = tvGuideLayout.getCanvasWidth();
        // Integer division drops partial minutes, and zoom is not applied. Example: 1920 px gives
        // 320 min, which is 19,200,000 ms.
        int ticksPerProgramArea = (programAreaWidth / PIXELS_PER_MINUTE) * TICKS_PER_MINUTE;

        return new Date(getCanvasStartTime().getTime() + ticksPerProgramArea);
    }

    public int getFirstVisibleChannelIndex() {
        // Clamped to [0, channels.length]. A value of length means no rows remain, and
        // getChannelsContainedInCanvas then returns an empty array.
        int index = (int)Math.floor(getYPos() / (logoHeight * zoomFactor));

        if(index < 0) {
            index = 0;
        }
        if(index > channels.length) {
            index = channels.length;
        }
        return index;
    }

    public Channel[] getChannelsContainedInCanvas() {

        int availableHeight = tvGuideLayout.getCanvasHeight();

        // The timeline header row is not channel space. A negative y (pulled above the top) also
        // removes that many pixels.
        availableHeight = availableHeight - timelineHeight;
        if(getYPos() < 0) {
            availableHeight -= Math.abs(getYPos());
        }

        // If the Y pos isn't divisible by the channel height, then we are between logos
        boolean currentYPosIsBetweenLogos = (getYPos() % (logoHeight) != 0);

        double visibleChannelAmnt = (availableHeight) / (logoHeight * zoomFactor);
        double flooredAmnt = Math.floor((visibleChannelAmnt));

        int channelCount;
        if( !(visibleChannelAmnt == flooredAmnt) || currentYPosIsBetweenLogos ) {
            channelCount = (int)flooredAmnt+1;
        } else {
            channelCount = (int) flooredAmnt;
        }

        int offset = getFirstVisibleChannelIndex();
        // Never read past the end of channels.
        channelCount = Math.min(channelCount, channels.length - offset);

        Channel[] returnChannels = new Channel[channelCount];
        for(int i = 0; i < channelCount; i++) {
            returnChannels[i] = channels[i + offset];
        }
        return returnChannels;
    }

    public int findChannelIndex(Channel channel) {
        return findChannelIndex(channel, channels);
    }

    private int findChannelIndex(Channel channel, Channel[] channelsArray) {
        // Arrays.binarySearch expects channelsArray to be sorted ascending by number, and returns
        // a negative value when the channel is absent.
        int channelIndex = Arrays.binarySearch(channelsArray, channel, new Comparator<Channel>() {
            @Override
            public int compare(Channel channel1, Channel channel2) {
                return channel1.number - channel2.number;
            }
        });
        return channelIndex;
    }

    /**
     * The overlap test is strict: a show ending exactly at the viewport start, or starting exactly
     * at its end, is out of view.
     */
    private boolean isShowInView(TvProgram show, Date viewportStartTime, Date viewportEndTime, Channel[] visibleChannels) {
        boolean inView = true;

        // Are we in time view?
        boolean timeIsInView = (show.startTime.getTime() < viewportEndTime.getTime()) &&
                (show.endTime.getTime() > viewportStartTime.getTime());

        // Are we in channel view?
        boolean channelIsInView = (findChannelIndex(show.channel, visibleChannels) >= 0);

        inView = (timeIsInView && channelIsInView) ? (true): (false);
        return inView;
    }

    /**
     * Locks this. The recording callbacks lock the same monitor; the click, series-link and
     * reminder paths lock lastDisplayList or none.
     */
    public synchronized void displayPrograms(TvProgram[] programs) {
        Date canvasStartTime = getCanvasStartTime();
        Date canvasEndTime = getCanvasEndTime();
        Channel[] visibleChannels = getChannelsContainedInCanvas();

        //
        // Find the programs which should no longer be in view, mark those for removal
        //
        List<TvProgramDisplayElement> programElementsToRemove = new ArrayList<>();
        // Elements are removed against the current canvas bounds and visible channels, not those
        // of the request.
        for(TvProgramDisplayElement displayElement : lastDisplayList.values()) {
            if(! isShowInView(displayElement.program, canvasStartTime, canvasEndTime, visibleChannels)) {
                programElementsToRemove.add(displayElement);
            }
        }

        // Create all the shows which do not exist for display
        ArrayList<TvProgramDisplayElement> elementsToAdd = new ArrayList<>();
        long minStartTime = getMinimumStartTime().getTime();
        for (int i = 0; i < programs.length; i++) {
            // Programs already keyed in lastDisplayList are skipped, so a drawn element keeps its
            // original coordinates until it is removed or the map is cleared.
            if(isShowInView(programs[i], canvasStartTime, canvasEndTime, visibleChannels) && !lastDisplayList.containsKey(programs[i].getCompositeKeyString())) {
                // Build our display element up for this class, used by the screen to draw the instructions
                TvProgramDisplayElement newElement = new TvProgramDisplayElement();
                newElement.program = programs[i];
                // Looked up in the full visible-channel array. isShowInView has already found the
                // channel in a subset of it, so this index is not negative here.
                newElement.channelIndex = getIndexForChannel(programs[i].channel);

                newElement.programRecordingStatus = GeneralFunctionality.getInstance().getRecordingStatus(recordingsManager.getRecordingByProgramId(programs[i].id));
                newElement.programHasReminder = reminderManager.getReminder(programs[i].id) != null;

                // Get if the program has an active series link
                newElement.programHasSeriesTag = recordingsManager.hasSeriesLinkForProgram(programs[i]);
                newElement.coordinates = new Point();

                // Truncate the start and end time seconds
                long startTime = GeneralFunctionality.getInstance().removeSeconds(programs[i].startTime);
                long endTime = GeneralFunctionality.getInstance().removeSeconds(programs[i].endTime);

                long minutesToStart = (startTime - minStartTime) / TICKS_PER_MINUTE;
                // Offset from the grid start. Example: a show at 10:00 with minimum start 9:30 is
                // 30 min, which is 180 px at zoom 1.
                newElement.coordinates.x = (int)(minutesToStart * PIXELS_PER_MINUTE * zoomFactor);

                int channelIndex = findChannelIndex(programs[i].channel);
                // Example: channel index 3 with logo height 100 at zoom 1 gives y = 300.
                newElement.coordinates.y = (int)(channelIndex * logoHeight * zoomFactor);

                // Shorten each show by ten seconds
                long showTicks = (endTime - startTime) - DURATIONS_TO_LOOK_FOR_UPDATES;

                // Example: a 60-minute show is 3,590,000 ms after the trim, giving 359 px at zoom
                // 1.
                newElement.width = (int)(showTicks * PIXELS_PER_MINUTE * zoomFactor / (double)(TICKS_PER_MINUTE));
                newElement.height = (int)(logoHeight * zoomFactor);
                elementsToAdd.add(newElement);
                lastDisplayList.put(programs[i].getCompositeKeyString(), newElement);
            }
        }

        TvProgramDisplayElementUpdate update = new TvProgramDisplayElementUpdate();
        update.elementsToAdd = elementsToAdd.toArray(new TvProgramDisplayElement[elementsToAdd.size()]);
        update.elementsToRemove = programElementsToRemove.toArray(new TvProgramDisplayElement[programElementsToRemove.size()]);

        // Keys are removed only after the update arrays are built.
        if(programElementsToRemove.size() > 0) {
            for(TvProgramDisplayElement elementToRemove : update.elementsToRemove) {
                lastDisplayList.remove(elementToRemove.program.getCompositeKeyString());
            }
        }

        if(update != null) {
            tvGuideLayout.updateDisplayElements(update);
        }
    }

    private int  getIndexForChannel(final Channel channel)
    {
        int index =  Arrays.binarySearch(channels, channel, new Comparator<Channel>() {
            @Override
            public int compare(Channel object1, Channel object2) {
                return object1.number - object2.number;
            }
        });

        return index;
    }

    @Override
    public void scrollingTo(int x, int y) {
        // Converts an absolute position to the delta that onScroll adds.
        int xDiff = x - this.xPos;
        int yDiff = y - this.yPos;
        onScroll(xDiff, yDiff);
    }

    @Override
    public void onClick(int x, int y) {
        TvProgram program = findProgramByCoordinates(x,y);
        if(program != null) {
            notifyOfProgramClick(program);
        }
    }

    private TvProgram findProgramByCoordinates(int x, int y) {
        synchronized (lastDisplayList) {
            Collection<TvProgramDisplayElement> elements = lastDisplayList.values();
            for(TvProgramDisplayElement element : elements) {
                if (isInBounds(element, x, y)) {
                    return element.program;
                }
            }
        }
        return null;
    }

    /**
     * Strict comparisons, so a click exactly on an element edge matches nothing.
     */
    private boolean isInBounds(TvProgramDisplayElement element, int x, int y) {
        return x > element.coordinates.x && x < (element.coordinates.x + element.width) &&
                y > element.coordinates.y && y < (element.coordinates.y + element.height);
    }

    private void notifyOfProgramClick(TvProgram program) {
        // A listener must be set before the first click that hits a program.
        programSelectedListener.notifyOfProgramClick(program);
    }

    public void setProgramSelectedListener(IProgramSelectedListener programSelectedListener) {
        this.programSelectedListener = programSelectedListener;
    }

    @Override
    public void onSeriesLinkListReceived() {
        synchronized (lastDisplayList) {
            Collection<TvProgramDisplayElement> elements = lastDisplayList.values();
            for(TvProgramDisplayElement element : elements) {
                boolean hasSeriesLink = this.recordingsManager.hasSeriesLinkForProgram(element.program);

                if(element.programHasSeriesTag != hasSeriesLink) {
                    element.programHasSeriesTag = hasSeriesLink;
                    tvGuideLayout.updateDisplayElement(element);
                }
            }
        }
    }

    @Override
    public void onLibraryListReceived() {
        // do nothing =)
    }

    @Override
    public void onFutureRecordingListReceived() {
    }

    @Override
    public void onRecordingSucceed(Recording recording) {
        synchronized (this) {
            Collection<TvProgramDisplayElement> elements = lastDisplayList.values();

            for(TvProgramDisplayElement element : elements) {
                // Matches on program id across all channels, so every drawn element with that id
                // is updated.
                if(element.program.id == recording.programId) {
                    element.programRecordingStatus = GeneralFunctionality.getInstance().getRecordingStatus(recording);
                    refreshDisplayElement(element);
                }
            }
        }
    }

    @Override
    public void onRecordingStopped(long programId) {
        synchronized (this) {
            Collection<TvProgramDisplayElement> elements = lastDisplayList.values();

            for(TvProgramDisplayElement element : elements) {
                // The recording lookup is dereferenced directly, so every element not in
                // RecordProgram status is expected to have a recording.
                if (element.programRecordingStatus != ProgramRecordingStatus.RecordProgram) {
                    Recording recording = recordingsManager.getRecordingByProgramId(element.program.id);

                    if( recording.programId == programId) {
                        element.programRecordingStatus = ProgramRecordingStatus.RecordProgram;
                        refreshDisplayElement(element);
                    }
                }
            }
        }
    }

    @Override
    public void onRecordingDetailsArrived(Recording recording) {

    }

    @Override
    public void onRecordingStarted(long recordingId) {
        synchronized (this) {
            Recording recording = recordingsManager.getRecordingById(recordingId);

            if( recording != null ) {
                Collection<TvProgramDisplayElement> elements = lastDisplayList.values();
                for (TvProgramDisplayElement element : elements) {
                    if (element.programRecordingStatus != ProgramRecordingStatus.RecordingProgram) {

                        if (element.program.id == recording.programId) {
                            element.programRecordingStatus = ProgramRecordingStatus.RecordingProgram;
                            refreshDisplayElement(element);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onRecordingFailed(long programId, boolean conflict) {

    }

    @Override
    public void onRecordingCancelled(Recording recording) {
        synchronized (this) {
            Collection<TvProgramDisplayElement> elements = lastDisplayList.values();

            for (TvProgramDisplayElement element : elements) {
                if (element.program.id == recording.programId) {
                    element.programRecordingStatus = ProgramRecordingStatus.RecordProgram;
                    refreshDisplayElement(element);
                }
            }
        }
    }

    @Override
    public void previousDayClicked() {
        // Steps one day from the viewport start, not from the canvas start.
        Date newDate = new Date(getViewportStartTime().getTime() - TICKS_PER_DAY);
        daySelected(newDate);
    }

    @Override
    public void nextDayClicked() {
        Date newDate = new Date(getViewportStartTime().getTime() + TICKS_PER_DAY);
        daySelected(newDate);
    }

    @Override
    public void daySelected(Date daySelected) {
        Date viewportTime =  getViewportStartTime();
        Date canvasTime = getCanvasStartTime();

        // How many days relative to our last known view time to focus
        double dayDiffFromViewport = daySelected.getTime() - viewportTime.getTime();
        // 86,400,000 ms per day, rounded up. Example: 36 h ahead gives 1.5, which becomes 2; 36 h
        // back gives -1.5, which becomes -1.
        int intervalsFromFocusViewport = (int)Math.ceil(dayDiffFromViewport / (double)(24 * TICKS_PER_MINUTE * 60));
        log.debug("*** Viewport *** Selected: " + daySelected + " - Viewport: " + viewportTime + " = " + intervalsFromFocusViewport + " days");

        // How many days relative to our last known canvas time to focus
        double dayDiffFromCanvas = daySelected.getTime() - canvasTime.getTime();
        int intervalsFromFocusCanvas = (int)Math.ceil(dayDiffFromCanvas / (double)(24 * TICKS_PER_MINUTE * 60));
        log.debug("*** Canvas   *** Selected: " + daySelected + ", Canvas: " + canvasTime + " = " + intervalsFromFocusCanvas + " days");

        // Get current position of the canvas, it will remain y focused but be advanced in the x direction to the correct display position
        Point currentPos = tvGuideLayout.getCurrentPosition();
        // Whole days only: 1440 min × 6 = 8640 px per day. The y position is left unchanged.
        int xOffset = currentPos.x + (intervalsFromFocusViewport * (60*24) * PIXELS_PER_MINUTE);
        int yOffset = currentPos.y;

        this.tvGuideLayout.setState(daySelected, xOffset, yOffset);
    }

    @Override
    public void scrollingStarted() {
        this.tvGuideLayout.displayLoadingIndication();
    }

    @Override
    public void scrollingStopped() {
        updateProgramAreaData();
    }


    @Override
    public void reminderAdded(ReminderDetails details) {
        // A program not currently drawn is ignored here. It picks up its reminder state from
        // getReminder when it is drawn.
        String lookupKey = TvProgram.getCompositeKeyString(details.getProgramId(), details.getChannelId());

        TvProgramDisplayElement element = this.lastDisplayList.get(lookupKey);
        if(element == null) {
            log.verbose("Cancel, no display element found for: " + details.getTitle());
        } else {
            element.programHasReminder = true;
            this.refreshDisplayElement(element);
        }
    }

    @Override
    public void reminderRemoved(ReminderDetails details) {
        String lookupKey = TvProgram.getCompositeKeyString(details.getProgramId(), details.getChannelId());

        TvProgramDisplayElement element = this.lastDisplayList.get(lookupKey);
        if(element == null) {
            log.verbose("Cancel, no display element found for: " + details.getTitle());
        } else {
            element.programHasReminder = false;
            this.refreshDisplayElement(element);
        }
    }

}
