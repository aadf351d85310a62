/*
 * Converts WaysToWatchChannel to and from a JSON object with Moshi. The constructor gets one
 * delegate adapter per field type from the given Moshi instance, and the string adapter is shared
 * by three fields. fromJson matches each key to its position in options, hands the value to the
 * delegate and builds the channel once the object closes. toJson writes every field under its JSON
 * name through the same delegates. Only images is checked for both a JSON null and absence.
 */
package au.com.velriria.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class WaysToWatchChannelJsonAdapter(
    moshi: Moshi
) : JsonAdapter<WaysToWatchChannel>() {

    /**
     * The key order here sets the indexes selectName returns in fromJson: 0 is popular_content and
     * 6 is images. Reordering these keys means changing the when branches to match.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("popular_content",
        "start_over_mirror", "image", "back_colour", "number", "sources", "images")

    private val nullableListOfPopularContentAdapter: JsonAdapter<List<PopularContent>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java, PopularContent::class.java),
        emptySet(), "popularContent")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(),
        "startOverMirror")

    /**
     * javaObjectType gives the boxed Integer type, so a JSON null yields a null number instead of
     * failing as a primitive int would.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
        kotlin.collections.emptySet(), "number")

    private val nullableListOfWayToWatchSourceAdapter:
            JsonAdapter<List<WayToWatchSource>?> = moshi.adapter(Types
        .newParameterizedType(List::class.java, WayToWatchSource::class.java), kotlin.collections.emptySet(),
        "sources")

    private val mapOfStringWaysToWatchImageSingleAdapter: JsonAdapter<Map<String, WaysToWatchImageSingle>>
            = moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java,
        WaysToWatchImageSingle::class.java), kotlin.collections.emptySet(), "images")

    /**
     * Capacity 40 is the exact length of the result: 21 characters of prefix, 18 for
     * WaysToWatchChannel and 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(40) {
        append("GeneratedJsonAdapter(").append("WaysToWatchChannel").append(')')
    }

    /**
     * Every local starts as null, so a key that is absent leaves its field null. A key repeated in
     * the input is read again, and the later value overwrites the earlier one.
     */
    override fun fromJson(reader: JsonReader): WaysToWatchChannel {
        var popularContent: List<PopularContent>? = null
        var startOverMirror: String? = null
        var image: String? = null
        var backColour: String? = null
        var number: Int? = null
        var sources: List<WayToWatchSource>? = null
        var images: Map<String, WaysToWatchImageSingle>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> popularContent = nullableListOfPopularContentAdapter.fromJson(reader)
                1 -> startOverMirror = nullableStringAdapter.fromJson(reader)
                2 -> image = nullableStringAdapter.fromJson(reader)
                3 -> backColour = nullableStringAdapter.fromJson(reader)
                4 -> number = nullableIntAdapter.fromJson(reader)
                5 -> sources = nullableListOfWayToWatchSourceAdapter.fromJson(reader)
                // images is the only field where an explicit JSON null throws instead of being
                // stored.
                6 -> images = mapOfStringWaysToWatchImageSingleAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("images", "images", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // If images never appeared, construction fails with a missing-property error. The other
        // fields pass through as read, nulls included.
        return WaysToWatchChannel(
            popularContent = popularContent,
            startOverMirror = startOverMirror,
            image = image,
            backColour = backColour,
            number = number,
            sources = sources,
            images = images ?: throw Util.missingProperty("images", "images", reader)
        )
    }

    /**
     * Writes all seven names in the same order as options, giving each value to the adapter that
     * reads it.
     */
    override fun toJson(writer: JsonWriter, value_: WaysToWatchChannel?) {
        // A null channel is rejected here; callers that need null output wrap this adapter with
        // nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("popular_content")
        nullableListOfPopularContentAdapter.toJson(writer, value_.popularContent)
        writer.name("start_over_mirror")
        nullableStringAdapter.toJson(writer, value_.startOverMirror)
        writer.name("image")
        nullableStringAdapter.toJson(writer, value_.image)
        writer.name("back_colour")
        nullableStringAdapter.toJson(writer, value_.backColour)
        writer.name("number")
        nullableIntAdapter.toJson(writer, value_.number)
        writer.name("sources")
        nullableListOfWayToWatchSourceAdapter.toJson(writer, value_.sources)
        writer.name("images")
        mapOfStringWaysToWatchImageSingleAdapter.toJson(writer, value_.images)
        writer.endObject()
    }
}
