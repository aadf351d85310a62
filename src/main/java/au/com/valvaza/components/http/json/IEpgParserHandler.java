/*
 * Callbacks an EPG parser uses to report each channel number, channel, TV program, now-next-after
 * result and TV package it creates, plus IHandler's completion and error callbacks.
 */
package au.com.valvaza.components.http.json;

import au.com.valvaza.model.Channel;
import au.com.valvaza.model.NowNextAfterResult;
import au.com.valvaza.model.TvPackage;
import au.com.valvaza.model.TvProgram;

public interface IEpgParserHandler extends IHandler {

    void channelNumberCreated(long channelId);

    void channelCreated(Channel epgNode);

    void tvProgramCreated(TvProgram epgNode);

    void nowNextAfterCreated(NowNextAfterResult epgNode);

    void tvPackageCreated(TvPackage epgNode);

}
