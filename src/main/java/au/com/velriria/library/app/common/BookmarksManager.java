/*
 * Keeps playback bookmarks per title in memory and mirrors them to a private file. A second map
 * and file hold bookmarks still waiting to be sent to the server. One shared instance is loaded
 * from both files on first use and registered on the event bus. addBookmarkForItemId records a
 * bookmark locally and sends it with BookmarkTask; it queues the bookmark as pending when the task
 * fails, or when the device is offline on a non-default account. setBookmarks replaces the local
 * map with the server's copy, merges newer pending entries back in, resends them and rewrites the
 * file.
 */
package au.com.velriria.library.app.common;

import android.content.Context;
import android.util.Log;

import au.com.velriria.library.app.notification.IBookmarkTaskCallback;
import au.com.velriria.library.app.task.server.BookmarkTask;
import au.com.velriria.library.app.type.TaskCallback;
import au.com.velriria.library.communication.entity.bookmark.Bookmark;
import au.com.velriria.library.utility.app.BaseActivity;
import au.com.velriria.library.utility.common.DeviceManager;
import au.com.velriria.library.utility.common.Functionality;
import au.com.velriria.library.utility.events.ActivationCodeChangedEvent;
import au.com.velriria.library.utility.events.EventBus;

import com.squareup.otto.Subscribe;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This manager manage two data sources,
 * one is used for storing bookmarks in server sync with new entries,
 * another is used for storing bookmarks locally, including pending ones.
 * Once error happens when adding bookmark to server, it will be stored in
 * {@link #pendingBookmarksList}
 * and sent to server again using {@link BookmarkTask}
 * and then removed from {@link #pendingBookmarksList}
 *
 */

public class BookmarksManager {
    private static final String TAG = "BookmarksManager";
    private static BookmarksManager instance;
    /**
     * Bookmarks keyed by title id; stays null until a file load, setBookmarks or an add call
     * creates it, so readers check for null first.
     */
    private Map<String, Bookmark> bookmarksMap;
    private static final String FILE_NAME = "bookmarks";
    private static final String FILE_NAME_PENDING = "bookmarks_pending";
    /**
     * Written after each serialized bookmark so that the load methods can read back one bookmark
     * per line.
     */
    private static final byte[] NEW_LINE = System.getProperty("line.separator").getBytes();

    /**
     * Bookmarks keyed by title id that still need to reach the server, persisted to
     * FILE_NAME_PENDING.
     */
    private Map<String, Bookmark> pendingBookmarksList;

    private BookmarksManager() {}

    /**
     * Creates the instance on first call, reads both files using the current top activity as
     * context, then subscribes it on a bus thread so that activationCodeChanged is delivered.
     */
    public static BookmarksManager getInstance() {
        if (BookmarksManager.instance == null) {

            BookmarksManager.instance = new BookmarksManager();
            BookmarksManager.instance.loadOfflineBookmarks(BaseActivity.getTopActivity());
            BookmarksManager.instance.loadPendingOfflineBookmarks(BaseActivity.getTopActivity());
            EventBus.getInstance().registerOnNewThread(BookmarksManager.instance);
        }

        return BookmarksManager.instance;
    }

    /**
     * The caller's map is kept by reference, not copied, and becomes the base that pending entries
     * are merged into.
     */
    public void setBookmarks(Context context, Map<String, Bookmark> bookmarksMap) {
        // Update in-memory data source
        this.bookmarksMap = bookmarksMap;
        // sync up with pending bookmarks
        syncBookmarks();
        // store file storage data source
        saveOfflineBookmarks(context);
    }

    /**
     * Equal dates keep the server's copy; for example, a pending bookmark dated 2000 replaces a
     * server one dated 1500 and is resent, while 1500 against 1500 leaves the server one in place.
     */
    private void syncBookmarks() {
        if (pendingBookmarksList != null && !pendingBookmarksList.isEmpty()) {
            for (final Bookmark pendingBookmark : pendingBookmarksList.values()) {
                Bookmark originBookmark = bookmarksMap.get(pendingBookmark.getTitleId());

                if (originBookmark == null || pendingBookmark.getDateAdded() > originBookmark.getDateAdded()) {
                    /**
                     * Synchronization here is used to find the latest saved bookmark.
                     * The criteria is based on dateAdded in the model, the larger the later.
                     */
                    bookmarksMap.put(pendingBookmark.getTitleId(), pendingBookmark);
                    // The resend passes an empty item id; on success the title is dropped from the
                    // pending map and the pending file rewritten, provided an activity is
                    // available as context.
                    new BookmarkTask(BaseActivity.getTopActivity(), false, pendingBookmark.getTitleId(),
                            "", pendingBookmark.getPosition(), new IBookmarkTaskCallback() {
                        @Override
                        public void onEvent(TaskCallback callback, String titleId, String itemId, Map<String, Bookmark> bookmarks) {
                            if (callback == TaskCallback.Successful) {
                                pendingBookmarksList.remove(pendingBookmark.getTitleId());
                                if (BaseActivity.getTopActivity() != null)
                                    savePendingBookmarks(BaseActivity.getTopActivity());
                            }
                        }
                    }).execute();
                }
            }
            pendingBookmarksList.clear();
        }
    }

    /**
     * Returns the stored position multiplied by 1000, for example 90 becomes 90000. With no map or
     * no entry for the title, the -1 default is multiplied too, giving -1000.
     */
    public long getBookmarkForTitleId(String titleId) {
        long result = -1;
        Bookmark b = null;
        if (bookmarksMap != null) {
            b = bookmarksMap.get(titleId);
            if (b != null)
                result = b.getPosition();
        }

        result = result * 1000;
        return result;
    }

    /**
     * The in-memory entry for the title is overwritten at once, stamped with the server-adjusted
     * current time, before the network result is known.
     */
    public void addBookmarkForItemId(final String titleId, final String itemId, long position) {
        if (bookmarksMap == null)
            bookmarksMap = new HashMap<>();
        final Bookmark bookmark = new Bookmark(titleId, itemId, Functionality.currentTimeAccordingToServer(),
                position);
        bookmarksMap.put(titleId, bookmark);
        // The task runs asynchronously, and only a failed result reaches the code below, which
        // puts the bookmark in the pending map.
        new BookmarkTask(BaseActivity.getTopActivity(), false, titleId, itemId, position, new IBookmarkTaskCallback() {
            @Override
            public void onEvent(TaskCallback callback, String titleId, String itemId, Map<String, Bookmark> bookmarks) {
                if (callback == TaskCallback.Successful) {
                    return;
                }
                if (pendingBookmarksList == null)
                    pendingBookmarksList = new HashMap<>();
                for(Map.Entry<String, Bookmark> entry: pendingBookmarksList.entrySet()) {
                    Bookmark bm = entry.getValue();
                    if (bm.getTitleId() == bookmark.getTitleId()) {
                        pendingBookmarksList.remove(bm);
                        break;
                    }
                }

                pendingBookmarksList.put(bookmark.getTitleId(), bookmark);
                Log.d("yrs","addBookmark online, but error happens");
            }
        }).execute();

        // Offline on a non-default account, the bookmark is queued immediately instead of waiting
        // for the task's callback.
        boolean isDefaultAccount = StateManager.getInstance().isDefaultAccount();
        boolean isOffline = !DeviceManager.getInstance().isConnected(BaseActivity.getTopActivity());
        if (!isDefaultAccount && isOffline)
        {
            if (pendingBookmarksList == null)
                pendingBookmarksList = new HashMap<>();
            for(Map.Entry<String, Bookmark> entry: pendingBookmarksList.entrySet()) {
                Bookmark bm = entry.getValue();
                if (bm.getTitleId() == bookmark.getTitleId()) {
                    pendingBookmarksList.remove(bm);
                    break;
                }
            }

            pendingBookmarksList.put(bookmark.getTitleId(), bookmark);

        }

        // Both files are rewritten on every call, with whatever the two maps hold at this moment.
        savePendingBookmarks(BaseActivity.getTopActivity());
        saveOfflineBookmarks(BaseActivity.getTopActivity());
    }

    /**
     * Sends each queued bookmark again with an empty item id; each success removes its title from
     * the pending map.
     */
    public void resendPendingBookmark() {
        if (pendingBookmarksList != null && !pendingBookmarksList.isEmpty()) {
            for (final Bookmark bookmark : pendingBookmarksList.values()) {
                new BookmarkTask(BaseActivity.getTopActivity(), false, bookmark.getTitleId(), "",
                        bookmark.getPosition(), new IBookmarkTaskCallback() {
                    @Override
                    public void onEvent(TaskCallback callback, String titleId, String itemId, Map<String, Bookmark> bookmarks) {
                        if (callback == TaskCallback.Successful) {
                            pendingBookmarksList.remove(bookmark.getTitleId());
                        }
                    }
                }).execute();
            }
            pendingBookmarksList.clear();
        }
    }

    /**
     * Returns the title whose bookmark has the largest dateAdded. The result is null if no title
     * has a bookmark, if the map is null, or if every date is 0 or less. Ties keep the earlier
     * title, so dates 100, 300, 300 return the second title.
     */
    public String getLastBookmarkForTitleIds(List<String> titleIds) {
        long lastTimeStamp = 0;
        String lastBookmarkTitleId = null;

        if (bookmarksMap != null) {
            for (String itemId : titleIds) {
                Bookmark bookmarkItem = bookmarksMap.get(itemId);

                if (bookmarkItem != null && bookmarkItem.getDateAdded() > lastTimeStamp) {
                    lastTimeStamp = bookmarkItem.getDateAdded();
                    lastBookmarkTitleId = itemId;
                }
            }
        }

        return lastBookmarkTitleId;
    }

    /**
     * Loads the locally stored bookmarks, one serialized bookmark per line.
     */
    private void loadOfflineBookmarks(Context context) {
        // Failures are only logged. A missing file throws before the map is created, so the map
        // stays null; a line that fails to parse keeps the entries read before it.
        try {
            FileInputStream in = context.openFileInput(FILE_NAME);
            InputStreamReader tmp = new InputStreamReader(in);
            BufferedReader reader = new BufferedReader(tmp);
            String str;
            bookmarksMap = new HashMap<>();
            while ((str = reader.readLine()) != null) {
                Bookmark bookmark = Bookmark.deserialize(str);
                bookmarksMap.put(bookmark.getTitleId(), bookmark);
            }
        }
        catch (Exception e) {
            Log.e(TAG, e.toString());
        }

    }


    /**
     * Does nothing while the map is null; otherwise it rewrites the whole file in private mode,
     * one serialized bookmark per line, and logs any write error.
     */
    private void saveOfflineBookmarks(Context context) {
        if (bookmarksMap != null) {
            try{
                FileOutputStream out = context.openFileOutput(FILE_NAME, Context.MODE_PRIVATE);
                for (Bookmark bookmark : bookmarksMap.values()) {
                    out.write(bookmark.serialize().getBytes());
                    out.write(NEW_LINE);
                }
                out.close();
            }catch(FileNotFoundException fnex){
                Log.e(TAG, fnex.toString());
            }catch(IOException ioex){
                Log.e(TAG, ioex.toString());
            }

        }
    }

    /**
     * Uses the same one-per-line format as the main file; the context must be non-null, since
     * openFileOutput is called on it.
     */
    private void savePendingBookmarks(Context context) {
        if (pendingBookmarksList != null) {
            try {
                FileOutputStream out = context.openFileOutput(FILE_NAME_PENDING, Context.MODE_PRIVATE);
                for (Bookmark bookmark : pendingBookmarksList.values()) {
                    out.write(bookmark.serialize().getBytes());
                    out.write(NEW_LINE);
                }
                out.close();
            } catch (FileNotFoundException fnex) {
                Log.e(TAG, fnex.toString());
            } catch (IOException ioex) {
                Log.e(TAG, ioex.toString());
            }
        }
    }

    /**
     * Reads the pending file the same way loadOfflineBookmarks reads the main one, with the same
     * null or partial result on failure.
     */
    private void loadPendingOfflineBookmarks(Context context) {
        try {
            FileInputStream in = context.openFileInput(FILE_NAME_PENDING);
            InputStreamReader tmp = new InputStreamReader(in);
            BufferedReader reader = new BufferedReader(tmp);
            String str;
            pendingBookmarksList = new HashMap<>();
            while ((str = reader.readLine()) != null) {
                Bookmark bookmark = Bookmark.deserialize(str);
                pendingBookmarksList.put(bookmark.getTitleId(), bookmark);
            }
        }
        catch (Exception e) {
            Log.e(TAG, e.toString());
        }

    }

    /**
     * Deletion errors are logged rather than thrown, so the event handler below cannot fail
     * because of them.
     */
    private void deleteFile(String filename, Context context) {
        try {
            context.deleteFile(filename);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }
    /**
     * On an activation code change only the main bookmarks file is deleted; both in-memory maps
     * and the pending file stay as they are.
     */
    @Subscribe
    public void activationCodeChanged(ActivationCodeChangedEvent evt) {
        deleteFile(FILE_NAME, BaseActivity.getTopActivity());
    }

    /**
     * Unsubscribes from the bus when the instance is collected, undoing the registration made in
     * getInstance.
     */
    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        EventBus.getInstance().unregisterOnNewThread(this);
    }

}
