/*
 * Converts AVCProgramData to and from a JSON object with snake_case keys using Moshi. fromJson
 * reads each known key into a local variable through a delegate adapter for its type and skips
 * unknown keys. It then builds the object in one of two ways. If all of channel_name, sub_type,
 * synopsis and title appeared, it calls the constructor directly. Otherwise it calls Kotlin's
 * synthetic defaults constructor, found by reflection and cached in constructorRef, and a bit mask
 * tells that constructor which of those four parameters to default. toJson writes every property
 * back under the same keys in the same order.
 */
package au.com.velriria.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * The Moshi instance supplies the delegate adapters below. Each one is resolved once here and
 * reused for every read and write.
 */
class AVCProgramDataJsonAdapter(
    moshi: Moshi
) : JsonAdapter<AVCProgramData>() {
    /**
     * selectName returns a key's index in this list, or -1 for any other key, so this order must
     * match the when branches in fromJson. Each index also equals that field's constructor
     * parameter position, so title at index 14 pairs with mask bit 14, 0x4000.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("asset_duration",
            "scheduled_duration", "duration", "flags", "available_assets",
            "base_item_id", "root_parent_id", "channel_name", "end_time", "id",
            "rating", "start_time", "sub_type", "synopsis", "title", "title_id",
            "type", "warning_codes")

    /**
     * Shared by every Long field: durations, ids and times. Moshi's boxed Long adapter turns a
     * JSON null into null instead of failing.
     */
    private val nullableLongAdapter: JsonAdapter<Long?> =
            moshi.adapter<Long?>(Long::class.javaObjectType, emptySet(), "assetDuration")

    /**
     * Used only for flags. rating is read through nullableIntegerAdapter, which Moshi resolves for
     * the same boxed Int type.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> =
            moshi.adapter<Int?>(Int::class.javaObjectType, emptySet(), "flags")

    /**
     * The parameterized List<AVCAvailableAsset> type lets Moshi pick an element adapter for
     * AVCAvailableAsset, which then reads each array entry.
     */
    private val nullableListOfAVCAvailableAssetAdapter:
            JsonAdapter<List<AVCAvailableAsset>?> =
            moshi.adapter<List<AVCAvailableAsset>?>(Types.newParameterizedType(List::class.java,
                    AVCAvailableAsset::class.java), emptySet(), "available_assets")

    /**
     * Serves all six String fields: channel_name, sub_type, synopsis, title, type and
     * warning_codes.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter<String?>(String::class.java, emptySet(), "channelName")

    private val nullableIntegerAdapter: JsonAdapter<Int?> =
            moshi.adapter<Int?>(Int::class.javaObjectType, emptySet(), "rating")

    @Volatile
    private var constructorRef: Constructor<AVCProgramData>? = null

    /**
     * Capacity 36 is exactly the length of the resulting text.
     */
    override fun toString(): String = buildString(36) {
        append("GeneratedJsonAdapter(").append("AVCProgramData").append(')')
    }

    /**
     * Fails in beginObject unless the reader is at a JSON object. A missing key leaves its local
     * null, a repeated key keeps the last value read, and an explicit JSON null is stored as null.
     */
    override fun fromJson(reader: JsonReader): AVCProgramData {
        var `assetDuration`: Long? = null
        var `scheduledDuration`: Long? = null
        var `duration`: Long? = null
        var `flags`: Int? = null
        var `available_assets`: List<AVCAvailableAsset>? = null
        var `baseItemId`: Long? = null
        var `rootParentId`: Long? = null
        var `channelName`: String? = null
        var `endTime`: Long? = null
        var `id`: Long? = null
        var `rating`: Int? = null
        var `startTime`: Long? = null
        var `subType`: String? = null
        var `synopsis`: String? = null
        var `title`: String? = null
        var `titleId`: Long? = null
        var `type`: String? = null
        var `warningCode`: String? = null
        // Starts with all bits set, and a set bit later tells the defaults constructor to use that
        // parameter's default. Only bits 7, 12, 13 and 14 are ever cleared here, one for each
        // defaulted field that appears.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> assetDuration = nullableLongAdapter.fromJson(reader)
                1 -> scheduledDuration = nullableLongAdapter.fromJson(reader)
                2 -> duration = nullableLongAdapter.fromJson(reader)
                3 -> flags = nullableIntAdapter.fromJson(reader)
                4 -> available_assets = nullableListOfAVCAvailableAssetAdapter.fromJson(reader)
                5 -> baseItemId = nullableLongAdapter.fromJson(reader)
                6 -> rootParentId = nullableLongAdapter.fromJson(reader)
                7 -> {
                    // Bit 7 (0x80) is cleared even when the JSON value is null, so an explicit
                    // null overrides the default instead of falling back to it.
                    channelName = nullableStringAdapter.fromJson(reader)
                    // $mask = $mask and 0xffffff7f
                    mask0 = mask0 and 0xffffff7f.toInt()
                }
                8 -> endTime = nullableLongAdapter.fromJson(reader)
                9 -> id = nullableLongAdapter.fromJson(reader)
                10 -> rating = nullableIntegerAdapter.fromJson(reader)
                11 -> startTime = nullableLongAdapter.fromJson(reader)
                12 -> {
                    // Clears bit 12 (0x1000), marking sub_type as supplied.
                    subType = nullableStringAdapter.fromJson(reader)
                    // $mask = $mask and 0xffffefff
                    mask0 = mask0 and 0xffffefff.toInt()
                }
                13 -> {
                    // Clears bit 13 (0x2000), marking synopsis as supplied.
                    synopsis = nullableStringAdapter.fromJson(reader)
                    // $mask = $mask and 0xffffdfff
                    mask0 = mask0 and 0xffffdfff.toInt()
                }
                14 -> {
                    // Clears bit 14 (0x4000), marking title as supplied.
                    title = nullableStringAdapter.fromJson(reader)
                    // $mask = $mask and 0xffffbfff
                    mask0 = mask0 and 0xffffbfff.toInt()
                }
                15 -> titleId = nullableLongAdapter.fromJson(reader)
                16 -> type = nullableStringAdapter.fromJson(reader)
                17 -> warningCode = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipValue consumes the whole value, nested objects and arrays included, so
                    // the loop resumes at the next key.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xffff8f7f is -1 with bits 7, 12, 13 and 14 cleared, reached only when all four
        // defaulted keys appeared. Example: input with only title and id leaves 0xffffbfff. The
        // reflective branch then runs, and channelName, subType and synopsis take their defaults.
        if (mask0 == 0xffff8f7f.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return AVCProgramData(
                `assetDuration` as Long?,
                `scheduledDuration` as Long?,
                `duration` as Long?,
                `flags` as Int?,
                `available_assets` as List<AVCAvailableAsset>?,
                `baseItemId` as Long?,
                `rootParentId` as Long?,
                `channelName` as String?,
                `endTime` as Long?,
                `id` as Long?,
                `rating` as Int?,
                `startTime` as Long?,
                `subType` as String?,
                `synopsis` as String?,
                `title` as String?,
                `titleId` as Long?,
                `type` as String?,
                `warningCode` as String?
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            val localConstructorRef = this.constructorRef
            // The argument types are the 18 field types in constructor order, then the int mask
            // and the marker type that Kotlin appends to a defaults constructor. Any mismatch
            // makes getDeclaredConstructor throw NoSuchMethodException.
            val localConstructor: Constructor<AVCProgramData> =
                localConstructorRef
                        ?: AVCProgramData::class.java.getDeclaredConstructor(
                Long::class.javaObjectType,
                Long::class.javaObjectType,
                Long::class.javaObjectType,
                Int::class.javaObjectType,
                List::class.java,
                Long::class.javaObjectType,
                Long::class.javaObjectType,
                String::class.java,
                Long::class.javaObjectType,
                Long::class.javaObjectType,
                Int::class.javaObjectType,
                Long::class.javaObjectType,
                String::class.java,
                String::class.java,
                String::class.java,
                Long::class.javaObjectType,
                String::class.java,
                String::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
            // Arguments follow the same order. mask0 is boxed for the varargs call, and the
            // trailing null fills the marker slot.
            return localConstructor.newInstance(
                `assetDuration`, // 0
                `scheduledDuration`, // 1
                `duration`, // 2
                `flags`, // 3
                `available_assets`, // 4
                `baseItemId`, // 5
                `rootParentId`, // 6
                `channelName`, // 7
                `endTime`, // 8
                `id`, // 9
                `rating`, // 10
                `startTime`, // 11
                `subType`, // 12
                `synopsis`, // 13
                `title`, // 14
                `titleId`, // 15
                `type`, // 16
                `warningCode`, // 17
                mask0,                  // mask0
                null                    // DefaultConstructorMarker
            )
        }
    }

    /**
     * Writes all 18 keys in options order, each through the same delegate used for reading, so
     * fromJson can read the output back. Whether a null property appears as null or is dropped
     * depends on the writer's serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value_: AVCProgramData?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("asset_duration")
        nullableLongAdapter.toJson(writer, value_.assetDuration)
        writer.name("scheduled_duration")
        nullableLongAdapter.toJson(writer, value_.scheduledDuration)
        writer.name("duration")
        nullableLongAdapter.toJson(writer, value_.duration)
        writer.name("flags")
        nullableIntAdapter.toJson(writer, value_.flags)
        writer.name("available_assets")
        nullableListOfAVCAvailableAssetAdapter.toJson(writer, value_.available_assets)
        writer.name("base_item_id")
        nullableLongAdapter.toJson(writer, value_.baseItemId)
        writer.name("root_parent_id")
        nullableLongAdapter.toJson(writer, value_.rootParentId)
        writer.name("channel_name")
        nullableStringAdapter.toJson(writer, value_.channelName)
        writer.name("end_time")
        nullableLongAdapter.toJson(writer, value_.endTime)
        writer.name("id")
        nullableLongAdapter.toJson(writer, value_.id)
        writer.name("rating")
        nullableIntegerAdapter.toJson(writer, value_.rating)
        writer.name("start_time")
        nullableLongAdapter.toJson(writer, value_.startTime)
        writer.name("sub_type")
        nullableStringAdapter.toJson(writer, value_.subType)
        writer.name("synopsis")
        nullableStringAdapter.toJson(writer, value_.synopsis)
        writer.name("title")
        nullableStringAdapter.toJson(writer, value_.title)
        writer.name("title_id")
        nullableLongAdapter.toJson(writer, value_.titleId)
        writer.name("type")
        nullableStringAdapter.toJson(writer, value_.type)
        // The JSON key is plural while the property is warningCode. fromJson reads the same key at
        // index 17.
        writer.name("warning_codes")
        nullableStringAdapter.toJson(writer, value_.warningCode)
        writer.endObject()
    }
}
