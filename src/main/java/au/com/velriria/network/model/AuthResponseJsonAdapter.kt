/*
 * Reads and writes AuthResponse JSON through Moshi, using one delegate adapter per property type
 * that the constructor fetches once from the given Moshi instance. fromJson turns each key into an
 * index with the options table, stores the decoded value in a local and builds AuthResponse after
 * the closing brace. toJson writes all thirteen keys in the same order as that table. Only
 * "__meta__" is required: a null value or a missing key throws, while the other properties may be
 * null or absent and unknown keys are skipped.
 */
package au.com.velriria.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class AuthResponseJsonAdapter(moshi: Moshi) : JsonAdapter<AuthResponse>() {
    /**
     * Each key's position is the index selectName returns, so this order must match the when
     * branches in fromJson (for example "free_vod_count" is 8); inserting or moving a key without
     * renumbering those branches stores values in the wrong fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("__meta__",
        "isp",
        "release",
        "terminals",
        "plans",
        "subscriptions",
        "household",
        "entitlements",
        "free_vod_count",
        "free_episode_count",
        "catalogue",
        "cookie",
        "catalogue_menu_mapping")

    /**
     * Typed as non-nullable AuthenticateMeta, so a JSON null under "__meta__" is rejected in
     * fromJson. The last argument of each adapter call names the property in Moshi's lookup error
     * messages.
     */
    private val authenticateMetaAdapter: JsonAdapter<AuthenticateMeta> =
        moshi.adapter<AuthenticateMeta>(AuthenticateMeta::class.java, emptySet(), "meta")

    private val ispAdapter: JsonAdapter<Isp?> = moshi.adapter<Isp?>(Isp::class.java, emptySet(),
        "isp")

    private val releaseAdapter: JsonAdapter<Release?> =
        moshi.adapter<Release?>(Release::class.java, emptySet(), "release")

    /**
     * Types.newParameterizedType builds List<Terminals> as a reflective type, since a class
     * literal alone loses the element type and Moshi could not choose the Terminals adapter for
     * the items.
     */
    private val terminalsAdapter: JsonAdapter<List<Terminals>?> =
        moshi.adapter<List<Terminals>?>(Types.newParameterizedType(List::class.java,
            Terminals::class.java), emptySet(), "terminals")

    private val plansAdapter: JsonAdapter<Map<String, AuthPlan>?> =
        moshi.adapter<Map<String, AuthPlan>?>(Types.newParameterizedType(Map::class.java,
            String::class.java, AuthPlan::class.java), emptySet(), "plans")

    private val subscriptionsAdapter: JsonAdapter<Map<String, AuthSubscription>?> =
        moshi.adapter<Map<String, AuthSubscription>?>(Types.newParameterizedType(Map::class.java,
            String::class.java, AuthSubscription::class.java), emptySet(), "subscriptions")

    private val householdAdapter: JsonAdapter<Household?> =
        moshi.adapter<Household?>(Household::class.java, emptySet(), "household")

    private val entitlementsAdapter: JsonAdapter<Map<String, AuthEntitlement>?> =
        moshi.adapter<Map<String, AuthEntitlement>?>(Types.newParameterizedType(Map::class.java,
            String::class.java, AuthEntitlement::class.java), emptySet(), "entitlements")

    /**
     * Uses the boxed Integer type so a JSON null decodes to null instead of failing as a primitive
     * would; this one adapter serves both free_vod_count and free_episode_count.
     */
    private val intAdapter: JsonAdapter<Int?> = moshi.adapter<Int?>(Int::class.javaObjectType,
        emptySet(), "freeVodCount")

    private val catalogueAdapter: JsonAdapter<AuthCatalogue?> =
        moshi.adapter<AuthCatalogue?>(AuthCatalogue::class.java, emptySet(), "catalogue")

    private val stringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
        emptySet(), "cookie")

    private val catalogueMenuMappingAdapter: JsonAdapter<CatalogueMenuMapping?> =
        moshi.adapter<CatalogueMenuMapping?>(CatalogueMenuMapping::class.java,
            emptySet(), "catalogueMenuMapping")

    /**
     * Capacity 34 is the exact output length: 21 characters of "GeneratedJsonAdapter(", 12 of
     * "AuthResponse" and 1 for the parenthesis.
     */
    override fun toString(): String {
        return buildString(34) {
            append("GeneratedJsonAdapter(").append("AuthResponse").append(')')
        }
    }

    /**
     * Every local starts null, so a key absent from the JSON leaves its property null; a key that
     * appears twice keeps its later value.
     */
    override fun fromJson(reader: JsonReader): AuthResponse {
        var meta: AuthenticateMeta? = null
        var isp: Isp? = null
        var release: Release? = null
        var terminals: List<Terminals>? = null
        var plans: Map<String, AuthPlan>? = null
        var subscriptions: Map<String, AuthSubscription>? = null
        var household: Household? = null
        var entitlements: Map<String, AuthEntitlement>? = null
        var freeVodCount: Int? = null
        var freeEpisodeCount: Int? = null
        var catalogue: AuthCatalogue? = null
        var cookie: String? = null
        var catalogueMenuMapping: CatalogueMenuMapping? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A "__meta__" key that is present but null fails here, as soon as it is read.
                0 -> meta = authenticateMetaAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("meta", "__meta__", reader)
                1 -> isp = ispAdapter.fromJson(reader)
                2 -> release = releaseAdapter.fromJson(reader)
                3 -> terminals = terminalsAdapter.fromJson(reader)
                4 -> plans = plansAdapter.fromJson(reader)
                5 -> subscriptions = subscriptionsAdapter.fromJson(reader)
                6 -> household = householdAdapter.fromJson(reader)
                7 -> entitlements = entitlementsAdapter.fromJson(reader)
                8 -> freeVodCount = intAdapter.fromJson(reader)
                9 -> freeEpisodeCount = intAdapter.fromJson(reader)
                10 -> catalogue = catalogueAdapter.fromJson(reader)
                11 -> cookie = stringAdapter.fromJson(reader)
                12 -> catalogueMenuMapping = catalogueMenuMappingAdapter.fromJson(reader)
                -1 -> {
                    // An unrecognised key must have both its name and its value consumed so the
                    // reader sits on the next key when hasNext is checked again.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // An absent "__meta__" can only be detected after every key is read, so the
        // missing-property error is raised here rather than in the loop.
        return AuthResponse(
            meta = meta ?: throw Util.missingProperty("meta", "__meta__", reader),
            isp = isp,
            release = release,
            terminals = terminals,
            plans = plans,
            subscriptions = subscriptions,
            household = household,
            entitlements = entitlements,
            freeVodCount = freeVodCount,
            freeEpisodeCount = freeEpisodeCount,
            catalogue = catalogue,
            cookie = cookie,
            catalogueMenuMapping = catalogueMenuMapping
        )
    }

    override fun toJson(writer: JsonWriter, value_: AuthResponse?) {
        // A null AuthResponse is refused instead of being written as JSON null.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Keys are written even when the property is null; the delegate receives null and the
        // writer's null-serialisation setting decides whether the key stays in the output.
        writer.name("__meta__")
        authenticateMetaAdapter.toJson(writer, value_.meta)
        writer.name("isp")
        ispAdapter.toJson(writer, value_.isp)
        writer.name("release")
        releaseAdapter.toJson(writer, value_.release)
        writer.name("terminals")
        terminalsAdapter.toJson(writer, value_.terminals)
        writer.name("plans")
        plansAdapter.toJson(writer, value_.plans)
        writer.name("subscriptions")
        subscriptionsAdapter.toJson(writer, value_.subscriptions)
        writer.name("household")
        householdAdapter.toJson(writer, value_.household)
        writer.name("entitlements")
        entitlementsAdapter.toJson(writer, value_.entitlements)
        writer.name("free_vod_count")
        intAdapter.toJson(writer, value_.freeVodCount)
        writer.name("free_episode_count")
        intAdapter.toJson(writer, value_.freeEpisodeCount)
        writer.name("catalogue")
        catalogueAdapter.toJson(writer, value_.catalogue)
        writer.name("cookie")
        stringAdapter.toJson(writer, value_.cookie)
        writer.name("catalogue_menu_mapping")
        catalogueMenuMappingAdapter.toJson(writer, value_.catalogueMenuMapping)
        writer.endObject()
    }
}
