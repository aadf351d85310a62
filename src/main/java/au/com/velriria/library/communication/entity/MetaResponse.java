/*
 * Metadata common to all responses: a catalogue id, an error code, a message, a timestamp and a
 * list of per-title errors. The constructor derives responseState once. When the error list is
 * non-empty, its first entry overwrites the error and message passed in.
 */
package au.com.velriria.library.communication.entity;

import au.com.velriria.library.communication.type.ResponseState;

import java.util.ArrayList;
import java.util.List;

public class MetaResponse {

   private String currentCatalogueId;
   private ResponseState responseState;
   private String error;
   private String message;
   private long timestamp;
   private List<TitleError> errorList;

   public MetaResponse(String currentCatalogueId, String error, String message, long timestamp,
      List<TitleError> errorList) {
      this.currentCatalogueId = currentCatalogueId;
      this.error = error;
      this.message = message;
      this.timestamp = timestamp;
      this.errorList = errorList;
      setResponseState();
   }

   /**
    * Example: a null error with errors X and Y takes X's error and message. Either way,
    * ResponseState.toType maps the resulting error string.
    */
   private void setResponseState() {
      if (errorList != null && !errorList.isEmpty()) {
         error = errorList.get(0).getError();
         message = errorList.get(0).getMessage();
         responseState = ResponseState.toType(error);
      } else {
         responseState = ResponseState.toType(error);
      }
   }

   public String getCurrentCatalogueId() {
      return currentCatalogueId;
   }

   public ResponseState getResponseState() {
      return responseState;
   }

   public String getError() {
      return error;
   }

   public String getMessage() {
      return message;
   }

   public long getTimestamp() {
      return timestamp;
   }

   public List<TitleError> getErrorList() {
      return errorList;
   }

   /**
    * Concatenates each TitleError's slot owners in list order and keeps duplicates. A null error
    * list throws NullPointerException.
    */
   public List<String> getAllSlotOwners() {
      List<String> slotOwners = new ArrayList<>();
      for (TitleError titleError : errorList) {
         slotOwners.addAll(titleError.getSlotOwners());
      }

      return slotOwners;
   }
}
