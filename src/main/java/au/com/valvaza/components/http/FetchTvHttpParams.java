package au.com.valvaza.components.http;

import au.com.valvaza.FetchTvAppBase;

/**
 * used to send http parameters to the fetchtvhttp class methods
 */
public class FetchTvHttpParams {
    /**
     * Used as both connect and read timeout: 10 seconds becomes 10000 ms.
     */
    public int timeOutSeconds = 10;

    /**
     * Run any callbacks on UI (main) thread - Do not use unless you have a strong reason to do so
     * Default is false, for async (background operation)
     */
    public boolean callbackOnUiThread = false;

    /**
     * If true, then the return handler will convert the response to JSON
     */
    public boolean isJSON = true;

    /**
     * Read when each params object is created, so FetchTvAppBase must already have its config
     * manager.
     */
    public String protocolAndServerString = FetchTvAppBase.getInstance().getConfigManager().getMiddlewareUrl();
}
