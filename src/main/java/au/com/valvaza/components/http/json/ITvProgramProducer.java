/*
 * Receives each parsed TvProgram, with completion and errors through IHandler.
 */
package au.com.valvaza.components.http.json;

import au.com.valvaza.model.TvProgram;

public interface ITvProgramProducer extends IHandler {
    void onTvProgramCreated(TvProgram program);
}
