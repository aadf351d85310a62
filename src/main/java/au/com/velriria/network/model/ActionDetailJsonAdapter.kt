/*
 * Converts ActionDetail to and from JSON with Moshi. The constructor gets one delegate adapter for
 * each value type, and both directions share them. fromJson walks the object key by key and keeps
 * each value in a local, then builds the data class once the object ends. toJson writes the
 * properties back in the same fixed key order.
 */
package au.com.velriria.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class ActionDetailJsonAdapter(moshi: Moshi) : JsonAdapter<ActionDetail>() {
    /**
     * The order of these keys fixes the indexes that selectName returns, so the branches in
     * fromJson must keep the same order. Adding or reordering a key means renumbering those
     * branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("title_type", "prepared_text",
            "entitlements", "vod_title_id", "fully_entitled", "title_in_movie_box",
            "movie_box_entitled", "movie_box_subscription_cost", "early_buy", "coming_soon",
            "allow_rental_credits", "rental_credits", "entitlement_type")

    /**
     * Only the first argument sets the type. This one String adapter serves all four string
     * fields, not just titleType.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "titleType")

    private val nullablePreparedTextAdapter: JsonAdapter<PreparedText?> = moshi.adapter(PreparedText::class.java, emptySet(), "preparedText")

    /**
     * MutableMap::class.java resolves to java.util.Map, so this asks Moshi for a Map<String,
     * DetailEntitlement> adapter.
     */
    private val nullableMapOfStringDetailEntitlementAdapter: JsonAdapter<Map<String, DetailEntitlement>?> = moshi.adapter(Types.newParameterizedType(MutableMap::class.java, String::class.java, DetailEntitlement::class.java), emptySet(), "entitlements")

    /**
     * javaObjectType asks for the boxed java.lang.Boolean, whose built-in Moshi adapter accepts
     * JSON null. All five Boolean fields use it.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType, emptySet(), "fullyEntitled")

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "rentalCredits")

    /**
     * The capacity of 34 is the exact length of "GeneratedJsonAdapter(ActionDetail)": 21 + 12 + 1
     * characters.
     */
    override fun toString(): String = StringBuilder(34)
            .append("GeneratedJsonAdapter(").append("ActionDetail").append(')')
            .toString()

    /**
     * No field is required, so a missing key leaves its local null, and it never fails for a
     * missing property. For example, {"title_type":"movie","x":1} gives titleType "movie", skips
     * "x", and leaves all else null.
     */
    override fun fromJson(reader: JsonReader): ActionDetail? {
        reader.beginObject()
        var titleType: String? = null
        var preparedText: PreparedText? = null
        var entitlements: Map<String, DetailEntitlement>? = null
        var vodTitleId: String? = null
        var fullyEntitled: Boolean? = null
        var titleInMovieBox: Boolean? = null
        var movieBoxEntitled: Boolean? = null
        var movieBoxSubscriptionCost: String? = null
        var earlyBuy: Boolean? = null
        var comingSoon: Boolean? = null
        var allowRentalCredits: Boolean? = null
        var rentalCredits: Int? = null
        var entitlementType: String? = null
        while (reader.hasNext()) {
            // If a key appears twice, the later value overwrites the earlier one.
            when (reader.selectName(options)) {
                0 -> titleType = nullableStringAdapter.fromJson(reader)
                1 -> preparedText = nullablePreparedTextAdapter.fromJson(reader)
                2 -> entitlements = nullableMapOfStringDetailEntitlementAdapter.fromJson(reader)
                3 -> vodTitleId = nullableStringAdapter.fromJson(reader)
                4 -> fullyEntitled = nullableBooleanAdapter.fromJson(reader)
                5 -> titleInMovieBox = nullableBooleanAdapter.fromJson(reader)
                6 -> movieBoxEntitled = nullableBooleanAdapter.fromJson(reader)
                7 -> movieBoxSubscriptionCost = nullableStringAdapter.fromJson(reader)
                8 -> earlyBuy = nullableBooleanAdapter.fromJson(reader)
                9 -> comingSoon = nullableBooleanAdapter.fromJson(reader)
                10 -> allowRentalCredits = nullableBooleanAdapter.fromJson(reader)
                11 -> rentalCredits = nullableIntAdapter.fromJson(reader)
                12 -> entitlementType = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // selectName does not consume an unmatched name, so the name and its value
                    // must both be skipped before hasNext is checked again.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // This must run before returning, to consume the closing brace so the caller's reader is
        // left after this object.
        reader.endObject()
        return ActionDetail(
                titleType = titleType,
                preparedText = preparedText,
                entitlements = entitlements,
                vodTitleId = vodTitleId,
                fullyEntitled = fullyEntitled,
                titleInMovieBox = titleInMovieBox,
                movieBoxEntitled = movieBoxEntitled,
                movieBoxSubscriptionCost = movieBoxSubscriptionCost,
                earlyBuy = earlyBuy,
                comingSoon = comingSoon,
                allowRentalCredits = allowRentalCredits,
                rentalCredits = rentalCredits,
                entitlementType = entitlementType
        )
    }

    override fun toJson(writer: JsonWriter, value: ActionDetail?) {
        // Null is refused here rather than written as JSON null. A caller that needs null output
        // must wrap the adapter with nullSafe().
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every key is named in turn. Whether a null property shows up as a key with null depends
        // on the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("title_type")
        nullableStringAdapter.toJson(writer, value.titleType)
        writer.name("prepared_text")
        nullablePreparedTextAdapter.toJson(writer, value.preparedText)
        writer.name("entitlements")
        nullableMapOfStringDetailEntitlementAdapter.toJson(writer, value.entitlements)
        writer.name("vod_title_id")
        nullableStringAdapter.toJson(writer, value.vodTitleId)
        writer.name("fully_entitled")
        nullableBooleanAdapter.toJson(writer, value.fullyEntitled)
        writer.name("title_in_movie_box")
        nullableBooleanAdapter.toJson(writer, value.titleInMovieBox)
        writer.name("movie_box_entitled")
        nullableBooleanAdapter.toJson(writer, value.movieBoxEntitled)
        writer.name("movie_box_subscription_cost")
        nullableStringAdapter.toJson(writer, value.movieBoxSubscriptionCost)
        writer.name("early_buy")
        nullableBooleanAdapter.toJson(writer, value.earlyBuy)
        writer.name("coming_soon")
        nullableBooleanAdapter.toJson(writer, value.comingSoon)
        writer.name("allow_rental_credits")
        nullableBooleanAdapter.toJson(writer, value.allowRentalCredits)
        writer.name("rental_credits")
        nullableIntAdapter.toJson(writer, value.rentalCredits)
        writer.name("entitlement_type")
        nullableStringAdapter.toJson(writer, value.entitlementType)
        writer.endObject()
    }
}
