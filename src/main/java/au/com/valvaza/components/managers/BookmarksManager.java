/*
 * Saves and reads per-title playback positions in a private SharedPreferences file, with separate
 * keys for video-on-demand and recording titles.
 */
package au.com.valvaza.components.managers;

import android.content.Context;
import android.content.SharedPreferences;

public class BookmarksManager {

    private String bookmarksFileName = "FetchTvBookmarkPrefs";
    private SharedPreferences _bookmarks;

    public enum BookmarkType {
        VideoOnDemand("vod"),
        Recording("rec");

        private String type;

        BookmarkType(String _type) { this.type = _type; }
        public String getStringType() { return type; }
    }

    /**
     * Opens the file on first use and caches it, so the context passed on later calls is not used.
     */
    private SharedPreferences getBookmarks(Context ctx) {
        if(_bookmarks == null) {
            _bookmarks = ctx.getSharedPreferences(bookmarksFileName, Context.MODE_PRIVATE);
        }

        return _bookmarks;
    }

    public void setBookmarkForTitle(Context ctx, BookmarkType type, long titleId, int timeCode) {
        SharedPreferences.Editor editor = getBookmarks(ctx).edit();
        // Key example: a Recording with titleId 42 is stored as bookmark_rec_42, so the same id as
        // VideoOnDemand (bookmark_vod_42) stays separate.
        editor.putInt("bookmark_" + type.getStringType() + "_" + titleId, timeCode);
        editor.commit();
    }

    // Defaults to timecode zero if not found.
    public int getBookmarkForTitle(Context ctx, BookmarkType type, long titleId) {
        return getBookmarks(ctx).getInt("bookmark_" + type.getStringType() + "_" + titleId, 0);
    }
}
