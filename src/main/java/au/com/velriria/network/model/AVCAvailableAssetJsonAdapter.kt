/*
 * Converts AVCAvailableAsset to and from a JSON object through Moshi, handing each field to a
 * nullable String, Long or Boolean adapter taken from the Moshi instance at construction. fromJson
 * matches keys by their position in options and records in a bit mask which defaulted properties
 * appeared. That mask chooses between the plain constructor and a cached reflective constructor
 * that fills in defaults. toJson writes the seven keys in a fixed order.
 */
package au.com.velriria.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class AVCAvailableAssetJsonAdapter(
  moshi: Moshi
) : JsonAdapter<AVCAvailableAsset>() {
  /**
   * The order of these keys fixes the index that selectName returns, so the when branches in
   * fromJson must stay aligned with it: content_format is 0 and type is 6.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("content_format", "duration", "id",
      "is_hls", "path", "title_id", "type")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter<String?>(String::class.java, emptySet(), "contentFormat")

  private val nullableLongAdapter: JsonAdapter<Long?> =
      moshi.adapter<Long?>(Long::class.javaObjectType, emptySet(), "duration")

  private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
      moshi.adapter<Boolean?>(Boolean::class.javaObjectType, emptySet(), "isHls")

  /**
   * Caches the reflective constructor after its first lookup; volatile lets other threads see the
   * stored reference, and a race only repeats the lookup.
   */
  @Volatile
  private var constructorRef: Constructor<AVCAvailableAsset>? = null

  override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("AVCAvailableAsset").append(')')
    }

  override fun fromJson(reader: JsonReader): AVCAvailableAsset {
    var contentFormat: String? = null
    var duration: Long? = null
    var id: Long? = null
    var isHls: Boolean? = null
    var path: String? = null
    var titleId: Long? = null
    var type: String? = null
    // Starts with every bit set; bits 0, 4 and 6 match the parameter positions of contentFormat,
    // path and type, the three properties with defaults, and each bit is cleared once its key is
    // read.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          contentFormat = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> duration = nullableLongAdapter.fromJson(reader)
        2 -> id = nullableLongAdapter.fromJson(reader)
        3 -> isHls = nullableBooleanAdapter.fromJson(reader)
        4 -> {
          path = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> titleId = nullableLongAdapter.fromJson(reader)
        6 -> {
          type = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffbf.toInt()
        }
        -1 -> {
          // Unknown keys are skipped together with their values, so extra fields in the payload do
          // not stop parsing.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xffffffae is -1 with bits 0, 4 and 6 cleared, so this holds only when all three defaulted
    // keys were present; if path is absent, the mask ends as 0xffffffbe and the reflective branch
    // runs.
    if (mask0 == 0xffffffae.toInt()) {
      return AVCAvailableAsset(
        contentFormat = contentFormat,
        duration = duration,
        id = id,
        isHls = isHls,
        path = path,
        titleId = titleId,
        type = type
      )
    } else {
      // Kotlin's default-argument constructor takes the seven values, then the mask and a marker;
      // each set bit makes it use that parameter's default.
      val localConstructor: Constructor<AVCAvailableAsset> = this.constructorRef ?:
          AVCAvailableAsset::class.java.getDeclaredConstructor(String::class.java,
          Long::class.javaObjectType, Long::class.javaObjectType, Boolean::class.javaObjectType,
          String::class.java, Long::class.javaObjectType, String::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      return localConstructor.newInstance(contentFormat, duration, id, isHls, path, titleId, type,
          mask0, null)
    }
  }

  override fun toJson(writer: JsonWriter, value_: AVCAvailableAsset?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("content_format")
    nullableStringAdapter.toJson(writer, value_.contentFormat)
    writer.name("duration")
    nullableLongAdapter.toJson(writer, value_.duration)
    writer.name("id")
    nullableLongAdapter.toJson(writer, value_.id)
    writer.name("is_hls")
    nullableBooleanAdapter.toJson(writer, value_.isHls)
    writer.name("path")
    nullableStringAdapter.toJson(writer, value_.path)
    writer.name("title_id")
    nullableLongAdapter.toJson(writer, value_.titleId)
    writer.name("type")
    nullableStringAdapter.toJson(writer, value_.type)
    writer.endObject()
  }
}
