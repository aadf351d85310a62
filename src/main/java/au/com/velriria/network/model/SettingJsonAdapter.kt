/*
 * Maps Setting to and from a JSON object with seven keys through Moshi. fromJson matches names
 * against a fixed options list and sends each value either to one shared nullable String adapter
 * or, for resetTimelineAfterExit, to a nullable Long adapter. It then builds Setting from whatever
 * was found. toJson writes all seven keys back in the same order.
 */
package au.com.velriria.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class SettingJsonAdapter(
  moshi: Moshi
) : JsonAdapter<Setting>() {
  /**
   * This order fixes the selectName indices 0 through 6 used in fromJson; fast_channel is the only
   * snake_case key, and it fills fastChannel.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("skipBroadcastAlignment",
      "allowItemResume",
      "resetTimelineAfterExit",
      "isThirdPartyAVC",
      "shortFormPresentation",
      "shortFormDetailsMobile",
      "fast_channel")

  /**
   * One instance serves all six String fields, even though it is labelled with the first field's
   * name.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "skipBroadcastAlignment")

  /**
   * The boxed java.lang.Long class lets this adapter produce and accept null.
   */
  private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType, emptySet(),
      "resetTimelineAfterExit")

  /**
   * 29 is the exact length of GeneratedJsonAdapter(Setting), which is 21 plus 7 plus 1.
   */
  override fun toString(): String = buildString(29) {
      append("GeneratedJsonAdapter(").append("Setting").append(')')
    }

  override fun fromJson(reader: JsonReader): Setting {
    var skipBroadcastAlignment: String? = null
    var allowItemResume: String? = null
    var resetTimelineAfterExit: Long? = null
    var isThirdPartyAVC: String? = null
    var shortFormPresentation: String? = null
    var shortFormDetailsMobile: String? = null
    var fastChannel: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // A key missing from the input leaves its field null. Unknown keys are skipped along with
      // their values, and a repeated key keeps its last value.
      when (reader.selectName(options)) {
        0 -> skipBroadcastAlignment = nullableStringAdapter.fromJson(reader)
        1 -> allowItemResume = nullableStringAdapter.fromJson(reader)
        2 -> resetTimelineAfterExit = nullableLongAdapter.fromJson(reader)
        3 -> isThirdPartyAVC = nullableStringAdapter.fromJson(reader)
        4 -> shortFormPresentation = nullableStringAdapter.fromJson(reader)
        5 -> shortFormDetailsMobile = nullableStringAdapter.fromJson(reader)
        6 -> fastChannel = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return Setting(
        skipBroadcastAlignment = skipBroadcastAlignment,
        allowItemResume = allowItemResume,
        resetTimelineAfterExit = resetTimelineAfterExit,
        isThirdPartyAVC = isThirdPartyAVC,
        shortFormPresentation = shortFormPresentation,
        shortFormDetailsMobile = shortFormDetailsMobile,
        fastChannel = fastChannel
    )
  }

  override fun toJson(writer: JsonWriter, value: Setting?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    // Every key is written even when its value is null; whether those pairs appear in the output
    // depends on the writer's serializeNulls setting.
    writer.name("skipBroadcastAlignment")
    nullableStringAdapter.toJson(writer, value.skipBroadcastAlignment)
    writer.name("allowItemResume")
    nullableStringAdapter.toJson(writer, value.allowItemResume)
    writer.name("resetTimelineAfterExit")
    nullableLongAdapter.toJson(writer, value.resetTimelineAfterExit)
    writer.name("isThirdPartyAVC")
    nullableStringAdapter.toJson(writer, value.isThirdPartyAVC)
    writer.name("shortFormPresentation")
    nullableStringAdapter.toJson(writer, value.shortFormPresentation)
    writer.name("shortFormDetailsMobile")
    nullableStringAdapter.toJson(writer, value.shortFormDetailsMobile)
    writer.name("fast_channel")
    nullableStringAdapter.toJson(writer, value.fastChannel)
    writer.endObject()
  }
}
