/*
 * A recipient with no fields whose text form is an empty string.
 */
package au.com.velriria.library.communication.commands.recipient;

public class HouseholdBroadcast extends RecipientDetails {

   public HouseholdBroadcast() {

   }

   @Override
   public String toString() {
      return "";
   }

}
