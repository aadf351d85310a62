/*
 * Display element that pairs a date with its position and size.
 */
package au.com.valvaza.components.tvguide;

import android.graphics.Point;

import java.util.Date;

public class DateDisplayElement extends AbstractDisplayElement {

	public Date dateToDisplay;

    /**
     * Leaves the date and position null and the size zero until callers assign the public fields.
     */
    public DateDisplayElement()
    {

    }

    public DateDisplayElement( Date dateToDisplay, Point coordinates, int width, int height )
    {
        this.dateToDisplay = dateToDisplay;
        this.coordinates = coordinates;
        this.width = width;
        this.height = height;
    }
}
