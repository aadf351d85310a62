/*
 * Base for response objects, carrying the MetaResponse passed by each subclass constructor.
 */
package au.com.velriria.library.communication.entity;

public abstract class BaseResponse {

   private MetaResponse metaResponse;

   public BaseResponse(MetaResponse metaResponse){
      this.metaResponse = metaResponse;
   }

   public MetaResponse getMetaResponse() {
      return metaResponse;
   }

}
