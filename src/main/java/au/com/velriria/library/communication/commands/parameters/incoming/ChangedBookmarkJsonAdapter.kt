/*
 * Converts a bookmark change between JSON and ChangedBookmark. fromJson collects each known key
 * into a nullable local. It rejects an explicit null for the three required fields as it reads
 * them. After the closing brace it rejects any required field that never appeared. label and
 * action may be absent or null, and toJson writes all five keys in options order.
 */
package au.com.velriria.library.communication.commands.parameters.incoming

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ChangedBookmarkJsonAdapter(moshi: Moshi) : JsonAdapter<ChangedBookmark>() {
  private val options: JsonReader.Options = JsonReader.Options.of("created",
      "position",
      "title_id",
      "label",
      "action")

  /**
   * Shared by created and position, so both numbers are read and written through this one
   * delegate.
   */
  private val longAdapter: JsonAdapter<Long> = moshi.adapter<Long>(Long::class.javaPrimitiveType!!,
      emptySet(), "created")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
      emptySet(), "titleId")

  /**
   * Shared by label and action; this is the delegate that lets those two fields be null.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
      emptySet(), "label")

  /**
   * 37 is the exact result length: 21 for the prefix, 15 for "ChangedBookmark" and 1 for the
   * closing parenthesis.
   */
  override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("ChangedBookmark").append(')')
      }

  override fun fromJson(reader: JsonReader): ChangedBookmark {
    // Required fields also use nullable locals, so that a key that never appeared can be caught
    // later by the elvis checks in the constructor call.
    var created: Long? = null
    var position: Long? = null
    var titleId: String? = null
    var label: String? = null
    var action: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          created = longAdapter.fromJson(reader)
          if (created == null) {
            // Util.unexpectedNull takes the Kotlin property name and then the JSON key; the two
            // differ only for titleId and title_id.
            throw Util.unexpectedNull("created", "created", reader)
          }
        }
        1 -> {
          position = longAdapter.fromJson(reader)
          if (position == null) {
            throw Util.unexpectedNull("position", "position", reader)
          }
        }
        2 -> {
          titleId = stringAdapter.fromJson(reader)
          if (titleId == null) {
            throw Util.unexpectedNull("titleId", "title_id", reader)
          }
        }
        3 -> label = nullableStringAdapter.fromJson(reader)
        4 -> action = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Example: {"created": 5, "title_id": "a"} gets through the loop but fails here with
    // missingProperty for position, because no key ever set that local.
    return ChangedBookmark(
        created = created ?: throw Util.missingProperty("created", "created", reader),
        position = position ?: throw Util.missingProperty("position", "position", reader),
        titleId = titleId ?: throw Util.missingProperty("titleId", "title_id", reader),
        label = label,
        action = action
    )
  }

  override fun toJson(writer: JsonWriter, value_: ChangedBookmark?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("created")
    longAdapter.toJson(writer, value_.created)
    writer.name("position")
    longAdapter.toJson(writer, value_.position)
    writer.name("title_id")
    stringAdapter.toJson(writer, value_.titleId)
    writer.name("label")
    nullableStringAdapter.toJson(writer, value_.label)
    writer.name("action")
    nullableStringAdapter.toJson(writer, value_.action)
    writer.endObject()
  }
}
