package au.com.valvaza.components.http;

import org.apache.http.client.methods.HttpGet;

/**
 * Interface to receive update for FetchTvHttp.streamHttpGetSynchronously call so the caller
 * can keep track of the open methods for possible cancellation
 */
public interface HttpGetReceiver {

    /**
     * Called when http get is created/opened via streamHttpGetSynchronously
     * so the http get can be cancelled by the caller
     */
    void onHttpGetCreated(HttpGet httpget);

}
