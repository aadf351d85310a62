package au.com.velriria.library.communication.entity;

import java.util.Map;

/**
 * The wish-list answer: the creation time of each title on the wish-list, by title id. The map is
 * null when the list is empty or absent.
 */
public class WishListResponse extends BaseResponse {

   private Map<String, Long> wishListMap;

   public WishListResponse(MetaResponse metaResponse, Map<String, Long> wishListMap) {
      super(metaResponse);
      this.wishListMap = wishListMap;
   }

   public Map<String, Long> getWishListMap() {
      return wishListMap;
   }
}
