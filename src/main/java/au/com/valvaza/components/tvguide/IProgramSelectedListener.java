/*
 * Callback that receives the TV program that was clicked.
 */
package au.com.valvaza.components.tvguide;

import au.com.valvaza.model.TvProgram;

public interface IProgramSelectedListener
{
    void notifyOfProgramClick( TvProgram program );
}
