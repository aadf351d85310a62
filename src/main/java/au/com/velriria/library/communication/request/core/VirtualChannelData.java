/*
 * Fetches the catalogue content of one tab with an HTTP GET and passes the
 * VirtualChannelDataResponse parsed by VirtualChannelDataReader to an IVirtualChannelDataCallback.
 * The tab string selects the URL. In processResponse it also tells the reader whether this is the
 * trailer tab. getDataKey returns null for this request.
 */
package au.com.velriria.library.communication.request.core;

import android.util.Log;

import au.com.velriria.library.communication.entity.VirtualChannelDataResponse;
import au.com.velriria.library.communication.notification.IVirtualChannelDataCallback;
import au.com.velriria.library.communication.parser.VirtualChannelDataReader;
import au.com.velriria.library.communication.type.HttpRequestMethod;
import au.com.velriria.library.communication.type.RequestState;
import au.com.velriria.library.communication.type.TaskEvent;

import java.io.InputStream;

public class VirtualChannelData extends FetchHttpRequest {

    private static final String TAG = "VirtualChannelData";
    private final String CACHE_MAIN_KEY = "virtualchanneldata";
    private String tab;
    private IVirtualChannelDataCallback virtualChannelDataCallback = null;


    public VirtualChannelData(boolean useCache,String tab,IVirtualChannelDataCallback virtualChannelDataCallback ) {
        super(useCache);
        Log.e(TAG,"Request Virtual Channel with tab "+tab);
        this.virtualChannelDataCallback = virtualChannelDataCallback;
        this.tab=tab;
    }

    private void processResponse(InputStream inputStream) {
        Log.e(TAG,"received response");
        try {
            VirtualChannelDataReader virtualChannelDataReader = new VirtualChannelDataReader();
            // The flag is true when tab equals "trailer_avc" after lower-casing, so "TRAILER_AVC"
            // matches too. A null tab throws here and is reported through the catch as
            // Error/UnexpectedException.
            VirtualChannelDataResponse virtualChannelDataResponse = virtualChannelDataReader.parse(inputStream,Boolean.valueOf(tab.toLowerCase().equals("trailer_avc")));

            responseValid = virtualChannelDataReader.isResponseValid(virtualChannelDataResponse.getMetaResponse());
            virtualChannelDataCallback.onEvent(
                    TaskEvent.Completed,
                    RequestState.Successful,
                    virtualChannelDataResponse);
        }
        catch (Exception ex)
        {
            Log.e(TAG, ex.toString());
            virtualChannelDataCallback.onEvent(
                    TaskEvent.Error,
                    RequestState.UnexpectedException,
                    null);
            responseValid = false;
        }

    }

    /**
     * Unlike the other requests here, this URL starts with BuildConfig.BASE_URL, and tab is
     * appended without encoding: tab "movies" gives BASE_URL followed by
     * "v3/vod/catalogue/tab?tab=movies".
     */
    @Override
    public String getUrlAddress() {

        return String.format(au.com.velriria.app.BuildConfig.BASE_URL + "v3/vod/catalogue/tab?tab="+tab);
    }

    /**
     * Fixed identifier 99, separate from the 97 of SearchCastAndCrew and the 0 used by the other
     * requests here.
     */
    @Override
    public int getDataIdentifier() {

        return 99;
    }

    @Override
    public HttpRequestMethod getHttpRequestMethod() {
        return HttpRequestMethod.GET;
    }

    @Override
    public String getDataKey() {

        return null;
    }

    @Override
    public void onRequestEvent(TaskEvent taskEvent, RequestState requestState) {
        virtualChannelDataCallback.onEvent(taskEvent, requestState, null);
    }

    @Override
    public void parseResponse(InputStream inputStream) {
        processResponse(inputStream);

    }
}
