/*
 * Reads and writes Isp objects as JSON for Moshi. fromJson keeps one local per property and fills
 * them as keys arrive in any order. It skips unknown keys and builds the Isp once the object
 * closes. toJson emits all eight keys in a fixed order. The options list, the when branches and
 * the names written in toJson must stay aligned, because a key's position in the list is the
 * branch index it selects.
 */
package au.com.velriria.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class IspJsonAdapter(
        moshi: Moshi
) : JsonAdapter<Isp>() {
    /**
     * Position decides the branch: "eula_url" sits at index 6, so selectName returns 6 and the
     * value lands in eulaUrl.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("mobile_hls_vod_cdn_url", "name",
            "mobile_hls_cdn_url", "hls_vcas_url", "mobile_hls_vcas_url", "isp_authentication_url",
            "eula_url", "purchase_disabled")
    /**
     * One string adapter serves all seven string properties; only the Boolean property needs
     * another.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "hlsVodCdnUrl")
    /**
     * javaObjectType asks for the boxed Boolean so a JSON null can be carried; the primitive type
     * could not hold it.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
            moshi.adapter(Boolean::class.javaObjectType, emptySet(), "purchaseDisabled")

    override fun fromJson(reader: JsonReader): Isp {
        var hlsVodCdnUrl: String? = null
        var name: String? = null
        var hlsCdnUrl: String? = null
        var hlsVCASUrl: String? = null
        var mobileHlsVCASUrl: String? = null
        var ispAuthenticationUrl: String? = null
        var eulaUrl: String? = null
        var purchaseDisabled: Boolean? = null
        // Throws if the next token is not an object, so a top-level array or string fails here.
        reader.beginObject()
        loop@while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> hlsVodCdnUrl = nullableStringAdapter.fromJson(reader)
                1 -> name = nullableStringAdapter.fromJson(reader)
                2 -> hlsCdnUrl = nullableStringAdapter.fromJson(reader)
                3 -> hlsVCASUrl = nullableStringAdapter.fromJson(reader)
                4 -> mobileHlsVCASUrl = nullableStringAdapter.fromJson(reader)
                5 -> ispAuthenticationUrl = nullableStringAdapter.fromJson(reader)
                6 -> eulaUrl = nullableStringAdapter.fromJson(reader)
                7 -> purchaseDisabled = nullableBooleanAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return Isp(
                hlsVodCdnUrl = hlsVodCdnUrl,
                name = name,
                hlsCdnUrl = hlsCdnUrl,
                hlsVCASUrl = hlsVCASUrl,
                mobileHlsVCASUrl = mobileHlsVCASUrl,
                ispAuthenticationUrl = ispAuthenticationUrl,
                eulaUrl = eulaUrl,
                purchaseDisabled = purchaseDisabled
        )
    }

    override fun toJson(writer: JsonWriter, value_: Isp?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Names are written even for null fields; whether a null value reaches the output depends
        // on the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("mobile_hls_vod_cdn_url")
        nullableStringAdapter.toJson(writer, value_.hlsVodCdnUrl)
        writer.name("name")
        nullableStringAdapter.toJson(writer, value_.name)
        writer.name("mobile_hls_cdn_url")
        nullableStringAdapter.toJson(writer, value_.hlsCdnUrl)
        writer.name("hls_vcas_url")
        nullableStringAdapter.toJson(writer, value_.hlsVCASUrl)
        writer.name("mobile_hls_vcas_url")
        nullableStringAdapter.toJson(writer, value_.mobileHlsVCASUrl)
        writer.name("isp_authentication_url")
        nullableStringAdapter.toJson(writer, value_.ispAuthenticationUrl)
        writer.name("eula_url")
        nullableStringAdapter.toJson(writer, value_.eulaUrl)
        writer.name("purchase_disabled")
        nullableBooleanAdapter.toJson(writer, value_.purchaseDisabled)
        writer.endObject()
    }

    /**
     * The capacity 25 is the exact length: 21 characters of prefix, 3 for "Isp" and 1 for the
     * closing parenthesis.
     */
    override fun toString(): String = buildString(25) {
        append("GeneratedJsonAdapter(").append("Isp").append(')')
    }
}
