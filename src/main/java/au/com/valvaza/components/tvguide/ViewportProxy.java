/*
 * Wraps a TV guide layout and presents a larger canvas, padded on each side by the viewport
 * padding. It keeps a viewport origin offset from the layout's scroll position and registers
 * itself as the layout's scroll listener. When the layout scrolls past a boundary box around the
 * centre, it recentres the origin and reports the new origin to its own listener. A recentre
 * during a scroll updates the origin but holds back the report until scrolling stops. Other calls
 * pass straight through to the wrapped layout.
 */
package au.com.valvaza.components.tvguide;

import android.graphics.Point;

import au.com.valvaza.Logger;
import au.com.valvaza.controls.ITvGuideLayout;
import au.com.valvaza.model.Channel;

import java.util.Date;

public class ViewportProxy implements ITvGuideLayout, IScrollListener {

    private Logger log = Logger.ViewportProxyLogger;
    
    private ITvGuideLayout tvGuideLayout;
    /**
     * Each value is half of the padding given to the constructor, the amount applied on one side.
     */
    private int boundaryWidthPerSide, boundaryHeightPerSide, viewportWidthPerSide, viewportHeightPerSide;
    /**
     * Viewport origin in layout coordinates, set by centerViewport to the layout position minus
     * the per-side viewport padding.
     */
    private int xPos, yPos;
    private IScrollListener scrollListener;
    private boolean isScrolling = false;
    /**
     * Set when a recentre happened during a scroll without notifying the listener, so
     * scrollingStopped can repeat it.
     */
    private boolean recentreIgnored = false;

    public ViewportProxy(ITvGuideLayout tvGuideLayout, int boundaryWidthPadding, int boundaryHeightPadding, int viewportWidthPadding, int viewportHeightPadding){
        if (tvGuideLayout == null) {
            throw new NullPointerException("TvGuideLayout cannot be null");
        }
        
        // Equal paddings are accepted; only a boundary wider or taller than the viewport is
        // refused.
        if (viewportHeightPadding < boundaryHeightPadding || viewportWidthPadding < boundaryWidthPadding) {
            throw new RuntimeException("Viewport must be larger than boundary");
        }
        
        this.tvGuideLayout = tvGuideLayout;

        // divide boundary padding per side
        this.boundaryWidthPerSide = boundaryWidthPadding / 2;
        this.boundaryHeightPerSide = boundaryHeightPadding / 2;
        // Integer division drops an odd pixel here and above: a padding of 101 gives 50 per side.
        this.viewportWidthPerSide = viewportWidthPadding / 2;
        this.viewportHeightPerSide = viewportHeightPadding / 2;
        
        log.info("Viewport proxy size (w x h): (" + tvGuideLayout.getCanvasWidth() + " x " + tvGuideLayout.getCanvasHeight() + ")");
        log.debug("Boundary width padding: " + boundaryWidthPadding + "px, (or " + boundaryWidthPerSide + "px per side)");
        log.debug("Boundary height padding: " + boundaryHeightPadding + "px, (or " + boundaryHeightPerSide + "px per side)");        
        log.debug("Viewport width padding: " + viewportWidthPadding + "px, (or " + viewportWidthPerSide + "px per side)");
        log.debug("Viewport height padding: " + viewportHeightPadding + "px, (or " + viewportHeightPerSide + "px per side)");
        // The listener is still null at this point, so this first centring only sets the origin.
        centerViewport();

        // Registering last means the layout's scroll callbacks reach this proxy only after the
        // origin is set.
        this.tvGuideLayout.setScrollListener(this);
    }

    @Override
    public void setTimes(DateDisplayElement[] displayTimes) {
        tvGuideLayout.setTimes(displayTimes);
    }

    @Override
    public void setChannels(Channel[] channels) {
        tvGuideLayout.setChannels(channels);
    }

    @Override
    public void updateDisplayElements(TvProgramDisplayElementUpdate update) {
        tvGuideLayout.updateDisplayElements(update);
    }

    @Override
    public int getTimelineHeight() {
        return tvGuideLayout.getTimelineHeight();
    }

    @Override
    public int getLogoWidth() {
        return tvGuideLayout.getLogoWidth();
    }

    @Override
    public int getLogoHeight() {
        return tvGuideLayout.getLogoHeight();
    }

    @Override
    public int getMinutesPerPeriod() {
        return tvGuideLayout.getMinutesPerPeriod();
    }

    @Override
    public void setScrollListener(IScrollListener newListener) {
        this.scrollListener = newListener;
    }

    @Override
    public int getCanvasWidth() {
        // For example, a 1000 px canvas with 200 px per side reports 1400.
        return viewportWidthPerSide * 2 + tvGuideLayout.getCanvasWidth();
    }

    @Override
    public int getCanvasHeight() {
        return viewportHeightPerSide * 2 + tvGuideLayout.getCanvasHeight();
    }

    @Override
    public Point getCurrentPosition() {
        // Returns the proxy's origin; the layout's own position comes from getViewportPosition.
        return new Point(xPos, yPos);
    }

    @Override
    public Point getViewportPosition() {
        return tvGuideLayout.getCurrentPosition();
    }

    /**
     * Called by the wrapped layout while it scrolls. With the layout at x 500 when centred and 200
     * px viewport and 50 px boundary per side, the origin is 300, and a move to x 450 or less, or
     * 550 or more, recentres.
     */
    @Override
    public void scrollingTo(int x, int y) {
        Point newPos = new Point(x, y);
        if (isOutsideBoundary(newPos)) {
            centerViewport();
        }
    }

    private void centerViewport() {

        Point newPos = tvGuideLayout.getCurrentPosition();
        xPos = newPos.x - viewportWidthPerSide;
        yPos = newPos.y - viewportHeightPerSide;

        log.verbose("centering on ("+ xPos +"," + yPos + ")");
        
        // Calling run on the Thread object executes the Runnable in the current thread, so the
        // listener receives the new origin and then scrollingStarted before this method continues.
        if (scrollListener != null && !isScrolling) {

            new Thread(new Runnable() {
                @Override
                public void run() {
                    scrollListener.scrollingTo(xPos, yPos);
                    scrollListener.scrollingStarted();
                }
            }).run();

            // The flag is cleared only when a report is sent; with no listener and no scroll in
            // progress it keeps its value.
            recentreIgnored = false;
        } else if (isScrolling) {
            recentreIgnored = true;
        }
    }
    
    /**
     * The boundary tests are inclusive, so landing exactly on an edge counts as outside.
     */
    private boolean isOutsideBoundary(Point newPosition) {
        return isPastBottomBoundary(newPosition) || isPastRightBoundary(newPosition) || isPastTopBoundary(newPosition) || isPastLeftBoundary(newPosition);
    }

    private boolean isPastLeftBoundary(Point newPosition) {
        return newPosition.x <= xPos + viewportWidthPerSide - boundaryWidthPerSide;
    }

    private boolean isPastRightBoundary(Point newPosition) {
        return newPosition.x >= xPos + viewportWidthPerSide + boundaryWidthPerSide;
    }
    
    private boolean isPastTopBoundary(Point newPosition) {
        return newPosition.y <= yPos + viewportHeightPerSide - boundaryHeightPerSide;
    }

    private boolean isPastBottomBoundary(Point newPosition) {
        int bottomBoundary = yPos + viewportHeightPerSide + boundaryHeightPerSide;
        return newPosition.y >= bottomBoundary;
    }

    @Override
    public void setClickListener(IClickListener clickListener) {
        tvGuideLayout.setClickListener(clickListener);
    }

    @Override
    public void updateDisplayElement(TvProgramDisplayElement element) {
        tvGuideLayout.updateDisplayElement(element);
    }

    @Override
    public void setDays(Date[] days) {
        tvGuideLayout.setDays(days);
    }

    @Override
    public void moveToTime(Date timeToDisplay, int scrollToX) {
        log.verbose("move to time: " + timeToDisplay.toString() + ", xPos: " + scrollToX);
        tvGuideLayout.moveToTime(timeToDisplay, scrollToX);
    }
    
    @Override
    public void setProgramDisplayAreaDimensions(int width, int height) {
        tvGuideLayout.setProgramDisplayAreaDimensions(width, height);
    }
    
    @Override
    public void setDateSelectedListener(IDateSelectedListener dateSelectedListener) {
        tvGuideLayout.setDateSelectedListener(dateSelectedListener);
    }

    /**
     * Converts coordinates from proxy space to layout space by adding the layout position minus
     * the origin; with the layout at 500 and the origin at 300, newX 100 becomes 300.
     */
    @Override
    public void setState(Date selectedDay, int newX, int newY) {
        log.verbose("set state: " + selectedDay.toString() + ", (" + newX + "," + newY + ")");
        Point currentPos = tvGuideLayout.getCurrentPosition();
        int xOffset = currentPos.x - xPos;
        int yOffset = currentPos.y - yPos;
        tvGuideLayout.setState(selectedDay, newX + xOffset, newY + yOffset);
        
        // no need to set scroll listener, the tvGuideLayout should already have it.
    }

    @Override
    public void displayLoadingIndication() {
        tvGuideLayout.displayLoadingIndication();
    }

    @Override
    public void hideLoadingIndication() {
        tvGuideLayout.hideLoadingIndication();
    }
    
    @Override
    public void scrollingStarted() {
        isScrolling = true;
    }
    
    /**
     * Repeats a recentre that was held back during the scroll, which now notifies the listener.
     */
    @Override
    public void scrollingStopped() {
        isScrolling = false;

        if (recentreIgnored) {
            centerViewport();
        }
    }
    /**
     * The parameter shadows the origin field and is passed on without translation.
     */
    @Override
    public void drawElapsedTime(int xPos) {
        tvGuideLayout.drawElapsedTime(xPos);
    }

    @Override
    public void clearDisplayElements() {
        tvGuideLayout.clearDisplayElements();
    }
}
