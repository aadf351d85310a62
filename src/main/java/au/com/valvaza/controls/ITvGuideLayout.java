/*
 * Declares what a TV guide controller does with its view. It feeds the view time labels, channels
 * and program display elements, reads its sizes and positions, and registers scroll, click and
 * date listeners. It also moves or restores the visible day and position, and shows or hides
 * loading.
 */
package au.com.valvaza.controls;

import android.graphics.Point;

import java.util.Date;

import au.com.valvaza.components.tvguide.DateDisplayElement;
import au.com.valvaza.components.tvguide.IClickListener;
import au.com.valvaza.components.tvguide.IDateSelectedListener;
import au.com.valvaza.components.tvguide.IScrollListener;
import au.com.valvaza.components.tvguide.TvProgramDisplayElement;
import au.com.valvaza.components.tvguide.TvProgramDisplayElementUpdate;
import au.com.valvaza.model.Channel;

// The TV guide's view, as its controller drives it: TvGuideLayout, or a ViewportProxy over one
public interface ITvGuideLayout
{
	void setTimes(DateDisplayElement[] displayTimes);
	void setChannels(Channel[] channels);
	/**
	 * Elements arrive either in batches through an update object or one at a time;
	 * clearDisplayElements drops all those shown.
	 */
	void updateDisplayElements(TvProgramDisplayElementUpdate update);
	void updateDisplayElement(TvProgramDisplayElement element);
	void clearDisplayElements();
	int getTimelineHeight();
	int getLogoWidth();
	int getLogoHeight();
	int getMinutesPerPeriod();
	void setScrollListener(IScrollListener listener);
	void setClickListener(IClickListener clickListener);
	void setDateSelectedListener(IDateSelectedListener dateSelectedListener);
	int getCanvasWidth();
	int getCanvasHeight();
	Point getCurrentPosition();
	Point getViewportPosition();
	void setDays(Date[] days);
	void moveToTime(Date timeToDisplay, int scrollToX);
	void setProgramDisplayAreaDimensions(int width, int height);
	void setState(Date selectedDay, int newX, int newY);
	void displayLoadingIndication();
	void hideLoadingIndication();
	void drawElapsedTime(int xPos);
}
