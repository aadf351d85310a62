/*
 * Groups TV programs under the start date of a time period, keeping programs in the order they
 * were added and each at most once.
 */
package au.com.valvaza.components.tvguide;

import au.com.valvaza.model.TvProgram;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ProgramsByPeriod
{
    public Date timePeriodStart;
    public List<TvProgram> programList = new ArrayList<TvProgram>();

    public ProgramsByPeriod( Date timePeriodStart )
    {
        this.timePeriodStart = timePeriodStart;
    }

    public TvProgram[] getPrograms()
    {
        // Copies the current entries into a new array, so later additions do not change the
        // returned array.
        return programList.toArray( new TvProgram[ programList.size() ] );
    }

    public void addProgram( TvProgram program )
    {
        // Duplicates are judged by TvProgram.equals through a linear scan, and only additions made
        // through this method are checked.
        if( !programList.contains( program ) )
        {
            programList.add( program );
        }
    }

    public String toString()
    {
        return "(Period: " + timePeriodStart.toString() + ", Size: [" + programList.size() + "])";
    }
}
