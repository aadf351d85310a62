/*
 * Maps a WISHLISTS_CHANGED message to an empty WishlistChangedResponse, so the message serves only
 * as a signal.
 */
package au.com.velriria.library.communication.commands.incoming;

import au.com.velriria.library.communication.commands.JSONCommand;
import au.com.velriria.library.communication.commands.parameters.incoming.WishlistChangedResponse;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

@JSONCommand(JSONTypeName = "WISHLISTS_CHANGED", onlyPairedSetTopBox = false, requiresSetTopBox = false)
public class IncomingWishlistChanged extends IncomingCommand<WishlistChangedResponse> {

    @Override
    protected WishlistChangedResponse doProcess(JSONObject jsonObject, String messageType) throws IOException, JSONException {
        // Neither the payload nor messageType is read, so the response carries no detail of what
        // changed.
        WishlistChangedResponse wishlistChangedResponse = new WishlistChangedResponse();
        return wishlistChangedResponse;
    }
}
