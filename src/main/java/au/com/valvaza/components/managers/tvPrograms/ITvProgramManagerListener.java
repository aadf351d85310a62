/*
 * Callbacks for program results: a list of programs, now, next and after results keyed by channel,
 * or one program's details.
 */
package au.com.valvaza.components.managers.tvPrograms;

import au.com.valvaza.model.Channel;
import au.com.valvaza.model.NowNextAfterResult;
import au.com.valvaza.model.TvProgram;

import java.util.Hashtable;

public interface ITvProgramManagerListener
{
    public void onProgramDataReceived(TvProgram[] programs);

    public void onNowNextAfterReceived(Hashtable<Channel, NowNextAfterResult> nowNextAfterResult);

    public void onProgramDetailsReceived(TvProgram program);
}
