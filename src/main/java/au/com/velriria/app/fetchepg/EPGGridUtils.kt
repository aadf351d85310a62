/*
 * Builds the seven day entries used by the EPG day picker. The first six are full days, starting
 * six days before currentTime. The last is today, which runs from midnight to currentTime. Past
 * days are labelled with full weekday names; today is labelled "Today" unless isSmallDevice is
 * set.
 */
package au.com.velriria.app.fetchepg

import java.text.SimpleDateFormat
import java.util.Calendar

fun getPastDaysOfWeek(isSmallDevice: Boolean, currentTime: Long): List<EPGGridUtils.WeekdayItem> {
    var days = mutableListOf<EPGGridUtils.WeekdayItem>()

    //get a week back
    var cal = EPGGridUtils.getSDF(currentTime - 86400 * 7 * 1000).calendar
    // The "EEEE" pattern gives the full weekday name in the default locale, for example "Monday".
    val sdf = SimpleDateFormat("EEEE")
    //next day
    cal.add(Calendar.DAY_OF_WEEK, 1)

    //loop 6 dates adding days
    for (i in 0..5) {
        // Each past day gets index i (0 to 5) and its full start-to-end span.
        days.add(EPGGridUtils.WeekdayItem(i, EPGGridUtils.getStartOfDay(cal.timeInMillis), EPGGridUtils.getEndOfDay(cal.timeInMillis), sdf.format(cal.time)))
        //next day
        cal.add(Calendar.DAY_OF_WEEK, 1)
    }

    //add today as week item

    days.add(
            if (isSmallDevice)
                EPGGridUtils.WeekdayItem(0, EPGGridUtils.getStartOfDay(cal.timeInMillis), currentTime, sdf.format(cal.time))
            else
                EPGGridUtils.WeekdayItem(0, EPGGridUtils.getStartOfDay(cal.timeInMillis), currentTime, "Today")
    )

    return days
}
