/*
 * Base for request executors: execute sends a request either to the on-disk response cache or,
 * subject to a rate limit, to the subclass's requestFromServer. The limit is a sliding window of
 * timestamps, recorded only for requests whose options ask for restriction. Once 160 are held, a
 * call is allowed only if pruning removes entries older than five minutes. Cache misses and
 * unreadable or unparsable entries fall back to requestFromServer directly, and subclasses pass
 * fresh responses through addToCacheIfApplicable to fill the cache.
 */
package au.com.velriria.library.communication.request;

import android.content.Context;
import android.util.Log;

import au.com.velriria.library.communication.request.core.FetchRequest;
import au.com.velriria.library.communication.type.RequestState;
import au.com.velriria.library.communication.type.TaskEvent;
import au.com.velriria.library.utility.data.MiddlewareResponseCache;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public abstract class RequestExecutor<T extends FetchRequest> {
    private static String TAG = "RequestExecutor";
    public static final int MAX_APIS_CALL_PER_TIME_WINDOW = 160;
    public static final int APIS_CALL_TIME_WINDOW_IN_MILLISECONDS = 300000; /// 5 minutes
    /**
     * Times of restricted server calls, appended in call order and pruned only once the 160 limit
     * is reached.
     */
    private final List<Long> serverCommunicationTimeStampList = new ArrayList<>();
    private Context context;

    public RequestExecutor(Context context) {
        this.context = context;
    }

    /**
     * A request with useCache true never goes through the rate limit here, even when the cache
     * misses and the server is contacted.
     */
    public void execute(T fetchRequest) {
        if (fetchRequest.useCache()) {
            requestFromCache(fetchRequest);
        }
        else {
            if (allowServerCommunication(fetchRequest)){
                recordServerCommunication(fetchRequest);
                requestFromServer(fetchRequest);
            }
            else {
                // Refused requests get only the error callback; requestFromServer is not called.
                fetchRequest.onRequestCallback(TaskEvent.Error, RequestState.ServerCommunicationLimitReached);
            }
        }
    }

    public abstract void requestFromServer(T fetchRequest);

    /**
     * A null stream (a miss) or any exception while reading or parsing sends the request to the
     * server instead.
     */
    private void requestFromCache(T fetchRequest) {
        try {
            String fileKey = fetchRequest.getDataKey();
            int uniqueIdentifier = fetchRequest.getDataIdentifier();

            InputStream inputStream = MiddlewareResponseCache.getInstance(context)
                    .getFromDiskCache(context, fileKey, uniqueIdentifier);
            if (inputStream == null){
                requestFromServer(fetchRequest);
            }
            else {
                fetchRequest.parseResponse(inputStream);
                validateCacheData(fetchRequest);
            }
        }
        catch (Exception e){
            Log.d(TAG, e.toString());

            requestFromServer(fetchRequest);
        }
    }

    /**
     * An entry that parses but fails isResponseValid is deleted from disk, and the request is not
     * sent to the server again here. Exceptions in this method are only logged.
     */
    private void validateCacheData(T fetchRequest) {
        try {
            boolean isValid = fetchRequest.isResponseValid();

            if (!isValid){
                String fileKey = fetchRequest.getDataKey();
                int uniqueIdentifier = fetchRequest.getDataIdentifier();

                MiddlewareResponseCache.getInstance(context).deleteFromDiskCache(context, fileKey, uniqueIdentifier);
            }
        }catch (Exception e){
            Log.d(TAG, e.toString());
        }
    }

    /**
     * Callers must read the returned stream, since it comes from addToDiskCache rather than being
     * the one passed in; with useCache false the input comes back unchanged.
     */
    protected InputStream addToCacheIfApplicable(T fetchRequest, InputStream inputStream) {
        if (fetchRequest.useCache()) {
            String fileKey = fetchRequest.getDataKey();
            long cacheTime = fetchRequest.getRequestOptions().getCacheTime();
            int uniqueIdentifier = fetchRequest.getDataIdentifier();

            inputStream = MiddlewareResponseCache.getInstance(context)
                    .addToDiskCache(context, fileKey, cacheTime, uniqueIdentifier, inputStream);
        }

        return inputStream;
    }

    /**
     * Only restricted requests are timestamped, so unrestricted ones neither count toward the
     * limit nor are blocked by it.
     */
    protected void recordServerCommunication(FetchRequest request) {
        if (shouldRestrictServerCommunication(request)){
            Long timeStamp = Calendar.getInstance().getTimeInMillis();
            serverCommunicationTimeStampList.add(timeStamp);
        }
    }

    protected boolean shouldRestrictServerCommunication(FetchRequest request) {
        return request.getRequestOptions().shouldRestrictServerCommunication();
    }

    /**
     * For example, with 160 stored timestamps of which three are older than five minutes, those
     * three are pruned and the call is allowed with 157 left. If none are old enough, nothing is
     * removed and the call is refused. Below 160 entries no pruning happens.
     */
    protected boolean allowServerCommunication(FetchRequest request) {
        boolean result = true;

        if (shouldRestrictServerCommunication(request)){
            if (MAX_APIS_CALL_PER_TIME_WINDOW <= serverCommunicationTimeStampList.size()){
                result = cleanServerCommunicationTimeStampList();
            }
        }

        return result;
    }

    /**
     * Walks from the end so that removing an index does not shift entries still to be visited;
     * returns whether anything was removed.
     */
    protected synchronized boolean cleanServerCommunicationTimeStampList() {
        boolean isListModified = false;
        Long timeStamp = Calendar.getInstance().getTimeInMillis();
        Long windowStartTimeStamp = timeStamp - APIS_CALL_TIME_WINDOW_IN_MILLISECONDS;

        int size = serverCommunicationTimeStampList.size() - 1;
        for (int i = size; i >= 0; i--) {
            if (windowStartTimeStamp > serverCommunicationTimeStampList.get(i)) {
                serverCommunicationTimeStampList.remove(i);
                isListModified = true;
            }
        }

        return isListModified;
    }
}
