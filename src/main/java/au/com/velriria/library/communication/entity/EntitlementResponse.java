/*
 * Response carrying the shared MetaResponse and a single Entitlement, both fixed at construction
 * and returned exactly as the caller passed them.
 */
package au.com.velriria.library.communication.entity;

import au.com.velriria.library.communication.entity.authenticate.Entitlement;

public class EntitlementResponse extends BaseResponse {

   private final Entitlement entitlement;

   public EntitlementResponse(MetaResponse metaResponse, Entitlement entitlement) {
      super(metaResponse);
      this.entitlement = entitlement;
   }

   public Entitlement getEntitlement() {
      return entitlement;
   }

}
