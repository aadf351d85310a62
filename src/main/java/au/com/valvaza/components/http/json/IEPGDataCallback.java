/*
 * Callback contract that receives an array of TvProgram through programDataReceived.
 */
package au.com.valvaza.components.http.json;

import au.com.valvaza.model.TvProgram;

public interface IEPGDataCallback {
    void programDataReceived(TvProgram[] shows);
}
