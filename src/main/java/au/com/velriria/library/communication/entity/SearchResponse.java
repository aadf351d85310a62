/*
 * Response carrying the shared MetaResponse and one SearchItems result, assigned once and returned
 * unchanged by the getter.
 */
package au.com.velriria.library.communication.entity;

import au.com.velriria.library.communication.entity.search.SearchItems;

public class SearchResponse extends BaseResponse {

   private final SearchItems searchItems;

   public SearchResponse(MetaResponse metaResponse, SearchItems searchItems) {
      super(metaResponse);
      this.searchItems = searchItems;
   }

   public SearchItems getSearchItems() {
      return searchItems;
   }

}
