/*
 * Converts between JSON objects and SchemeType. fromJson reads the object's keys once, matches
 * each against the options table, sends each value to one of two string adapters, and builds
 * SchemeType after endObject. toJson writes the same five keys in a fixed order. Both string
 * adapters come from the Moshi instance passed to the constructor.
 */
package au.com.eldatra.thirdparty

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * JsonAdapter for [SchemeType].
 *
 * @param moshi The Moshi instance used to create the adapter.
 */
class SchemeTypeJsonAdapter(moshi: Moshi) : JsonAdapter<SchemeType>() {
    /**
     * selectName returns the position in this list, so the when branches in fromJson must keep the
     * same order: name is 0 and packageName is 4.
     */
    private val options = JsonReader.Options.of(
      "name",
      "displayName",
      "applicationId",
      "urlScheme",
      "packageName",
    )

    private val nullableStringAdapter = moshi.adapter<String?>(
      String::class.java,
      emptySet(),
      "name",
    )

    /**
     * Used only for applicationId, the one non-null property; the other four properties go through
     * nullableStringAdapter.
     */
    private val stringAdapter = moshi.adapter<String>(
      String::class.java,
      emptySet(),
      "applicationId",
    )

    /**
     * Capacity 32 is the exact length: 21 characters for the prefix, 10 for the type name and 1
     * for the closing parenthesis.
     */
    override fun toString(): String = buildString(32) {
      append("GeneratedJsonAdapter(").append("SchemeType").append(')')
    }

    override fun fromJson(reader: JsonReader): SchemeType {
      var name: String? = null
      var displayName: String? = null
      var applicationId: String? = null
      var urlScheme: String? = null
      var packageName: String? = null
      reader.beginObject()
      // Keys may come in any order. A repeated key overwrites the earlier value, and an absent
      // nullable key leaves its variable null.
      while (reader.hasNext()) {
        when (reader.selectName(options)) {
          0 -> name = nullableStringAdapter.fromJson(reader)
          1 -> displayName = nullableStringAdapter.fromJson(reader)
          // A JSON null for applicationId stops parsing here instead of being stored.
          2 -> applicationId = stringAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("applicationId", "applicationId", reader)
          3 -> urlScheme = nullableStringAdapter.fromJson(reader)
          4 -> packageName = nullableStringAdapter.fromJson(reader)
          -1 -> {
            // Unknown name, skip it.
            reader.skipName()
            reader.skipValue()
          }
        }
      }
      reader.endObject()
      // A missing applicationId key is only detected here, after the whole object has been read.
      return SchemeType(
        name = name,
        displayName = displayName,
        applicationId = applicationId ?: throw Util.missingProperty("applicationId", "applicationId",
            reader),
        urlScheme = urlScheme,
        packageName = packageName,
      )
    }

    override fun toJson(writer: JsonWriter, value: SchemeType?) {
      // A null value is rejected; to write null, wrap this adapter with nullSafe().
      if (value == null) {
        throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
      }
      writer.beginObject()
      writer.name("name")
      nullableStringAdapter.toJson(writer, value.name)
      writer.name("displayName")
      nullableStringAdapter.toJson(writer, value.displayName)
      writer.name("applicationId")
      stringAdapter.toJson(writer, value.applicationId)
      writer.name("urlScheme")
      nullableStringAdapter.toJson(writer, value.urlScheme)
      writer.name("packageName")
      nullableStringAdapter.toJson(writer, value.packageName)
      writer.endObject()
    }
}
