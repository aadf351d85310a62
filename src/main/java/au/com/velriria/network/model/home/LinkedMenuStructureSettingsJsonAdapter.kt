/*
 * Converts LinkedMenuStructureSettings to and from a JSON object with Moshi. fromJson matches each
 * name against the options table, parses both known values through one shared nullable-string
 * adapter, and skips any other name. A key that never appears leaves its field null. toJson emits
 * the two names in a fixed order, each followed by its value from the same string adapter.
 */
package au.com.velriria.network.model.home

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class LinkedMenuStructureSettingsJsonAdapter(
  moshi: Moshi
) : JsonAdapter<LinkedMenuStructureSettings>() {
  /**
   * The index of each name here is the number fromJson switches on, so reordering these names
   * swaps which field receives which value.
   */
  private val options: JsonReader.Options =
      JsonReader.Options.of("capability_include_if_all", "displayNoHeading")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "capabilityIncludeIfAll")

  override fun toString(): String = buildString(49) {
      append("GeneratedJsonAdapter(").append("LinkedMenuStructureSettings").append(')') }

  override fun fromJson(reader: JsonReader): LinkedMenuStructureSettings {
    var capabilityIncludeIfAll: String? = null
    var displayNoHeading: String? = null

    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns the position in options, or -1 for a name not in it.
      when (reader.selectName(options)) {
        // If a key repeats, the later value overwrites the earlier one.
        0 -> capabilityIncludeIfAll = nullableStringAdapter.fromJson(reader)
        1 -> displayNoHeading = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return LinkedMenuStructureSettings(
        capabilityIncludeIfAll = capabilityIncludeIfAll,
        displayNoHeading = displayNoHeading
    )
  }

  override fun toJson(writer: JsonWriter, value_: LinkedMenuStructureSettings?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("capability_include_if_all")
    nullableStringAdapter.toJson(writer, value_.capabilityIncludeIfAll)
    writer.name("displayNoHeading")
    nullableStringAdapter.toJson(writer, value_.displayNoHeading)
    writer.endObject()
  }
}
