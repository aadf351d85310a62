/*
 * Callbacks for a chosen day and for next or previous day clicks.
 */
package au.com.valvaza.components.tvguide;

import java.util.Date;

public interface IDateSelectedListener
{
    void daySelected( Date date );

    void nextDayClicked();

    void previousDayClicked();
}
