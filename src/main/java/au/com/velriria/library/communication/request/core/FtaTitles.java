/*
 * Asks for titles by id list and view, using the ids, view and cache flag passed on to Titles, and
 * reports through an IFtaTitlesCallback. Transport events pass straight through with a null
 * response, while a parsed body arrives with Completed and Successful.
 */
package au.com.velriria.library.communication.request.core;

import android.util.Log;

import au.com.velriria.library.communication.entity.FtaTitlesResponse;
import au.com.velriria.library.communication.notification.IFtaTitlesCallback;
import au.com.velriria.library.communication.parser.FtaTitlesReader;
import au.com.velriria.library.communication.type.RequestState;
import au.com.velriria.library.communication.type.RequestView;
import au.com.velriria.library.communication.type.TaskEvent;

import java.io.InputStream;
import java.util.List;

public class FtaTitles extends Titles {
    private static final String TAG = "Titles";
    private IFtaTitlesCallback titlesCallback;

    public FtaTitles(List<String> titleIds, RequestView requestView, boolean useCache, IFtaTitlesCallback titlesCallback) {
        super(titleIds, requestView, useCache);
        this.titlesCallback = titlesCallback;
    }

    private void processResponse(InputStream in) {
        // Any exception from parsing, the meta check or the success callback lands in the catch,
        // which reports Error with UnexpectedException and a null response and marks the response
        // invalid.
        try {
            FtaTitlesReader reader = new FtaTitlesReader();
            FtaTitlesResponse response = reader.parse(in);
            super.responseValid = reader.isResponseValid(response.getMetaResponse());

            titlesCallback.onEvent(TaskEvent.Completed, RequestState.Successful, response);
        } catch (Exception ex) {
            Log.e(TAG, ex.toString());
            titlesCallback.onEvent(TaskEvent.Error, RequestState.UnexpectedException, null);

            super.responseValid = false;
        }
    }

    @Override
    public String getUrlAddress() {
        // titleIds is placed through its own toString and the view through getValue; neither is
        // encoded here.
        return String.format("/v3/vod/titles?title_ids=%1$s&view=%2$s&content_class=is_hls", titleIds, requestView.getValue());
    }

    @Override
    public void onRequestEvent(TaskEvent taskEvent, RequestState requestState) {
        titlesCallback.onEvent(taskEvent, requestState, null);
    }

    @Override
    public void parseResponse(InputStream in) {
        processResponse(in);
    }
}
