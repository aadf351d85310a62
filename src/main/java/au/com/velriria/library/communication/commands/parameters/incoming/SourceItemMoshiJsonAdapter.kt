/*
 * Reads and writes SourceItemMoshi as a JSON object of five nullable string fields. options lists
 * the JSON keys, and selectName returns each key's index in that list, which picks the matching
 * branch in fromJson. All five fields share one nullable String adapter. Keys that are absent
 * leave their field null, and unknown keys are skipped. toJson writes every key in a fixed order
 * and throws on a null SourceItemMoshi.
 */
package au.com.velriria.library.communication.commands.parameters.incoming

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

public class SourceItemMoshiJsonAdapter(moshi: Moshi) : JsonAdapter<SourceItemMoshi>() {
  public override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("SourceItemMoshi").append(')') }

  /**
   * The order here must match the when branches 0 to 4 in fromJson. For example, "path" is index 2
   * and so fills path.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("type", "label", "path", "id",
      "catalogue_tab_path")

  /**
   * The "type" argument is only a field name; this adapter is reused for label, path, id and
   * catalogueTabPath too.
   */
  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "type")

  public override fun fromJson(reader: JsonReader): SourceItemMoshi {
    var type: String? = null
    var label: String? = null
    var path: String? = null
    var id: String? = null
    var catalogueTabPath: String? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(this.options)) {
        0 -> type = this.nullableStringAdapter.fromJson(reader)
        1 -> label = this.nullableStringAdapter.fromJson(reader)
        2 -> path = this.nullableStringAdapter.fromJson(reader)
        3 -> id = this.nullableStringAdapter.fromJson(reader)
        4 -> catalogueTabPath = this.nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Skipping both the name and its value keeps the reader aligned at the next key.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return SourceItemMoshi(
        type = type,
        label = label,
        path = path,
        id = id,
        catalogueTabPath = catalogueTabPath
    )
  }

  public override fun toJson(writer: JsonWriter, value: SourceItemMoshi?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }

    writer.beginObject()
    writer.name("type")
    this.nullableStringAdapter.toJson(writer, value.type)
    writer.name("label")
    this.nullableStringAdapter.toJson(writer, value.label)
    writer.name("path")
    this.nullableStringAdapter.toJson(writer, value.path)
    writer.name("id")
    this.nullableStringAdapter.toJson(writer, value.id)
    // Written under the JSON key, not the Kotlin property name, so the output reads back through
    // options index 4.
    writer.name("catalogue_tab_path")
    this.nullableStringAdapter.toJson(writer, value.catalogueTabPath)
    writer.endObject()
  }
}
