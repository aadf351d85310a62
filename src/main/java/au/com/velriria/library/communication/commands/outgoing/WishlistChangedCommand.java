/*
 * Sends WISHLISTS_CHANGED with no parameters; it needs no set-top box, so broadcastCommand can
 * address it to the household, and it is queued while offline.
 */
package au.com.velriria.library.communication.commands.outgoing;

import au.com.velriria.library.communication.commands.JSONCommand;
import au.com.velriria.library.communication.commands.parameters.NoParameters;

@JSONCommand(JSONTypeName = "WISHLISTS_CHANGED", isQueueable=true, requiresSetTopBox=false)
public class WishlistChangedCommand extends OutgoingCommand {
    public WishlistChangedCommand() {
        super(new NoParameters());
    }
}
