package au.com.valvaza.components.http;

import java.io.InputStream;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.json.JSONObject;

/**
 * Every request method hands its outcome to a handler or processor; a returned HttpGet or HttpPost
 * is the request itself, never its result.
 */
public interface IFetchTvHttp {
	
	/**
	 * Interface for a response handler that will receive a JSON response 
	 */
	public static interface IHttpResponseHandler
	{
		/**
		 * Only a success flag comes with the parsed object here; unlike the non-JSON handler, no
		 * status code is passed.
		 */
		public void processResponse(boolean success, JSONObject parsedObj);
	}
	
	/**
	 * Interface for a response handler that receives a non-JSON response 
	 */
	public static interface IHttpNonJsonResponseHandler {
		/**
		 * The status code comes alongside the raw body, so callers can branch on it without
		 * parsing the body.
		 */
		public void processResponse(boolean success, String responseBody, int statusCode);
	}
	
	/**
	 * Interface for a callback that's called when an operation is completed; indicates SUCCESS or FAILURE status
	 * only. No more details.    
	 */
	public static interface ISuccessIndicationCallback {
		public void completed(boolean success);
	}
	
	/**
	 * The streaming methods declare no checked exceptions and return no status, so onError is the
	 * only failure channel these signatures give the processor.
	 */
	public static abstract class StreamingProcessor {
		
		/**
		 * Implementations of onError that switch over these values need updating whenever a
		 * constant is added.
		 */
		public enum ErrorType {
			TimeoutError,
			ProcessingError,
			HttpError,
			HttpRefused
		}
		
		/**
		 * When an HTTP stream response is received, this method will be called with the HTTP response stream as the 
		 * parameter.<br><br>The implementation of this method should continuously read the data available from that stream and 
		 * perform whatever processing is required.
		 * @param responseStream The InputStream of the HTTP response.
		 */
		public abstract void processStream(InputStream responseStream); 
		
		/**
		 * Receives the error kind and a message; branch on errorType, since this contract gives
		 * the message text no fixed format.
		 */
		public abstract void onError(ErrorType errorType, String exceptionMessage); 
	}

	/**
	 * Does an HTTP GET and then processes the response as a JSONObject. Since this method processes a JSON 
	 * response, the caller is assuming the response body of this HTTP will always be a JSON response. For any
	 * non-JSON response bodies (e.g. the body is in XML format), the caller must use the doHttpGet() variant that
	 * takes an IHttpNonJsonResponseHandler.
	 * @param uri The URI of this request.
	 * @param headers If this is not null, then it will be a list of HTTP headers which will be added to the list of 
	 * 		  standard headers that are passed to the HTTP request. 
	 * @param responseHandler The handler that will receive the processed JSON response.
	 * @return The HttpGet request.
	 */
	public abstract HttpGet doHttpGet(String uri, 
									 List<NameValuePair> headers, 
									 IHttpResponseHandler responseHandler);
	
	/**
	 * Does an HTTP GET and then processes the response as a JSONObject. Since this method processes a JSON 
	 * response, the caller is assuming the response body of this HTTP will always be a JSON response. For any
	 * non-JSON response bodies (e.g. the body is in XML format), the caller must use the doHttpGet() variant that
	 * takes an IHttpNonJsonResponseHandler.
	 * 
	 * @param uri The URI of this request.
	 * @param headers If this is not null, then it will be a list of HTTP headers which will be added to the list of 
	 *        standard headers that are passed to the HTTP request.
	 * @param responseHandler The handler that will receive the processed JSON response.
	 * @param params This additional parameters allow user to override things like time out, can be null 
	 */
	public abstract HttpGet doHttpGet(String uri, 
			 						 List<NameValuePair> headers, 
			 						 IHttpResponseHandler responseHandler,
			 						 FetchTvHttpParams params);
	
	/**
	 * Does an HTTP GET and then passes the non-JSON response to the caller.
	 * @param uri The URI of this request.
	 * @param headers If this is not null, then it will be a list of HTTP headers which will be added to the list of 
	 *        standard headers that are passed to the HTTP request.
	 * @param responseHandler The handler that will receive the non-JSON response.
	 * @param params This additional parameters allow user to override things like time out, can be null
	 */
	public abstract HttpGet doHttpGet(String uri, 
			 						 List<NameValuePair> headers, 
			 						 IHttpNonJsonResponseHandler responseHandler,
			 						 FetchTvHttpParams params);
	
	/**
	 * Does an HTTP POST and then processes the response as a JSONObject. Since this method processes a JSON 
	 * response, the caller is assuming the response body of this HTTP will always be a JSON response. For any
	 * non-JSON response bodies (e.g. the body is in XML format), the caller must use the doHttpPost() variant that
	 * takes an IHttpNonJsonResponseHandler.
	 * @param uri The URI of this request.
	 * @param headers If this is not null, then it will be a list of HTTP headers which will be added to the list of 
	 * 		  standard headers that are passed to the HTTP request.
	 * @param handler The handler that will receive the JSON response.
	 * @return The HttpPost request.
	 */	
	public abstract HttpPost doHttpPost(String uri, 
										List<NameValuePair> headers, 
										IHttpResponseHandler handler);
	
	/**
	 * Does an HTTP POST whose response is handled as JSON.
	 */
	public abstract HttpPost doHttpPost(
			final String uri, 
			final List<NameValuePair> headers, 
			final IHttpResponseHandler responseHandler,
			FetchTvHttpParams params);
	
	/**
	 * Does an HTTP POST whose response is passed to the caller as non-JSON text.
	 */
	public abstract HttpPost doHttpPost(
			final String uri, 
			final List<NameValuePair> headers, 
			final IHttpNonJsonResponseHandler responseHandler,
			FetchTvHttpParams params);
		
	
	/**
	 * Does an HTTP GET and then returns the response as a JSONObject. Unlike with doHttpGet(), this method assumes
	 * the response may be cached for the given cache time.
	 */
	public abstract HttpGet doCachedHttpGet(String uri, List<NameValuePair> params, IHttpResponseHandler responseHandler, int cacheTime);
	
	/**
	 * None of the synchronous streaming overloads returns the request, so the caller gets no
	 * HttpGet from them.
	 */
	public abstract void streamHttpGetSynchronously(String uri, 
											  		List<NameValuePair> headers, 
											  		StreamingProcessor streamingProcessor);

	public abstract void streamHttpGetSynchronously(String uri, 
      										        List<NameValuePair> headers, 
      										        StreamingProcessor streamingProcessor,
													FetchTvHttpParams fetchTvParams);
	
	public abstract void streamHttpGetSynchronously(String uri, 
            										List<NameValuePair> headers, 
            										StreamingProcessor streamingProcessor,
    										        FetchTvHttpParams fetchTvParams, 
    										        HttpGetReceiver getReceiver);

	/**
	 * Returns the HttpGet, which the caller can keep in order to stop the request through
	 * HttpGet.abort().
	 */
	public abstract HttpGet streamHttpGet(String uri, 
										   List<NameValuePair> headers, 
										   StreamingProcessor streamingProcessor);
	
	public abstract HttpGet streamHttpGet(String uri, 
			   							   List<NameValuePair> headers, 
			   							   StreamingProcessor streamingProcessor, 
			   							   FetchTvHttpParams params);
	
	/**
	 * Takes no callback and returns nothing, so the caller gets no signal of when or whether the
	 * cookies were cleared.
	 */
	public abstract void clearCookies();
	
	/**
	 * Only one streaming POST signature exists, so params must be passed on every call, unlike
	 * streamHttpGet, which has a shorter overload.
	 */
	public abstract HttpPost streamHttpPost(final String uri, 
			final List<NameValuePair> headers, 
			final StreamingProcessor responseHandler,
			FetchTvHttpParams params);
}
