/*
 * Converts EPGDetails to and from JSON, passing each field to an adapter taken from the Moshi
 * instance at construction. Reading walks the object once and matches keys against a fixed options
 * table. It builds the result only after the object closes, so both keys must be present with
 * non-null values. Writing emits the two keys in a fixed order.
 */
package au.com.velriria.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

internal class EPGDetailsJsonAdapter(moshi: Moshi) : JsonAdapter<EPGDetails>() {
  /**
   * The index order here sets the numbers matched in fromJson: 0 is "__meta__" and 1 is
   * "programs".
   */
  private val options: JsonReader.Options = JsonReader.Options.of("__meta__", "programs")

  private val metaAdapter: JsonAdapter<EPGDetailMeta> = moshi.adapter<EPGDetailMeta>(EPGDetailMeta::class.java,
      emptySet(), "meta")

  private val programsAdapter: JsonAdapter<Map<String, ProgramDetail>> =
      moshi.adapter<Map<String, ProgramDetail>>(Types.newParameterizedType(Map::class.java, String::class.java,
      ProgramDetail::class.java), emptySet(), "programs")

  override fun toString(): String = buildString(32) {
      append("GeneratedJsonAdapter(").append("EPGDetails").append(')')
    }

  override fun fromJson(reader: JsonReader): EPGDetails {
    var meta: EPGDetailMeta? = null
    var programs: Map<String, ProgramDetail>? = null

    reader.beginObject()
    while (reader.hasNext()) {
      // If a key repeats, the later value overwrites the earlier one. An explicit JSON null throws
      // instead of being stored.
      when (reader.selectName(options)) {
        0 -> meta = metaAdapter.fromJson(reader) ?: throw Util.unexpectedNull("meta",
            "__meta__", reader)
        1 -> programs = programsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("programs",
            "programs", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Absent keys are caught only here, after endObject. The error names both the Kotlin property
    // and the JSON key, for example "meta" and "__meta__".
    return EPGDetails(
        meta = meta ?: throw Util.missingProperty("meta", "__meta__", reader),
        programs = programs ?: throw Util.missingProperty("programs", "programs", reader)
        )
  }

  override fun toJson(writer: JsonWriter, value: EPGDetails?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("__meta__")
    metaAdapter.toJson(writer, value.meta)
    writer.name("programs")
    programsAdapter.toJson(writer, value.programs)
    writer.endObject()
  }
}
