/*
 * Adds or fetches bookmarks over the websocket fetch base and turns the reply into a UI event. The
 * action fixed at construction chooses the request and response fragments and whether a body
 * carrying label, id and position is sent. parseResponse reads the stream with BookmarkListReader,
 * stores validity in the inherited responseValid flag, and pushes a BOOKMARKRESPONSE through the
 * RefreshState publisher.
 */
package au.com.velriria.library.communication.request;

import android.util.Log;

import au.com.velriria.library.communication.entity.BookmarkResponse;
import au.com.velriria.library.communication.parser.BookmarkListReader;
import au.com.velriria.library.communication.request.core.FetchWebSocketRequest;
import au.com.velriria.library.communication.type.RequestAction;
import au.com.velriria.library.communication.type.RequestState;
import au.com.velriria.library.communication.type.TaskEvent;
import au.com.velriria.library.utility.type.Bookmark;
import au.com.velriria.library.utility.uistate.BookmarkRespState;
import au.com.velriria.library.utility.uistate.Event;
import au.com.velriria.library.utility.uistate.RefreshState;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Handles Bookmark requests
 */
public class BookmarkRequest extends FetchWebSocketRequest {

   private static final String TAG = "BookmarkRequest";
   /**
    * Returned by getDataKey and the same for every instance.
    */
   private final String dataKey = "bookmark";
   private final RequestAction requestAction;
   private final String itemId;
   private final String label;
   private final long position;
   private final RefreshState refreshState;

   /**
    * useCache goes to the base class; the other arguments are kept for the Add body and the
    * fallback bookmark.
    */
   public BookmarkRequest(RequestAction requestAction, String itemId, String label, long position,
                          boolean useCache, RefreshState refreshState) {
      super(useCache);
      this.requestAction = requestAction;
      this.itemId = itemId;
      this.position = position;
      this.label = label;
      this.refreshState = refreshState;
   }

   public BookmarkRequest(RequestAction requestAction, String itemId, long position,
                          boolean useCache, RefreshState refreshState) {
      // Delegates with an empty label, so an Add built this way sends "" as its label.
      this(requestAction, itemId, "", position, useCache, refreshState);
   }

   /**
    * Parses the server response stream and publishes the bookmarks
    *
    * @param inputStream The data stream to be parsed
    */
   @Override
   public void parseResponse(InputStream inputStream) {
      try {
         BookmarkListReader parser = new BookmarkListReader();
         BookmarkResponse response = parser.parse(inputStream);
         // Validity rests only on the meta part, so a reply without a bookmark map can still count
         // as valid.
         responseValid = parser.isResponseValid(response.getMetaResponse());

         Map<String, Bookmark> bookmarks;
         if (response.getBookmarkMap() == null) {
            // No bookmarks returned: publish the requested item with its position
            bookmarks = new HashMap<>();
            // The requested id fills several fields and this request's own position is echoed back
            // to subscribers.
            bookmarks.put(itemId, new Bookmark(itemId, itemId, position, 0d, 0l, label, false, itemId, false));
         } else {
            bookmarks = response.getBookmarkMap();
         }

         // The event is tagged Completed when the meta was valid and Error otherwise; the bookmark
         // map is sent in both cases.
         refreshState.getEventPublisher().onNext(
                 new Event.BOOKMARKRESPONSE(
                         new BookmarkRespState((responseValid ? TaskEvent.Completed : TaskEvent.Error).name(), bookmarks)
                 )
         );

      } catch (Exception e) {
         Log.e(TAG, e.toString());

         // No event is published on this path, so subscribers get nothing for this request.
         responseValid = false;
      }
   }

   @Override
   public String getRequestFrag() {
      // Every action other than Add is sent as a fetch; the response fragment below follows the
      // same split.
      return requestAction == RequestAction.Add ? "ADD_BOOKMARK" : "GET_BOOKMARKS";
   }

   @Override
   public String getResponseFrag() {
      return requestAction == RequestAction.Add ? "ADD_BOOKMARK_RESPONSE" : "GET_BOOKMARKS_RESPONSE";
   }

   @Override
   public Map<String, Object> getBodyParameters() {
      if (requestAction == RequestAction.Add) {

         // Add body; position is autoboxed to a Long here.
         return new HashMap<String, Object>() {{
            put("label", label);
            put("id", itemId);
            put("position", position);
         }};

      } else {

         return null;
      }
   }

   @Override
   public int getDataIdentifier() {
      // Every instance returns 0 here.
      return 0;
   }

   @Override
   public String getDataKey() {
      return dataKey;
   }

   @Override
   public void onRequestEvent(TaskEvent taskEvent, RequestState requestState) {
   }
}
