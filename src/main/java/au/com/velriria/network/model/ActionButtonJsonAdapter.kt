/*
 * Reads and writes ActionButton as a JSON object with Moshi's streaming API. One adapter per value
 * type is built in the constructor and shared by every field of that type, so the fifteen fields
 * go through six adapters. fromJson fills local variables key by key and constructs the button
 * after endObject. toJson emits all fifteen keys in declaration order.
 */
package au.com.velriria.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ActionButtonJsonAdapter(moshi: Moshi) : JsonAdapter<ActionButton>() {

    /**
     * Each string's position is the index selectName returns and the when branches depend on.
     * Inserting a key anywhere but the end shifts every later branch.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("type", "is_primary", "prepared_text", "rental_credits", "buy_only", "rent_only", "way_to_watch", "entitled", "title_in_movie_box", "movie_box_entitled", "movie_box_subscription_cost", "entitlement_expiry", "coming_soon", "rent_from", "buy_from")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet<Annotation>(), "type")

    /**
     * javaObjectType requests the boxed java.lang.Boolean, whose standard Moshi adapter reads JSON
     * null as null, while the primitive adapter would throw on null. The same holds for the Int
     * and Long adapters below.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType, emptySet<Annotation>(), "isPrimary")

    /**
     * This adapter is resolved through the same Moshi instance, so the nested value is decoded by
     * whatever adapter that instance holds for PreparedText.
     */
    private val nullablePreparedTextAdapter: JsonAdapter<PreparedText?> = moshi.adapter(PreparedText::class.java, emptySet<Annotation>(), "preparedText")

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet<Annotation>(), "rentalCredits")

    private val nullableActionWayToWatchAdapter: JsonAdapter<ActionWayToWatch?> = moshi.adapter(ActionWayToWatch::class.java, emptySet<Annotation>(), "wayToWatch")

    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType, emptySet<Annotation>(), "entitlementExpiry")

    override fun fromJson(reader: JsonReader): ActionButton {
        // Every local starts as null, so a key missing from the input leaves that property null. A
        // key that appears twice overwrites the earlier value.
        var type: String? = null
        var isPrimary: Boolean? = null
        var preparedText: PreparedText? = null
        var rentalCredits: Int? = null
        var buyOnly: Boolean? = null
        var rentOnly: Boolean? = null
        var wayToWatch: ActionWayToWatch? = null
        var entitled: Boolean? = null
        var titleInMovieBox: Boolean? = null
        var movieBoxEntitled: Boolean? = null
        var movieBoxSubscriptionCost: String? = null
        var entitlementExpiry: Long? = null
        var comingSoon: Boolean? = null
        var rentFrom: Long? = null
        var buyFrom: Long? = null

        // Throws if the next token does not open an object, so a JSON array or scalar fails here
        // before any field is read.
        reader.beginObject()
        while (reader.hasNext()) {
            // For {"type":"buy","rent_from":5}, selectName returns 0 and then 13. That gives type
            // "buy" and rentFrom 5, and the other thirteen properties stay null.
            when (reader.selectName(options)) {
                0 -> type = nullableStringAdapter.fromJson(reader)
                1 -> isPrimary = nullableBooleanAdapter.fromJson(reader)
                2 -> preparedText = nullablePreparedTextAdapter.fromJson(reader)
                3 -> rentalCredits = nullableIntAdapter.fromJson(reader)
                4 -> buyOnly = nullableBooleanAdapter.fromJson(reader)
                5 -> rentOnly = nullableBooleanAdapter.fromJson(reader)
                6 -> wayToWatch = nullableActionWayToWatchAdapter.fromJson(reader)
                7 -> entitled = nullableBooleanAdapter.fromJson(reader)
                8 -> titleInMovieBox = nullableBooleanAdapter.fromJson(reader)
                9 -> movieBoxEntitled = nullableBooleanAdapter.fromJson(reader)
                10 -> movieBoxSubscriptionCost = nullableStringAdapter.fromJson(reader)
                11 -> entitlementExpiry = nullableLongAdapter.fromJson(reader)
                12 -> comingSoon = nullableBooleanAdapter.fromJson(reader)
                13 -> rentFrom = nullableLongAdapter.fromJson(reader)
                14 -> buyFrom = nullableLongAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // Consumes the closing brace so the caller's reader continues after this object.
        reader.endObject()

        return ActionButton(
            type = type,
            isPrimary = isPrimary,
            preparedText = preparedText,
            rentalCredits = rentalCredits,
            buyOnly = buyOnly,
            rentOnly = rentOnly,
            wayToWatch = wayToWatch,
            entitled = entitled,
            titleInMovieBox = titleInMovieBox,
            movieBoxEntitled = movieBoxEntitled,
            movieBoxSubscriptionCost = movieBoxSubscriptionCost,
            entitlementExpiry = entitlementExpiry,
            comingSoon = comingSoon,
            rentFrom = rentFrom,
            buyFrom = buyFrom,
        )
    }

    override fun toJson(writer: JsonWriter, value_: ActionButton?) {
        // Callers that may hold null must wrap this adapter with nullSafe(), which writes the JSON
        // null itself.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        // Every key is written even when its value is null. The JsonWriter then either emits null
        // or drops the pair, depending on its serializeNulls setting.
        writer.beginObject()
        writer.name("type")
        nullableStringAdapter.toJson(writer, value_.type)
        writer.name("is_primary")
        nullableBooleanAdapter.toJson(writer, value_.isPrimary)
        writer.name("prepared_text")
        nullablePreparedTextAdapter.toJson(writer, value_.preparedText)
        writer.name("rental_credits")
        nullableIntAdapter.toJson(writer, value_.rentalCredits)
        writer.name("buy_only")
        nullableBooleanAdapter.toJson(writer, value_.buyOnly)
        writer.name("rent_only")
        nullableBooleanAdapter.toJson(writer, value_.rentOnly)
        writer.name("way_to_watch")
        nullableActionWayToWatchAdapter.toJson(writer, value_.wayToWatch)
        writer.name("entitled")
        nullableBooleanAdapter.toJson(writer, value_.entitled)
        writer.name("title_in_movie_box")
        nullableBooleanAdapter.toJson(writer, value_.titleInMovieBox)
        writer.name("movie_box_entitled")
        nullableBooleanAdapter.toJson(writer, value_.movieBoxEntitled)
        writer.name("movie_box_subscription_cost")
        nullableStringAdapter.toJson(writer, value_.movieBoxSubscriptionCost)
        writer.name("entitlement_expiry")
        nullableLongAdapter.toJson(writer, value_.entitlementExpiry)
        writer.name("coming_soon")
        nullableBooleanAdapter.toJson(writer, value_.comingSoon)
        writer.name("rent_from")
        nullableLongAdapter.toJson(writer, value_.rentFrom)
        writer.name("buy_from")
        nullableLongAdapter.toJson(writer, value_.buyFrom)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(ActionButton)"
}
