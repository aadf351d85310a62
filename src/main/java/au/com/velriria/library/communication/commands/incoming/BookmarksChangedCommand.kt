/*
 * Turns an incoming BOOKMARKS_CHANGED message into a BookmarksChangedResponse. doProcess turns the
 * JSONObject back into a string and hands it to parseBookmarksChangedParameters, which decodes it
 * with Moshi as BookmarksChangedData and keeps only its changedBookmark.
 */
package au.com.velriria.library.communication.commands.incoming

import au.com.velriria.library.communication.commands.JSONCommand
import au.com.velriria.library.communication.commands.parameters.incoming.BookmarksChangedData
import au.com.velriria.library.communication.commands.parameters.incoming.BookmarksChangedResponse
import com.squareup.moshi.Moshi
import org.json.JSONObject

@JSONCommand(JSONTypeName = "BOOKMARKS_CHANGED", onlyPairedSetTopBox = false, requiresSetTopBox = false)
class BookmarksChangedCommand : IncomingCommand<BookmarksChangedResponse>()
{
    override fun doProcess(jsonObject: JSONObject, messageType: String): BookmarksChangedResponse
    {
        return parseBookmarksChangedParameters(jsonObject.toString())
    }

    fun parseBookmarksChangedParameters(jsonString: String): BookmarksChangedResponse
    {
        val moshi = Moshi.Builder().build()
        val adapter = moshi.adapter(BookmarksChangedData::class.java)
        val responseObject = adapter.fromJson(jsonString)

        // A null from fromJson gives a response with a null bookmark rather than an exception.
        return BookmarksChangedResponse(responseObject?.changedBookmark)
    }
}
