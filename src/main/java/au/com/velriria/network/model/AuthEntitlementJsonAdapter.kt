/*
 * Converts AuthEntitlement objects to and from JSON objects by handing each field to a Moshi
 * adapter. Each field adapter is looked up from the given Moshi when this adapter is constructed,
 * so a missing type fails there rather than during parsing. Reading matches each key against a
 * fixed option table, keeps each decoded value in a local and builds the object after the closing
 * brace. Writing emits the same seven keys in the same order.
 */
package au.com.velriria.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

/**
 * [JsonAdapter] for [AuthEntitlement].
 */
class AuthEntitlementJsonAdapter(moshi: Moshi) : JsonAdapter<AuthEntitlement>() {

    /**
     * Position in this list is the index selectName returns: title_id is 0 through price_rule at
     * 6, matching the when branches in fromJson, so adding or reordering a key means renumbering
     * those branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
            "title_id",
            "state",
            "children",
            "including",
            "created",
            "activated",
            "price_rule")

    /**
     * Shared by titleId and state, so changing it affects both fields.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "titleId")

    /**
     * Nested entitlements decode through whatever adapter this Moshi returns for AuthEntitlement,
     * so children can nest to any depth.
     */
    private val nullableMapOfStringAuthEntitlementAdapter:
            JsonAdapter<Map<String, AuthEntitlement>?> = moshi.adapter(Types.newParameterizedType(
            Map::class.java, String::class.java, AuthEntitlement::class.java), emptySet(),
            "children")

    private val nullableListOfStringAdapter: JsonAdapter<List<String>?> = moshi.adapter(
            Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
            "including")

    /**
     * Shared by created and activated.
     */
    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
            emptySet(), "created")

    private val nullableAuthPriceRuleAdapter: JsonAdapter<AuthPriceRule?> =
            moshi.adapter(AuthPriceRule::class.java, emptySet(), "priceRule")

    override fun toString(): String = "GeneratedJsonAdapter(AuthEntitlement)"

    override fun fromJson(reader: JsonReader): AuthEntitlement {
        reader.beginObject()
        var titleId: String? = null
        var state: String? = null
        var children: Map<String, AuthEntitlement>? = null
        var including: List<String>? = null
        var created: Long? = null
        var activated: Long? = null
        var priceRule: AuthPriceRule? = null
        // Keys may arrive in any order, a key that never appears leaves its local null, and a
        // repeated key keeps its last value. For {"title_id":"a","extra":1}, titleId becomes "a",
        // extra is skipped and the other six fields are null.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> titleId = nullableStringAdapter.fromJson(reader)
                1 -> state = nullableStringAdapter.fromJson(reader)
                2 -> children = nullableMapOfStringAuthEntitlementAdapter.fromJson(reader)
                3 -> including = nullableListOfStringAdapter.fromJson(reader)
                4 -> created = nullableLongAdapter.fromJson(reader)
                5 -> activated = nullableLongAdapter.fromJson(reader)
                6 -> priceRule = nullableAuthPriceRuleAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipValue must follow skipName so the reader lands on the next key even when
                    // the unknown value is a nested object or array.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The object is built only after the whole JSON object is consumed, so every field has its
        // final value at construction.
        return AuthEntitlement(
                titleId = titleId,
                state = state,
                children = children,
                including = including,
                created = created,
                activated = activated,
                priceRule = priceRule)
    }

    override fun toJson(writer: JsonWriter, value_: AuthEntitlement?) {
        // A null entitlement throws here instead of writing JSON null; callers that need nulls
        // wrap the adapter with nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable " +
                    "values.")
        }
        // All seven keys are written in the same order as options, and null values are still
        // passed to their adapters.
        writer.beginObject()
        writer.name("title_id")
        nullableStringAdapter.toJson(writer, value_.titleId)
        writer.name("state")
        nullableStringAdapter.toJson(writer, value_.state)
        writer.name("children")
        nullableMapOfStringAuthEntitlementAdapter.toJson(writer, value_.children)
        writer.name("including")
        nullableListOfStringAdapter.toJson(writer, value_.including)
        writer.name("created")
        nullableLongAdapter.toJson(writer, value_.created)
        writer.name("activated")
        nullableLongAdapter.toJson(writer, value_.activated)
        writer.name("price_rule")
        nullableAuthPriceRuleAdapter.toJson(writer, value_.priceRule)
        writer.endObject()
    }
}
