/*
 * Callback receiving, in one call, two maps from string keys to program lists, named for favourite
 * and for all programs.
 */
package au.com.velriria.library.app.common;

import au.com.velriria.library.app.wrapper.entity.TVProgramItem;

import java.util.List;
import java.util.Map;

public interface IChannelProgramResultsReceiver {

    void onResultsReceived(Map<String, List<TVProgramItem>> channelFavouritePrograms, Map<String, List<TVProgramItem>> channelallPrograms);

}
