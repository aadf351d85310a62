package au.com.valvaza.components.managers.tvPrograms;

import au.com.valvaza.components.http.json.ITvProgramProducer;
import au.com.valvaza.components.tvguide.ITvDataProvider;
import au.com.valvaza.model.Channel;

import java.util.Date;

/**
 * All request methods return void, so their results arrive later through registered listeners, the
 * producer or the Runnable passed in.
 */
public interface ITvProgramManager extends ITvDataProvider
{
    boolean addListener(ITvProgramManagerListener listener);

    boolean removeListener(ITvProgramManagerListener listener);

    void getEPG(Channel[] channels, Date startTime, Date endTime, ITvProgramProducer producer);

    void requestNowNextAfter();

    void requestProgramDetails(long channelId, Date programDate);

    boolean changeChannel(long channelId);

    /**
     * method is the callback run once loading has completed, as with loadUnpairedChannelsList.
     */
    void loadAllChannels(Runnable method);

    /**
     * Loads all the channels that are unpaired and calls the method
     * specified.
     *
     * @param method The callback with which to call when the call has completed
     */
    void loadUnpairedChannelsList(Runnable method);

    /**
     * Searches for programs with a title that contains the partial string specified.
     *
     * @param partialTitle The title of the program to be searched for
     * @param listener The listener to which the callback will be returned
     */
    void searchProgramsByPartialTitle(String partialTitle, ITvProgramManagerListener listener);
}
