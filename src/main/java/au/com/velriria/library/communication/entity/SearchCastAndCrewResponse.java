/*
 * Response carrying the shared MetaResponse and a SearchCastAndCrewItems result. Both are assigned
 * once in the constructor, and the getter returns that same object.
 */
package au.com.velriria.library.communication.entity;

import au.com.velriria.library.communication.entity.search.SearchCastAndCrewItems;

public class SearchCastAndCrewResponse extends BaseResponse {

   private final SearchCastAndCrewItems searchCastAndCrewItems;

   public SearchCastAndCrewResponse(MetaResponse metaResponse, SearchCastAndCrewItems searchCastAndCrewItems) {
      super(metaResponse);
      this.searchCastAndCrewItems = searchCastAndCrewItems;
   }

   public SearchCastAndCrewItems getSearchCastAndCrewItems() {
      return searchCastAndCrewItems;
   }

}
