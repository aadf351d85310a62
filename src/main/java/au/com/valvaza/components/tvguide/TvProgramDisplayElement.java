/*
 * Holds one program's placement in the guide grid: the program, its channel row, its position and
 * size inherited from AbstractDisplayElement, and the reminder, series and recording flags shown
 * on it.
 */
package au.com.valvaza.components.tvguide;

import android.graphics.Point;

import au.com.valvaza.components.managers.tvPrograms.ProgramRecordingStatus;
import au.com.valvaza.model.TvProgram;

public class TvProgramDisplayElement extends AbstractDisplayElement {

    public TvProgram program;
    public int channelIndex = 0;
    public boolean programHasReminder = false;
    public boolean programHasSeriesTag = false;
    public ProgramRecordingStatus programRecordingStatus = ProgramRecordingStatus.RecordProgram;

    public TvProgramDisplayElement()  {}

    public TvProgramDisplayElement(TvProgram program, int channelIndex, Point coordinates, int width, int height){
        this.program = program;
        this.channelIndex = channelIndex;
        this.coordinates = coordinates;
        this.width = width;
        this.height = height;
    }
    
    /**
     * The title is appended only when a program is set, so an element from the no-argument
     * constructor still prints.
     */
    public String toString() {
        return this.program != null ? super.toString() + "[" + this.program.title + "]" : super.toString();
    }
}
