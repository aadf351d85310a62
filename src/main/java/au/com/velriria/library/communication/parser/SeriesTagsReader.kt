/*
 * Maps series-tag JSON into SeriesTag objects from one of two sources. parse reads the data array
 * of a response object and collects the tags into a SeriesTagsResponse, while getSeriesTag takes a
 * bare JSONArray and returns a list. Both paths go through parseSeriesTag, which reads every field
 * with optX defaults, so missing keys become empty strings, 0 or false.
 */
package au.com.velriria.library.communication.parser

import au.com.velriria.library.utility.common.ObjectTool
import au.com.velriria.library.utility.type.SeriesTag
import au.com.velriria.library.utility.type.SeriesTagsResponse

import java.io.IOException

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class SeriesTagsReader {

    @Throws(IOException::class, JSONException::class)
    fun parse(jsonRoot: JSONObject): SeriesTagsResponse {

        val seriesTagsResponse = SeriesTagsResponse()

        val arrayData = jsonRoot.optJSONArray("data")

        // Using collection extension as of Kotlin.
        val seriesArray: MutableList<JSONObject> = ArrayList(10)
        // A missing data array gives size 0 and an empty SeriesTagsResponse. getJSONObject throws
        // JSONException if an element is not an object.
        val size = arrayData?.length() ?: 0
        for (i in 0 until size) {
            seriesArray.add(arrayData.getJSONObject(i))
        }

        // Using kotlin feature (Higher order function: ForEach: Calss functional type as parameter)
        seriesArray.forEach { jsonObject ->

            val seriesTag = parseSeriesTag(jsonObject)

            seriesTagsResponse.addSeriesTag(seriesTag)
        }

        return seriesTagsResponse
    }

    @Throws(JSONException::class)
    private fun parseSeriesTag(jsonObject: JSONObject): SeriesTag {

        val seriesTag = SeriesTag()

        val type = jsonObject.optString("type")

        // Not using TeamTag anywhere if needed then following static string.
        if (!ObjectTool.isNullOrEmpty(type)) {
            if (type.equals("TEAM_TAG", true)) {
                seriesTag.type = "TEAM_TAG"
            }
        }

        seriesTag.id = jsonObject.optString("id")
        seriesTag.name = jsonObject.optString("name")
        seriesTag.channelId = jsonObject.optLong("channelId")
        seriesTag.episodesToKeep = jsonObject.optInt("episodesToKeep")
        // leadTime and lagTime are milliseconds truncated to whole minutes, so 90000 becomes 1 and
        // anything under 60000 becomes 0.
        seriesTag.leadTimeInMinutes = jsonObject.optInt("leadTime") / 60000
        seriesTag.lagTimeInMinutes = jsonObject.optInt("lagTime") / 60000
        seriesTag.teamImage = jsonObject.optString("imageId")
        seriesTag.priority = jsonObject.optInt("priority")
        seriesTag.teamId = jsonObject.optString("teamId")
        seriesTag.seasonOption = jsonObject.optInt("seasonsVal")
        seriesTag.channelName = jsonObject.optString("channelName")
        seriesTag.remoteResource = parseRemoteResource(jsonObject)
        seriesTag.isPinned = jsonObject.optBoolean("pinned")

        return seriesTag
    }

    /**
     * Returns the stbId of the nested remoteResource object, or an empty string when either of
     * them is missing.
     */
    fun parseRemoteResource(jsonObject: JSONObject): String {
        var remoteResource = ""
        val remoteResourceJSON = jsonObject.optJSONObject("remoteResource")
        if (remoteResourceJSON != null) {
            remoteResource = remoteResourceJSON.optString("stbId")
        }
        return remoteResource
    }

    @Throws(JSONException::class)
    fun getSeriesTag(seriesTagJSON: JSONArray?): List<SeriesTag>? {
        if (seriesTagJSON == null) {
            return null
        }

        val seriesTags = ArrayList<SeriesTag>()

        for (j in 0 until seriesTagJSON.length()) {
            val response: JSONObject = seriesTagJSON.getJSONObject(j)
            seriesTags.add(parseSeriesTag(response))
        }

        return seriesTags
    }
}
