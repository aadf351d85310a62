/*
 * Bookmark scopes: all pages, all pages with bookmark, or recordings only.
 */
package au.com.velriria.library.utility.uistate

enum class BookmarkType {
    AllPage,
    AllPageWithBookmark,
    RecordingOnly
}
