/*
 * Response carrying the shared MetaResponse and TitleItem values keyed by string. hasData is false
 * when the map is null or empty, so callers can test it before reading the map.
 */
package au.com.velriria.library.communication.entity;

import au.com.velriria.library.communication.entity.catalogue.TitleItem;

import java.util.Map;

public class FtaTitlesResponse extends BaseResponse {

   private Map<String, TitleItem> titleItemMap;

   public FtaTitlesResponse(MetaResponse metaResponse, Map<String, TitleItem> titleItemMap) {
      super(metaResponse);
      this.titleItemMap = titleItemMap;
   }

   public Map<String, TitleItem> getTitleItemMap() {
      return titleItemMap;
   }

   public boolean hasData() {
      return (titleItemMap != null) && !titleItemMap.isEmpty();
   }
}
