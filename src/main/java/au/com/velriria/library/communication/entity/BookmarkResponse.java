/*
 * Response that pairs the shared MetaResponse with a map of Bookmark values keyed by string. The
 * map is stored as passed, not copied.
 */
package au.com.velriria.library.communication.entity;

import au.com.velriria.library.utility.type.Bookmark;

import java.util.Map;

public class BookmarkResponse extends BaseResponse {

   private Map<String, Bookmark> bookmarkMap;

   public BookmarkResponse(MetaResponse metaResponse, Map<String, Bookmark> bookmarkMap) {
      super(metaResponse);
      this.bookmarkMap = bookmarkMap;
   }

   public Map<String, Bookmark> getBookmarkMap() {
      return bookmarkMap;
   }

}
