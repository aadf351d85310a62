/*
 * Abstract base for recipient kinds such as SetTopBox; it holds no state.
 */
package au.com.velriria.library.communication.commands.recipient;

public abstract class RecipientDetails {

   public RecipientDetails() {

   }

}
