/*
 * Holds the wishlist as a static in-memory map from item id to a time value, shared through static
 * accessors and the singleton. Local adds and removes update the map and then broadcast a
 * wishlist-changed command through the default CommandSender. A WishlistChangedResponse arriving
 * on the event bus triggers a server fetch, whose response is validated and then announced through
 * the refresh-state publisher.
 */
package au.com.velriria.library.app.common;

import android.util.Log;

import au.com.velriria.library.app.task.server.AuthenticateDevice;
import au.com.velriria.library.communication.commands.outgoing.CommandSender;
import au.com.velriria.library.communication.commands.outgoing.WishlistChangedCommand;
import au.com.velriria.library.communication.commands.parameters.incoming.WishlistChangedResponse;
import au.com.velriria.library.communication.entity.WishListResponse;
import au.com.velriria.library.communication.notification.IWishListCallback;
import au.com.velriria.library.communication.request.core.WishList;
import au.com.velriria.library.communication.type.RequestAction;
import au.com.velriria.library.communication.type.RequestState;
import au.com.velriria.library.communication.type.TaskEvent;
import au.com.velriria.library.utility.events.EventBus;
import au.com.velriria.library.utility.uistate.Event;
import au.com.velriria.library.utility.uistate.RefreshState;

import com.squareup.otto.Subscribe;

import java.util.HashMap;
import java.util.Map;

public class WishListManager {

    private static final String TAG = "WishListManager";
    private static WishListManager instance;
    /**
     * Null until setWishList or the first add; isWishListed treats null as empty.
     */
    private static Map<String, Long> wishListMap;

    private WishListManager() {
        EventBus.getInstance().registerOnNewThread(this);
    }

    public static WishListManager getInstance() {
        if (instance == null) {
            instance = new WishListManager();
        }
        return instance;
    }

    public static Map<String, Long> getWishList() {
        return wishListMap;
    }

    public static void setWishList(Map<String, Long> wishList) {
        wishListMap = wishList;
    }

    /**
     * Adding an existing id overwrites its time. Terminals are notified even when nothing changed.
     */
    public void addWishListItem(String wishListItem, long wishListTime) {
        if (wishListMap == null) {
            wishListMap = new HashMap<>();
        }
        wishListMap.put(wishListItem, wishListTime);

        notifyTerminals();
    }

    /**
     * Nothing is broadcast while the map is null. A broadcast is sent even when the id was not
     * present.
     */
    public void removeWishListItem(String wishListItem) {
        if (wishListMap != null) {
            wishListMap.remove(wishListItem);
            notifyTerminals();
        }
    }

    /**
     * Send failures are logged and swallowed, so the local map change stands regardless.
     */
    private void notifyTerminals() {
        try {
            CommandSender.getDefault().broadcastCommand(new WishlistChangedCommand());
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    public boolean isWishListed(String programId) {
        if(wishListMap != null) {
            return wishListMap.containsKey(programId);
        }
        return false;
    }

    private void refreshWishlist() {
        // The response goes to validateWishList for every event and state, and then the WISHLIST
        // refresh event is published.
        new WishList(null, RequestAction.Get, false, new IWishListCallback() {
            @Override
            public void onEvent(TaskEvent taskEvent, RequestState requestState, WishListResponse response) {

                AuthenticateDevice.Companion.validateWishList(response);

                RefreshState.Companion.getInstance().getEventPublisher().onNext(Event.WISHLIST.INSTANCE);
            }
        }).execute();
    }

    /**
     * Called by the event bus for each wishlist-changed message. The response content is not read;
     * the whole list is fetched again.
     */
    @Subscribe
    public void receivedWishlistHasChanged(WishlistChangedResponse response) {
        refreshWishlist();
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();

        EventBus.getInstance().unregisterOnNewThread(this);
    }
}
