/*
 * Displays a TV program guide made of four parts: a column of channel logos, a timeline row, a
 * program area that scrolls in both directions, and day navigation with arrow buttons and a
 * spinner. A presenter drives it through the layout interface. It calls setChannels, setDays,
 * setTimes, setProgramDisplayAreaDimensions and then updateDisplayElements, and most view changes
 * are posted to a Handler so they run on the looper of the thread that built the view. Scrolling
 * the program area comes back through scrollingTo, which moves the logo column and timeline with
 * it, enables or disables the arrow buttons and moves the day spinner to match. Program views are
 * taken from a pool and kept in a lookup keyed by each program's composite key. Updates, click
 * hit-testing and clearing all share that lookup.
 */
package au.com.velriria.controls;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import au.com.velriria.R;
import au.com.velriria.activities.tv.TvGuideChannelListActivity;
import au.com.valvaza.FetchTvAppBase;
import au.com.valvaza.Logger;
import au.com.valvaza.components.managers.PerformanceManager;
import au.com.valvaza.components.managers.image.ImageRepository;
import au.com.valvaza.components.tvguide.DateDisplayElement;
import au.com.valvaza.components.tvguide.IClickListener;
import au.com.valvaza.components.tvguide.IDateSelectedListener;
import au.com.valvaza.components.tvguide.IScrollListener;
import au.com.valvaza.components.tvguide.TvProgramDisplayElement;
import au.com.valvaza.components.tvguide.TvProgramDisplayElementUpdate;
import au.com.valvaza.controls.ITvGuideLayout;
import au.com.valvaza.controls.ProgramView;
import au.com.valvaza.controls.ProgramViewPool;
import au.com.valvaza.controls.TwoDScrollView;
import au.com.valvaza.model.Channel;

import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Hashtable;
import java.util.Locale;

/**
 * Implements IScrollListener so that its own TwoDScrollView can report scroll events here, where
 * they are applied locally and then forwarded to any outside listener.
 */
public class TvGuideLayout extends LinearLayout implements ITvGuideLayout, IScrollListener
{
    /**
     * Sizes are in density-independent units and the getters multiply them by display density. For
     * example, 50 at density 2.0 gives 100 pixels.
     */
    private static final int LOGO_HEIGHT = 50;
    private static final int LOGO_WIDTH = 50;
    private static final int MINUTES_PER_PERIOD = 30;
    private static final int TIMELINE_HEIGHT = 20;

    private Context context;

    private LayoutInflater inflater;

    private LinearLayout channelLogos;

    private RelativeLayout timeline;
    private ScrollView channelLogosScrollView;
    private TwoDScrollView programsAreaScrollView;
    private RelativeLayout programsArea;
    private View tv_guide_control;
    private RelativeLayout currentTimeDisplay;
    private HorizontalScrollView timeLineScrollView;
    private ProgressBar progressBar;
    private ImageView btnLeft;
    private ImageView btnRight;
    private Spinner spinSelectedDay;
    private ImageView imgArrowhead;

    private ProgramViewPool programViewPool;
    /**
     * Maps each shown program's composite key to the view drawing it. Entries are added and
     * removed together with the matching children of programsArea.
     */
    private Hashtable<String, ProgramView> programViewLookup;

    private IScrollListener scrollListener;
    private IDateSelectedListener dateSelectedListener;

    private Intent intent;


    private float density;

    public TvGuideLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initView(context);
    }

    public TvGuideLayout(Context context)
    {
        super(context);
        initView(context);
    }

    /**
     * Height of the program area, set by setProgramDisplayAreaDimensions and used as the height of
     * the current-time overlay. It stays 0 until that call.
     */
    private int layoutHeight = 0;
    /**
     * Both constructors call this, so the handler and the lookup exist before any interface method
     * posts work.
     */
    private void initView(Context context)
    {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );

        programViewPool = new ProgramViewPool();

        tv_guide_control = inflater.inflate(R.layout.tv_guide_control, null);
        addView( tv_guide_control );
        btnLeft = (ImageView) tv_guide_control.findViewById( R.id.btnLeft );
        btnLeft.setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Setting the flag first means the spinner selection that may follow this click is
                // reported to the date listener.
                scrollOnDateChange = true;
                onLeftClick();
            }
        } );
        btnRight = (ImageView) tv_guide_control.findViewById( R.id.btnRight );
        btnRight.setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                scrollOnDateChange = true;
                onRightClick();
            }
        } );
        spinSelectedDay = (Spinner) tv_guide_control.findViewById( R.id.spinSelectedDay );
        spinSelectedDay.setOnItemSelectedListener( new AdapterView.OnItemSelectedListener()
        {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                // Only a selection made after a button click or a touch on the spinner is
                // forwarded. Clearing the flag stops later programmatic setSelection calls, such
                // as those made while scrolling, from reporting a day change back to the listener.
                if (scrollOnDateChange)
            {
                scrollOnDateChange = false;
                onDateSelected( position );
            }
            }

            public void onNothingSelected(AdapterView<?> parent)
            {
            }
        } );
        spinSelectedDay.setOnTouchListener( new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                scrollOnDateChange = true;
                // Returning false lets the spinner handle the touch itself, for example to open
                // its dropdown.
                return false;
            }
        } );

        // Density has to be read before getTimelineHeight below, because that getter would return
        // 0 while density is still 0.
        final DisplayMetrics metrics = getResources().getDisplayMetrics();
        density = metrics.density;

        timeline = (RelativeLayout) tv_guide_control.findViewById( R.id.timeLineLayout );
        // The cast requires the timeline's parent in the inflated layout to give it FrameLayout
        // parameters; otherwise it throws ClassCastException.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) timeline.getLayoutParams();
        layoutParams.height = getTimelineHeight();
        timeline.setLayoutParams( layoutParams );

        channelLogos = (LinearLayout) tv_guide_control.findViewById( R.id.channelLogos );

        timeLineScrollView = (HorizontalScrollView) tv_guide_control.findViewById( R.id.timeLineLayoutScrollView );
        imgArrowhead = (ImageView) tv_guide_control.findViewById( R.id.imgArrowhead );

        channelLogosScrollView = (ScrollView) tv_guide_control.findViewById( R.id.channelScrollView );

        programsAreaScrollView = (TwoDScrollView) tv_guide_control.findViewById( R.id.programsAreaScrollView );
        // Routes scroll events of the program area into scrollingTo, scrollingStarted and
        // scrollingStopped on this object.
        programsAreaScrollView.setScrollListener( this );

        programsArea = (RelativeLayout) tv_guide_control.findViewById( R.id.programsArea );
        programsArea.setBackgroundColor( Color.rgb( 190, 190, 190 ) );

        progressBar = (ProgressBar) tv_guide_control.findViewById( R.id.progressBar );

        programViewLookup = new Hashtable<String, ProgramView>();

        // A Handler built with no arguments binds to the current thread's Looper, so every post
        // below runs on this thread.
        handler = new Handler();
    }


    /**
     * Builds a translucent overlay that shades the area from the left edge up to the current time,
     * with a thin dark line along its right edge. Its width and height are set later by
     * drawElapsedTimeRunnable.
     */
    private RelativeLayout createCurrentTimeDisplay()
    {
        RelativeLayout currentTimeDisplay = new RelativeLayout( context );
        RelativeLayout.LayoutParams currentTimeLayoutParams = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT );
        currentTimeDisplay.setLayoutParams( currentTimeLayoutParams );
        currentTimeDisplay.setBackgroundColor( Color.argb( 40, 40, 40, 40 ) );

        View currentTimeLine = new View( context );
        // The line is 1.33dp wide, truncated to whole pixels. At density 2.0 that is (int) 2.66,
        // which is 2 pixels.
        RelativeLayout.LayoutParams currentTimeLineParams = new RelativeLayout.LayoutParams( (int) (1.33 * density), RelativeLayout.LayoutParams.MATCH_PARENT );
        currentTimeLineParams.addRule( RelativeLayout.ALIGN_PARENT_RIGHT );
        currentTimeLine.setLayoutParams( currentTimeLineParams );
        currentTimeLine.setBackgroundColor( Color.argb( 255, 9, 9, 9 ) );

        currentTimeDisplay.addView( currentTimeLine );

        return currentTimeDisplay;
    }

    /**
     * Latest x given to drawElapsedTime, read later when the delayed runnable runs.
     */
    private int elapsedTimeXPos;
    /**
     * Every direct child gets the full bounds and LinearLayout's own stacking is bypassed. Child
     * coordinates are relative to this view, so the width is r - l; for example, l=0 and r=1280
     * give 1280.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        PerformanceManager.start( "TV Guide Layout - onLayout" );
        //lay out each direct child over the full bounds
        for (int i = 0; i < getChildCount(); i++)
        {
            getChildAt( i ).layout( 0, 0, r - l, b - t );
        }
        PerformanceManager.stop( "TV Guide Layout - onLayout" );
    }

    @Override
    public int getCanvasWidth()
    {
        return getWidth();
    }

    @Override
    public int getCanvasHeight()
    {
        return getHeight();
    }

    @Override
    public int getLogoWidth()
    {
        return (int) (LOGO_WIDTH * density);
    }

    @Override
    public int getLogoHeight()
    {
        return (int) (LOGO_HEIGHT * density);
    }

    @Override
    public int getTimelineHeight()
    {
        return (int) (TIMELINE_HEIGHT * density);
    }

    @Override
    public int getMinutesPerPeriod()
    {
        return MINUTES_PER_PERIOD;
    }

    @Override
    public void setChannels(Channel[] channels)
    {
        log.verbose( "setting " + channels.length + " channels" );
        for (int i = 0; i < channels.length; i++)
        {
            View channelLogoView = getChannelLogoView( channels[i] );
            channelLogos.addView( channelLogoView );
        }
    }

    @Override
    public void updateDisplayElements(final TvProgramDisplayElementUpdate update)
    {
        handler.post( new Runnable()
        {
            @Override
            public void run()
            {
                PerformanceManager.start( "MARSHALLING TO UI" );
                //(re) use view objects, respecting the previous display properties (if any)
                for (int i = 0; i < update.elementsToRemove.length; i++)
                {
                    ProgramView programView = programViewLookup.remove( update.elementsToRemove[i].program.getCompositeKeyString() );
                    programsArea.removeView( programView.getUnderlyingView() );
                    programViewPool.reclaimView( programView );
                }

                for (int i = 0; i < update.elementsToAdd.length; i++)
                {
                    ProgramView programView = programViewPool.getView( context );
                    programsArea.addView( programView.getUnderlyingView() );
                    // The view is added to programsArea before it is configured with the element
                    // and logo width.
                    programView.setProgramDisplayElement( update.elementsToAdd[i], getLogoWidth() );
                    // If two elements share a composite key, the later put replaces the mapping.
                    // The earlier view then stays in programsArea but can no longer be reached
                    // through the lookup.
                    programViewLookup.put( update.elementsToAdd[i].program.getCompositeKeyString(), programView );
                }

                //move the current time display to the foreground (pushes it in front of any drawn programs)
                programsArea.bringChildToFront( currentTimeDisplay );
                PerformanceManager.stop( "MARSHALLING TO UI" );
            }
        } );
    }

    @Override
    public void drawElapsedTime(final int xPos)
    {
        log.verbose( "Drawing current time display to width: " + xPos );
        elapsedTimeXPos = xPos;
        handler.removeCallbacks(drawElapsedTimeRunnable);
        handler.postDelayed(drawElapsedTimeRunnable, 50);
    }
    private Runnable drawElapsedTimeRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            // The overlay is created lazily. clearDisplayElements sets it back to null after
            // removing every child, so the next draw creates and adds a new one.
            if (currentTimeDisplay == null)
            {
                currentTimeDisplay = createCurrentTimeDisplay();
                programsArea.addView( currentTimeDisplay );
            }
            // Width is the elapsed x and height is layoutHeight, which is 0 if the area dimensions
            // were never set.
            RelativeLayout.LayoutParams currentTimeLayoutParams = new RelativeLayout.LayoutParams( elapsedTimeXPos, layoutHeight );
            currentTimeDisplay.setLayoutParams( currentTimeLayoutParams );

            //move the current time display to the foreground (pushes it in front of any drawn programs)
            programsArea.bringChildToFront( currentTimeDisplay );

            // The arrowhead size is in raw pixels and is not scaled by density. leftMargin centres
            // it on x: for x=300 it is 300 - 6 + 1 = 295, so it spans pixels 295 to 306.
            int imgWidth = 12;
            int imgHeight = 9;
            RelativeLayout.LayoutParams arrowheadLayoutParams = new RelativeLayout.LayoutParams(imgWidth, imgHeight);
            arrowheadLayoutParams.leftMargin = elapsedTimeXPos - (imgWidth / 2) + 1;
            arrowheadLayoutParams.addRule( RelativeLayout.ALIGN_PARENT_BOTTOM );
            imgArrowhead.setLayoutParams( arrowheadLayoutParams );
            // Keeps the arrowhead above the time labels that setTimes adds to the same timeline.
            timeline.bringChildToFront( imgArrowhead );

        }
    };
    private Handler handler;

    @Override
    public void setTimes(final DateDisplayElement[] elementsToDisplay)
    {
        handler.post( new Runnable()
        {
            @Override
            public void run()
            {
                int i;
                //remove previously drawn date elements
                for (i = timeline.getChildCount() - 1; i >= 0; i--)
                {
                    if (timeline.getChildAt( i ) != imgArrowhead)
                    {
                        timeline.removeViewAt( i );
                    }
                }

                // The array scrollingTo uses to pick the visible day is replaced only when this
                // runnable runs, not when setTimes is called.
                dateElements = elementsToDisplay;

                if (elementsToDisplay.length != 0)
                {
                    // Formatting and the lowercasing below both use the English locale whatever
                    // the device settings, and the label text gets a leading space.
                    SimpleDateFormat dateFormat = new SimpleDateFormat( context.getString( R.string.date_format_hmm_a ), Locale.ENGLISH );
                    for (i = 0; i < elementsToDisplay.length; i++)
                    {
                        DateDisplayElement element = elementsToDisplay[i];

                        Date timeToAdd = element.dateToDisplay;

                        // Each label sits in a frame placed at the element's coordinates with the
                        // element's width. The frame's dark background shows through its 1-pixel
                        // padding, and lighter 1-pixel top and left lines are drawn over the
                        // label.
                        FrameLayout border = new FrameLayout( context );
                        border.setBackgroundColor( Color.rgb( 24, 24, 24 ) );
                        RelativeLayout.LayoutParams borderLayoutParams = new RelativeLayout.LayoutParams( element.width, RelativeLayout.LayoutParams.MATCH_PARENT );
                        borderLayoutParams.setMargins( element.coordinates.x, element.coordinates.y, 0, 0 );
                        border.setPadding( 1, 1, 0, 1 );
                        border.setLayoutParams( borderLayoutParams );

                        TextView timeLabel = new TextView( context );
                        FrameLayout.LayoutParams timeLabelLayoutParams = new FrameLayout.LayoutParams( RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT );
                        timeLabelLayoutParams.setMargins( 1, 1, -1, 1 );
                        timeLabel.setLayoutParams( timeLabelLayoutParams );
                        timeLabel.setBackgroundColor( Color.rgb( 56, 56, 56 ) );
                        timeLabel.setText( " " + dateFormat.format( timeToAdd ).toLowerCase( Locale.ENGLISH ) );
                        timeLabel.setTextColor( Color.WHITE );
                        timeLabel.setTextSize( 12 );
                        timeLabel.setTypeface( null, Typeface.BOLD );
                        border.addView( timeLabel );

                        View topBorder = new View( context );
                        topBorder.setBackgroundColor( Color.rgb( 90, 90, 90 ) );
                        FrameLayout.LayoutParams topBorderLayoutParams = new FrameLayout.LayoutParams( FrameLayout.LayoutParams.MATCH_PARENT, 1 );
                        topBorderLayoutParams.gravity = Gravity.TOP;
                        topBorder.setLayoutParams( topBorderLayoutParams );
                        border.addView( topBorder );

                        View leftBorder = new View( context );
                        leftBorder.setBackgroundColor( Color.rgb( 90, 90, 90 ) );
                        FrameLayout.LayoutParams leftBorderLayoutParams = new FrameLayout.LayoutParams( 1, RelativeLayout.LayoutParams.MATCH_PARENT );
                        leftBorderLayoutParams.gravity = Gravity.TOP;
                        leftBorder.setLayoutParams( leftBorderLayoutParams );
                        border.addView( leftBorder );

                        timeline.addView( border );
                    }
                }
            }
        } );
    }

    /**
     * Inflates one logo cell sized to the logo dimensions and fills in the channel number, name
     * and image. A click opens the channel list activity with CHANNEL_ID and TITLE extras, and the
     * intent field is overwritten on each click.
     */
    public View getChannelLogoView(final Channel channel)
    {
        final View channelLogoView = inflater
                .inflate( R.layout.epgchannellogo, null );

        RelativeLayout channelLogoLayout = (RelativeLayout) channelLogoView
                .findViewById( R.id.channelLogoLayout );
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                (int) (LOGO_WIDTH * density), (int) (LOGO_HEIGHT * density) );
        channelLogoLayout.setLayoutParams( layoutParams );

        ImageView channelLogoImageView = (ImageView) channelLogoView
                .findViewById( R.id.EPGChannelLogo );
        TextView channelNumberTextView = (TextView) channelLogoView
                .findViewById( R.id.channelNumber );
        TextView channelNameTextView = (TextView) channelLogoView
                .findViewById( R.id.channelName );

        channelNumberTextView.setText( String.valueOf( channel.number) );

        // The image is loaded through the app-wide repository; this method only passes it the
        // target ImageView.
        ImageRepository repo = FetchTvAppBase.getInstance()
                .getImageRepository();
        repo.loadImage( channel, channelLogoImageView );

        channelNameTextView.setText( channel.name );

        channelLogoView.setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                intent = new Intent(context, TvGuideChannelListActivity.class);
                intent.putExtra("CHANNEL_ID", channel.id);
                intent.putExtra("TITLE", channel.name);
                context.startActivity(intent);
            }
        });

        return channelLogoView;
    }

    @Override
    public void setProgramDisplayAreaDimensions(int width, int height)
    {
        log.verbose( "setting program display area to " + width + "x" + height );

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams( width,
                height );
        programsArea.setLayoutParams( layoutParams );

        layoutHeight = height;
    }

    @Override
    public void scrollingTo(final int x, final int y)
    {
        channelLogosScrollView.smoothScrollTo( 0, y );
        timeLineScrollView.smoothScrollTo( x, 0 );

        if (scrollListener != null)
        {
            scrollListener.scrollingTo( x, y );
        }

        boolean start = false;
        // Start and end are judged from the scroll view's own offset, not from the x argument. For
        // example, with a 3000-pixel area, a 1000-pixel view and scrollX 2000, 2000 >= 2000 marks
        // the end and disables the right button.
        if (programsAreaScrollView.getScrollX() == 0)
        {
            start = true;
        }
        boolean end = false;
        if (programsAreaScrollView.getScrollX() >= programsArea.getWidth() - getWidth())
        {
            end = true;
        }

        btnLeft.setEnabled( !start );
        btnRight.setEnabled( !end );

        // Picks the first time element whose x-coordinate lies beyond x. With elements at 0, 600
        // and 1200 and x=700, the element at 1200 sets the day. If none qualifies, the spinner is
        // left as it is.
        if (dateElements != null)
        {
            for (int i = 0; i < dateElements.length; i++)
            {
                DateDisplayElement d = dateElements[i];
                if (d.coordinates.x > x)
                {
                    updateSelectedDateDisplay(d.dateToDisplay);
                    return;
                }
            }
        }
    }

    @Override
    public void setScrollListener(IScrollListener listener)
    {
        this.scrollListener = listener;

    }

    @Override
    public Point getCurrentPosition()
    {
        return new Point( programsAreaScrollView.getScrollX(), programsAreaScrollView.getScrollY() );
    }

    @Override
    public Point getViewportPosition()
    {
        return getCurrentPosition();
    }

    @Override
    public void setClickListener(final IClickListener clickListener)
    {
        programsAreaScrollView.setClickListener( new IClickListener()
        {
            @Override
            public void onClick(final int x, final int y)
            {
                final ProgramView view = getViewFromCoordinates(x, y);
                if (view != null)
                {
                    view.setBackgroundColourToClicked();

                    //delay reporting the click to the presenter to allow the ui to indicate
                    //which program was clicked
                    handler.postDelayed(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            view.setBackgroundColourToDefault();
                            clickListener.onClick(x, y);
                        }
                    }, 50);
                }
            }
        } );
    }

    /**
     * Linear scan over the lookup values, returning the first view containing the point or null.
     * Hashtable iteration order is not defined, so when views overlap the one returned is not
     * fixed.
     */
    private ProgramView getViewFromCoordinates(int x, int y)
    {
        Collection<ProgramView> children = programViewLookup.values();
        ProgramView target = null;
        for (ProgramView child : children)
        {
            if (child.isCoordinateWithinElement(x, y))
            {
                target = child;
                break;
            }
        }
        return target;
    }

    @Override
    public void updateDisplayElement(final TvProgramDisplayElement element)
    {
        log.verbose( "Updating display element: " + element.program.title );
        handler.post( new Runnable()
        {
            @Override
            public void run()
            {
                String lookupKey = element.program.getCompositeKeyString();

                //(re) use view objects, respecting the previous display properties (if any)
                ProgramView programView = programViewLookup.get(lookupKey);
                programView.setProgramDisplayElement( element, getLogoWidth() );
            }
        } );
    }

    @Override
    public void setDays(Date[] days)
    {
        dayIndicies = days;
        ArrayAdapter<String> dayAdapter = new ArrayAdapter<String>( context, R.layout.spinner_epg_day );
        SimpleDateFormat dateFormat = new SimpleDateFormat( context.getString( R.string.date_format_EEE_dd_MMM ), Locale.ENGLISH );
        for (int i = 0; i < days.length; i++)
        {
            if (i == 0)
            {
                dayAdapter.add( context.getString( R.string.today ) );
            }
            else
            {
                dayAdapter.add( dateFormat.format( days[i] ) );
            }
        }
        dayAdapter.setDropDownViewResource( android.R.layout.simple_spinner_dropdown_item );
        spinSelectedDay.setPrompt( context.getString( R.string.tv_guide_select_day ) );
        spinSelectedDay.setAdapter( dayAdapter );
        spinSelectedDay.setSelection( 0 );
    }

    @Override
    public void moveToTime(Date timeToDisplay, int scrollToX)
    {
        spinSelectedDay.setSelection( 0 );
    }

    @Override
    public void setDateSelectedListener(IDateSelectedListener listener)
    {
        dateSelectedListener = listener;
    }


    /**
     * Like the other two handlers below, this does nothing until a date listener is set.
     */
    private void onLeftClick()
    {
        if (dateSelectedListener != null)
        {
            log.verbose( "onLeftClick called" );
            dateSelectedListener.previousDayClicked();
        }
    }

    private void onRightClick()
    {
        if (dateSelectedListener != null)
        {
            log.verbose( "onRightClick called" );
            dateSelectedListener.nextDayClicked();
        }
    }

    private void onDateSelected(int selectedIndex)
    {
        if (dateSelectedListener != null)
        {
            log.verbose( "onDateSelected called for index: " + selectedIndex );
            // Needs setDays to have run; the spinner position is used as an index into that array.
            dateSelectedListener.daySelected( dayIndicies[selectedIndex] );
        }
    }

    @Override
    public void setState(Date selectedDay, int xOffset, int yOffset)
    {
        log.verbose( "setState: " + selectedDay.toString() + "(" + xOffset + "x" + yOffset + ")" );
        int min = Math.min( xOffset, programsArea.getWidth() - getWidth() );
        programsAreaScrollView.scrollTo( min, yOffset );
    }

    /**
     * Moves the spinner only when the position differs. Since scrollOnDateChange is normally false
     * here, this change is not reported back as a day selection.
     */
    private void updateSelectedDateDisplay(Date d)
    {
        log.verbose( "updateSelectedDateDisplay: " + d.toString() );
        int index = getIndexForDate( d );
        if (spinSelectedDay.getSelectedItemPosition() != index)
        {
            log.verbose( "Date change: " + d.toString() + ", from index " + spinSelectedDay.getSelectedItemPosition() + " to index " + index );
            spinSelectedDay.setSelection( index );
        }
    }

    /**
     * Matches on day of month and month only, using the deprecated local-time Date getters and
     * ignoring the year. The first match wins, and -1 is returned if nothing matches.
     */
    private int getIndexForDate(Date d)
    {
        int index = -1;

        int dayOfMonth = d.getDate();
        int month = d.getMonth();

        for (int i = 0; i < dayIndicies.length; i++)
        {
            if (dayOfMonth == dayIndicies[i].getDate() && month == dayIndicies[i].getMonth())
            {
                index = i;
                break;
            }
        }

        return index;
    }

    @Override
    public void displayLoadingIndication()
    {
        handler.post( new Runnable()
        {
            @Override
            public void run()
            {
                progressBar.setVisibility( View.VISIBLE );
            }
        } );

    }

    @Override
    public void hideLoadingIndication()
    {
        handler.post( new Runnable()
        {
            @Override
            public void run()
            {
                progressBar.setVisibility( View.GONE );
            }
        } );
    }

    @Override
    public void scrollingStarted()
    {
        if (scrollListener != null)
        {
            scrollListener.scrollingStarted();
        }

    }

    @Override
    public void scrollingStopped()
    {
        if (scrollListener != null)
        {
            scrollListener.scrollingStopped();
        }
    }

    @Override
    public void clearDisplayElements()
    {
        handler.post( new Runnable()
        {
            @Override
            public void run()
            {
                currentTimeDisplay = null;
                programViewLookup.clear();
                programsArea.removeAllViews();
            }
        } );
    }

    /**
     * Set by setDays. Until then it is null, and onDateSelected or getIndexForDate would throw if
     * called.
     */
    private Date[] dayIndicies = null;
    private Logger log = Logger.TvGuideLayout;
    /**
     * Null until the first setTimes runnable runs; scrollingTo checks for that.
     */
    private DateDisplayElement[] dateElements = null;
    /**
     * Set by button clicks and spinner touches, and cleared by the spinner listener when it
     * forwards a selection.
     */
    private boolean scrollOnDateChange = false;
}
