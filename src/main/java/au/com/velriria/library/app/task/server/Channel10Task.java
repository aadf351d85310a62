/*
 * Fetches Channel 10 title data in the background and keeps only titles whose EPG id matches a
 * free-to-air channel known to ChannelsManager. doInBackground starts the request, and its inline
 * callback writes the filtered titles into epgChannelList and epgChannelMap and can set
 * taskCallback to Error. These instance fields are shared between the request callback,
 * doInBackground and onPostExecute. On the UI thread, onPostExecute passes the result code,
 * message and epgChannelMap to the caller's callback if the activity is still running.
 */
package au.com.velriria.library.app.task.server;

import android.os.AsyncTask;
import android.util.Log;

import au.com.velriria.library.app.common.ChannelsManager;
import au.com.velriria.library.app.notification.IChannel10TaskCallback;
import au.com.velriria.library.app.type.TaskCallback;
import au.com.velriria.library.communication.entity.catalogue.TitleItem;
import au.com.velriria.library.communication.entity.epg.Channel;
import au.com.velriria.library.communication.notification.IChannel10Callback;
import au.com.velriria.library.communication.request.core.Channel10DataRequest;
import au.com.velriria.library.communication.type.RequestState;
import au.com.velriria.library.communication.type.TaskEvent;
import au.com.velriria.library.utility.app.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Channel10Task extends AsyncTask<Void, Void, TaskCallback> implements IChannel10Callback
{
    private final static String TAG = "Channel10Task";

    private IChannel10TaskCallback   simpleCallback;
    private BaseActivity             baseActivity;
    private List<TitleItem>          epgChannelList = new ArrayList<>();
    private Map<String, TitleItem>   epgChannelMap = new HashMap<>();
    private TaskCallback             taskCallback;
    private String                   message;

    public Channel10Task(BaseActivity baseActivity, IChannel10TaskCallback callback)
    {
        this.baseActivity   = baseActivity;
        this.simpleCallback = callback;
    }

    @Override
    protected TaskCallback doInBackground(Void... params)
    {
        // Each run starts as Successful with no message. Any exception thrown while making the
        // request becomes Error, carrying the exception's message.
        taskCallback = TaskCallback.Successful;

        message = null;

        try
        {
            getChannel10DataFromServer();
        }
        catch (final Exception ex)
        {
            Log.e(TAG, ex.toString());

            taskCallback = TaskCallback.Error;
            message      = ex.getMessage();
        }

        return taskCallback;
    }

    @Override
    protected void onPostExecute(TaskCallback resultCode)
    {
        // If the activity has stopped running or no callback was supplied, the result is dropped.
        if (baseActivity.isRunning() && simpleCallback != null)
        {
            simpleCallback.onEvent(resultCode, message, epgChannelMap);
        }
    }

    private void getChannel10DataFromServer()
    {
        final Channel10DataRequest channel10DataRequest = new Channel10DataRequest(false, new IChannel10Callback()
        {
            @Override
            public void onEvent(final TaskEvent taskEvent, final RequestState requestState, final Map<String, TitleItem> titleItemMap)
            {
                // A successful response with a null map clears the list. A successful response
                // with no known free-to-air channels leaves it as it was. UnexpectedException and
                // UriInvalid clear it and mark the task as Error, and any other state changes
                // nothing. Only filterFTGChannels writes epgChannelMap, which is what the caller
                // receives.
                if (requestState == RequestState.Successful)
                {
                    if (titleItemMap != null)
                    {
                        final List<Channel> channelEntities = ChannelsManager.getInstance().getFtaChannels();

                        if (channelEntities != null)
                        {
                            epgChannelList = filterFTGChannels(titleItemMap, channelEntities);
                        }
                    }
                    else
                    {
                        epgChannelList.clear();
                    }
                }
                else if (requestState == RequestState.UnexpectedException || requestState == RequestState.UriInvalid)
                {
                    epgChannelList.clear();
                    taskCallback = TaskCallback.Error;
                }
            }
        });

        channel10DataRequest.execute();
    }

    /**
     * Keeps the title items whose EPG id matches one of the free-to-air channels
     * and records them in epgChannelMap.
     */
    private List<TitleItem> filterFTGChannels(final Map<String, TitleItem> titleItemMap, final List<Channel> fetchChannels)
    {
        // The break adds each title at most once even when several channels share its EPG id; the
        // map is keyed by EPG id, so titles sharing one keep only the last in the map. Example:
        // titles A (epg "x") and B (epg "y") against channels "y" and "z" give the list [B] and
        // the map {"y": B}.
        List<TitleItem> titleItems = new ArrayList<>();

        for (final TitleItem titleItem : titleItemMap.values())
        {
            for (final Channel channelEntity : fetchChannels)
            {
                if (titleItem.getEpgId().equals(channelEntity.getEpgChannelId()))
                {
                    titleItems.add(titleItem);

                    epgChannelMap.put(titleItem.getEpgId(), titleItem);

                    break;
                }
            }
        }

        return titleItems;
    }

    /**
     * Results of the request are handled by its own callback in getChannel10DataFromServer.
     */
    @Override
    public void onEvent(final TaskEvent event, final RequestState state, final Map<String, TitleItem> map)
    {
        if (event != TaskEvent.Completed)
        {
            final TaskEvent errorEvent = TaskEvent.Error;
        }
    }

}
