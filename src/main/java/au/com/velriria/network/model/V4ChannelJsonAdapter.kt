/*
 * Converts V4Channel objects to and from JSON objects with Moshi. fromJson matches each key to its
 * index in the options table and hands the value to a delegate adapter built once in the
 * constructor. It then builds the object either directly or through Kotlin's defaults constructor,
 * which it finds by reflection and caches. toJson writes the same sixteen keys in the same order
 * through the same delegates. The options order, the when branches, the mask bit and the
 * constructor argument order must all stay in step.
 */
package au.com.velriria.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("unused")
class V4ChannelJsonAdapter(
        moshi: Moshi
) : JsonAdapter<V4Channel>() {

    /**
     * Key order fixes the indices that selectName returns and the when branches use; "number" is
     * index 10, which is why its mask bit is 0x400 (1 shl 10). Some keys differ from the property
     * names, such as back_colour for backgroundColour and device_restrictions for isRestricted.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("image", "settings", "images",
            "regions", "sources", "flags", "back_colour", "description", "epg_id", "is_4k",
            "number", "subscribed", "plans", "name", "channel_id", "device_restrictions")

    /**
     * One string delegate is shared by image, back_colour, description and name.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "image")

    private val nullableSettingAdapter: JsonAdapter<Setting?> = moshi.adapter(Setting::class.java,
            emptySet(), "settings")

    private val nullableMapOfStringV4ImageAdapter: JsonAdapter<Map<String, V4Image>?> =
            moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java,
                    V4Image::class.java), emptySet(), "images")

    /**
     * Shared by regions and plans; the element type is the boxed Integer because generic type
     * arguments cannot be primitives.
     */
    private val nullableListOfIntAdapter: JsonAdapter<List<Int>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java, Int::class.javaObjectType),
                    emptySet(), "regions")

    private val nullableListOfChannelSourceAdapter: JsonAdapter<List<ChannelSource>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java, ChannelSource::class.java),
                    emptySet(), "sources")

    /**
     * Shared by flags, epg_id and channel_id, which may be null, while number uses the separate
     * intAdapter.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
            emptySet(), "flags")

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
            moshi.adapter(Boolean::class.javaObjectType, emptySet(), "is4k")

    /**
     * Delegate for the non-null number; fromJson turns any null it yields into an error naming
     * number.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
            emptySet(), "number")

    private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java),
                    emptySet(), "isRestricted")

    @Volatile
    private var constructorRef: Constructor<V4Channel>? = null

    override fun toString(): String {
        // Capacity 31 is the length of "GeneratedJsonAdapter(V4Channel)", 20 plus 11 characters.
        return StringBuilder(31).apply {
            append("GeneratedJsonAdapter").append("(V4Channel)")
        }.toString()
    }

    /**
     * Keys may come in any order, and a repeated key keeps its last value. An absent key leaves
     * its local at null, or at 0 for number.
     */
    override fun fromJson(reader: JsonReader): V4Channel {
        // A set bit tells the defaults constructor to use the Kotlin default for that parameter.
        // All bits start set, and the only bit ever cleared is bit 10, when number is read.
        var mask0 = -1
        var image: String? = null
        var settings: Setting? = null
        var images: Map<String, V4Image>? = null
        var regions: List<Int>? = null
        var sources: List<ChannelSource>? = null
        var flags: Int? = null
        var backgroundColour: String? = null
        var description: String? = null
        var epgId: Int? = null
        var is4k: Boolean? = null
        // If number never appears, this 0 is still passed, but its set mask bit makes the
        // constructor use the declared default instead.
        var number: Int = 0
        var subscribed: Boolean? = null
        var plans: List<Int>? = null
        var name: String? = null
        var channelId: Int? = null
        var isRestricted: List<String>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // -1 means the name is not in options. Both the name and its whole value,
                    // nested content included, are skipped so the reader stays positioned on the
                    // next key.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    image = nullableStringAdapter.fromJson(reader)
                }
                1 -> {
                    settings = nullableSettingAdapter.fromJson(reader)
                }
                2 -> {
                    images = nullableMapOfStringV4ImageAdapter.fromJson(reader)
                }
                3 -> {
                    regions = nullableListOfIntAdapter.fromJson(reader)
                }
                4 -> {
                    sources = nullableListOfChannelSourceAdapter.fromJson(reader)
                }
                5 -> {
                    flags = nullableIntAdapter.fromJson(reader)
                }
                6 -> {
                    backgroundColour = nullableStringAdapter.fromJson(reader)
                }
                7 -> {
                    description = nullableStringAdapter.fromJson(reader)
                }
                8 -> {
                    epgId = nullableIntAdapter.fromJson(reader)
                }
                9 -> {
                    is4k = nullableBooleanAdapter.fromJson(reader)
                }
                10 -> {
                    // A JSON null for number is an error, not a fallback to the default.
                    number = intAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("number", "number", reader)
                    // 0x400.inv() is 0xFFFFFBFF, so after this line mask0 equals the value tested
                    // below and the direct constructor is used.
                    mask0 = mask0 and 0x400.inv()
                }
                11 -> {
                    subscribed = nullableBooleanAdapter.fromJson(reader)
                }
                12 -> {
                    plans = nullableListOfIntAdapter.fromJson(reader)
                }
                13 -> {
                    name = nullableStringAdapter.fromJson(reader)
                }
                14 -> {
                    channelId = nullableIntAdapter.fromJson(reader)
                }
                15 -> {
                    isRestricted = nullableListOfStringAdapter.fromJson(reader)
                }
            }
        }
        reader.endObject()
        // Example: with number present, mask0 is 0xFFFFFBFF and the plain constructor gets all
        // sixteen values. With number absent, mask0 stays -1 and the reflective path fills number
        // from its default.
        return if (mask0 == 0xFFFFFBFF.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            V4Channel(
                    image,
                    settings,
                    images,
                    regions,
                    sources,
                    flags,
                    backgroundColour,
                    description,
                    epgId,
                    is4k,
                    number,
                    subscribed,
                    plans,
                    name,
                    channelId,
                    isRestricted
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor (includes DefaultConstructorMarker)
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<V4Channel> = this.constructorRef ?:
            V4Channel::class.java.getDeclaredConstructor(String::class.java, Setting::class.java,
                    Map::class.java, List::class.java, List::class.java,
                    Int::class.javaObjectType, String::class.java, String::class.java,
                    Int::class.javaObjectType, Boolean::class.javaObjectType, Int::class.javaPrimitiveType,
                    Boolean::class.javaObjectType, List::class.java, String::class.java,
                    Int::class.javaObjectType, List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                    .also { this.constructorRef = it }
            // Arguments match the parameter types looked up above one for one. The trailing mask0
            // selects which defaults apply, and the marker slot is null.
            localConstructor.newInstance(
                    image,
                    settings,
                    images,
                    regions,
                    sources,
                    flags,
                    backgroundColour,
                    description,
                    epgId,
                    is4k,
                    number,
                    subscribed,
                    plans,
                    name,
                    channelId,
                    isRestricted,
                    mask0,
                    null
            )
        }
    }

    /**
     * Every key is written, in options order. Null properties reach the writer as JSON nulls,
     * which the writer may drop depending on its serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value_: V4Channel?) {
        // Only the top-level value is checked; null properties are handled by their nullable
        // delegates.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("image")
        nullableStringAdapter.toJson(writer, value_.image)
        writer.name("settings")
        nullableSettingAdapter.toJson(writer, value_.settings)
        writer.name("images")
        nullableMapOfStringV4ImageAdapter.toJson(writer, value_.images)
        writer.name("regions")
        nullableListOfIntAdapter.toJson(writer, value_.regions)
        writer.name("sources")
        nullableListOfChannelSourceAdapter.toJson(writer, value_.sources)
        writer.name("flags")
        nullableIntAdapter.toJson(writer, value_.flags)
        writer.name("back_colour")
        nullableStringAdapter.toJson(writer, value_.backgroundColour)
        writer.name("description")
        nullableStringAdapter.toJson(writer, value_.description)
        writer.name("epg_id")
        nullableIntAdapter.toJson(writer, value_.epgId)
        writer.name("is_4k")
        nullableBooleanAdapter.toJson(writer, value_.is4k)
        writer.name("number")
        intAdapter.toJson(writer, value_.number)
        writer.name("subscribed")
        nullableBooleanAdapter.toJson(writer, value_.subscribed)
        writer.name("plans")
        nullableListOfIntAdapter.toJson(writer, value_.plans)
        writer.name("name")
        nullableStringAdapter.toJson(writer, value_.name)
        writer.name("channel_id")
        nullableIntAdapter.toJson(writer, value_.channelId)
        writer.name("device_restrictions")
        nullableListOfStringAdapter.toJson(writer, value_.isRestricted)
        writer.endObject()
    }
}
