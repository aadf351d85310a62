/*
 * Maps a Household to and from a JSON object with seven recognised keys, three of which differ
 * from the property names: "isp_customer_ref" feeds ispCustomerReference, "uuid" feeds householdId
 * and "use_household_bookmarks" feeds useHouseholdBookmarks. fromJson dispatches on the index of
 * each matched key to one of three shared adapters for strings, booleans and integers. toJson
 * writes the same keys back in a fixed order through those adapters.
 */
package au.com.velriria.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class HouseholdJsonAdapter(moshi: Moshi) : JsonAdapter<Household>() {

    /**
     * Each key's position here is the number matched in fromJson, so reordering or inserting a key
     * means renumbering the when branches to match.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("pin", "isp_customer_ref", "use_household_bookmarks", "uuid",
            "status", "privacy", "postcode")
    /**
     * One String adapter serves pin, isp_customer_ref, uuid, status and postcode; the name
     * argument only labels it.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "pin")
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
            moshi.adapter(Boolean::class.javaObjectType, emptySet(), "useHouseholdBookmarks")

    /**
     * The boxed Int type lets a missing or null privacy decode to null rather than zero.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> =
            moshi.adapter(Int::class.javaObjectType, emptySet(), "privacy")


    override fun toString(): String = "GeneratedJsonAdapter(Household)"

    override fun fromJson(reader: JsonReader): Household? {
        reader.beginObject()
        // Every property starts null, so an input such as {"status":"x"} yields a Household with
        // only status set.
        var pin: String? = null
        var ispCustomerReference: String? = null
        var useHouseholdBookmarks: Boolean? = null
        var householdId: String? = null
        var status: String? = null
        var privacy: Int? = null
        var postcode: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
            0 -> pin = nullableStringAdapter.fromJson(reader)
            1 -> ispCustomerReference = nullableStringAdapter.fromJson(reader)
            2 -> useHouseholdBookmarks = nullableBooleanAdapter.fromJson(reader)
            3 -> householdId = nullableStringAdapter.fromJson(reader)
            4 -> status = nullableStringAdapter.fromJson(reader)
            5 -> privacy = nullableIntAdapter.fromJson(reader)
            6 -> postcode = nullableStringAdapter.fromJson(reader)
            -1 -> {
              // Unknown name, skip it.
              reader.skipName()
              // skipValue discards the whole value, nested objects and arrays included, so the
              // loop resumes at the next key.
              reader.skipValue()
            }
            }
        }
        reader.endObject()
        return Household(
                pin = pin,
                ispCustomerReference = ispCustomerReference,
                useHouseholdBookmarks = useHouseholdBookmarks,
                householdId = householdId,
                status = status,
                privacy = privacy,
                postcode = postcode
        )
    }

    override fun toJson(writer: JsonWriter, value_: Household?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Null properties are passed to the writer too; whether their names and nulls actually
        // appear depends on the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("pin")
        nullableStringAdapter.toJson(writer, value_.pin)
        writer.name("isp_customer_ref")
        nullableStringAdapter.toJson(writer, value_.ispCustomerReference)
        writer.name("use_household_bookmarks")
        nullableBooleanAdapter.toJson(writer, value_.useHouseholdBookmarks)
        writer.name("uuid")
        nullableStringAdapter.toJson(writer, value_.householdId)
        writer.name("status")
        nullableStringAdapter.toJson(writer, value_.status)
        writer.name("privacy")
        nullableIntAdapter.toJson(writer, value_.privacy)
        writer.name("postcode")
        nullableStringAdapter.toJson(writer, value_.postcode)
        writer.endObject()
    }
}
