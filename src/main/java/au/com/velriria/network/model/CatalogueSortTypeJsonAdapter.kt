/*
 * Converts CatalogueSortType to and from a two-key JSON object, with one nullable string adapter
 * serving both keys. A missing key or a JSON null leaves the property null, and unknown keys are
 * skipped.
 */
package au.com.velriria.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class CatalogueSortTypeJsonAdapter(moshi: Moshi) : JsonAdapter<CatalogueSortType>() {
  /**
   * Index 0 is title and index 1 is sort_id, matching the when branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("title", "sort_id")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "title")

  override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("CatalogueSortType").append(')')
  }

  override fun fromJson(reader: JsonReader): CatalogueSortType {
    var title: String? = null
    var sortId: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> title = nullableStringAdapter.fromJson(reader)
        1 -> sortId = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Skips the unmatched name and its value so that the loop resumes on the next key.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return CatalogueSortType(
        title = title,
        sortId = sortId
    )
  }

  override fun toJson(writer: JsonWriter, value: CatalogueSortType?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("title")
    nullableStringAdapter.toJson(writer, value.title)
    // The Kotlin property sortId is written under the JSON name sort_id, the same name it is read
    // from.
    writer.name("sort_id")
    nullableStringAdapter.toJson(writer, value.sortId)
    writer.endObject()
  }
}
