/*
 * Response carrying the shared MetaResponse and a map of Entitlement values keyed by string.
 * Despite its singular name, getEntitlement returns that whole map, uncopied.
 */
package au.com.velriria.library.communication.entity;

import au.com.velriria.library.communication.entity.authenticate.Entitlement;

import java.util.Map;

public class EntitlementsResponse extends BaseResponse{

   private final Map<String, Entitlement> entitlements;

   public EntitlementsResponse(MetaResponse metaResponse, Map<String, Entitlement> entitlements) {
      super(metaResponse);
      this.entitlements = entitlements;
   }

   public Map<String, Entitlement> getEntitlement() {return entitlements; }

}
