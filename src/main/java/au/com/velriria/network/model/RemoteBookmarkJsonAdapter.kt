/*
 * Reads and writes RemoteBookmark JSON by matching eight keys to fields. fromJson looks each name
 * up in one Options table and hands the value to the adapter for that field's type, and toJson
 * writes the same eight keys in the same order. The four adapters are shared by type: the Int
 * adapter serves created, position and updated, and the String and Boolean adapters each serve two
 * fields.
 */
package au.com.velriria.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class RemoteBookmarkJsonAdapter(moshi: Moshi) : JsonAdapter<RemoteBookmark>() {
  /**
   * fromJson's when branches depend on each key's index in this list, for example 4 for
   * percent_watched and 6 for updated. A new key must be added here and given a matching branch.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("auto_purchase_bookmark",
      "content_key", "created", "integrated_key", "percent_watched", "position", "updated",
      "remote_bookmark")

  private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
      moshi.adapter(Boolean::class.javaObjectType, emptySet(), "autoPurchaseBookmark")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "contentKey")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "created")

  private val nullableDoubleAdapter: JsonAdapter<Double?> =
      moshi.adapter(Double::class.javaObjectType, emptySet(), "percentWatched")

  /**
   * The capacity 36 is the exact length of the result: 21 characters for "GeneratedJsonAdapter(",
   * 14 for the class name and 1 for the closing parenthesis.
   */
  override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("RemoteBookmark").append(')') }

  override fun fromJson(reader: JsonReader): RemoteBookmark {
    // Each local starts null, so a missing key yields a null property rather than an error. A
    // repeated key overwrites the earlier value.
    var autoPurchaseBookmark: Boolean? = null
    var contentKey: String? = null
    var created: Int? = null
    var integratedKey: String? = null
    var percentWatched: Double? = null
    var position: Int? = null
    var updated: Int? = null
    var remoteBookmark: Boolean? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> autoPurchaseBookmark = nullableBooleanAdapter.fromJson(reader)
        1 -> contentKey = nullableStringAdapter.fromJson(reader)
        2 -> created = nullableIntAdapter.fromJson(reader)
        3 -> integratedKey = nullableStringAdapter.fromJson(reader)
        4 -> percentWatched = nullableDoubleAdapter.fromJson(reader)
        5 -> position = nullableIntAdapter.fromJson(reader)
        6 -> updated = nullableIntAdapter.fromJson(reader)
        7 -> remoteBookmark = nullableBooleanAdapter.fromJson(reader)
        -1 -> {
          // The name and then the value are both consumed, so the next hasNext and selectName
          // start at the following key.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return RemoteBookmark(
        autoPurchaseBookmark = autoPurchaseBookmark,
        contentKey = contentKey,
        created = created,
        integratedKey = integratedKey,
        percentWatched = percentWatched,
        position = position,
        updated = updated,
        remoteBookmark = remoteBookmark
    )
  }

  override fun toJson(writer: JsonWriter, value_: RemoteBookmark?) {
    // Only the bookmark itself must be non-null; its null fields are still handed to their
    // nullable adapters.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("auto_purchase_bookmark")
    nullableBooleanAdapter.toJson(writer, value_.autoPurchaseBookmark)
    writer.name("content_key")
    nullableStringAdapter.toJson(writer, value_.contentKey)
    writer.name("created")
    nullableIntAdapter.toJson(writer, value_.created)
    writer.name("integrated_key")
    nullableStringAdapter.toJson(writer, value_.integratedKey)
    writer.name("percent_watched")
    nullableDoubleAdapter.toJson(writer, value_.percentWatched)
    writer.name("position")
    nullableIntAdapter.toJson(writer, value_.position)
    writer.name("updated")
    nullableIntAdapter.toJson(writer, value_.updated)
    writer.name("remote_bookmark")
    nullableBooleanAdapter.toJson(writer, value_.remoteBookmark)
    writer.endObject()
  }
}
