/*
 * Converts WaysToWatch to and from a JSON object with six keys, nesting SearchDetails under
 * details. fromJson records every value it reads and also clears a bit in select_mask when
 * sub_type is present, because subType is the one parameter treated as having a default. If
 * sub_type was read, the normal constructor runs. Otherwise the Kotlin synthetic defaults
 * constructor is looked up once, cached in constructorRef and called with the mask, so the
 * declared default supplies subType. toJson always writes all six keys in order.
 */
package au.com.velriria.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * JsonAdapter for [WaysToWatch].
 */
class WaysToWatchJsonAdapter(
  moshi: Moshi
) : JsonAdapter<WaysToWatch>() {
  /**
   * Indexes 0 to 5 must match the when branches; snake_case JSON names map to camelCase
   * properties.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("back_colour", "source", "type",
      "sub_type", "details", "score")

  /**
   * One adapter serves backColour, source, type and subType.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "backColour")

  private val nullableSearchDetailsAdapter: JsonAdapter<SearchDetails?> =
      moshi.adapter(SearchDetails::class.java, emptySet(), "details")

  /**
   * The boxed Integer type lets a JSON null become a null score instead of failing.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "score")

  /**
   * Volatile so that a constructor found by one thread is visible to others; concurrent first
   * calls may each look it up and store it.
   */
  @Volatile
  private var constructorRef: Constructor<WaysToWatch>? = null

  override fun toString(): String = buildString(33) {
    append("GeneratedJsonAdapter(WaysToWatch)")
  }

  override fun fromJson(reader: JsonReader): WaysToWatch {
    var backColour: String? = null
    var source: String? = null
    var type: String? = null
    var subType: String? = null
    var details: SearchDetails? = null
    var score: Int? = null

    reader.beginObject()
    // All bits start set, and each parameter with a default clears its own bit when read; bit 3
    // (value 8) is subType, the fourth parameter.
    var select_mask = -1
	  while (reader.hasNext()) {
      when (reader.selectName(this.options)) {
      0 ->
          backColour = this.nullableStringAdapter.fromJson(reader)
      1 ->
          source = this.nullableStringAdapter.fromJson(reader)
      2 ->
          type = this.nullableStringAdapter.fromJson(reader)
      3 -> {
          subType = this.nullableStringAdapter.fromJson(reader)
          select_mask = select_mask and 8.inv()
      }
      4 ->
          details = this.nullableSearchDetailsAdapter.fromJson(reader)
      5 ->
          score = this.nullableIntAdapter.fromJson(reader)
      -1 -> {
        // Unknown name, skip it.
        reader.skipName()
        reader.skipValue()
      }
      }
    }
    reader.endObject()

	  // -1 with bit 3 cleared equals 0xFFFFFFF7, so this is true only if sub_type appeared, e.g.
	  // -1 and 8.inv() gives -9, which is 0xFFFFFFF7.
	  return if (select_mask == 0xFFFFFFF7.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      WaysToWatch(
          backColour = backColour,
          source = source,
          type = type,
          subType = subType,
          details = details,
          score = score
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      var localConstructor: Constructor<WaysToWatch>? = this.constructorRef
      if (localConstructor == null) {
        // The signature is the six properties, an Int mask and the marker type, which together
        // match the synthetic constructor Kotlin emits for defaults.
        localConstructor = WaysToWatch::class.java.getDeclaredConstructor(
            String::class.java, String::class.java, String::class.java, String::class.java,
            SearchDetails::class.java, Int::class.javaObjectType, Integer.TYPE,
            Util.DEFAULT_CONSTRUCTOR_MARKER
        )
        this.constructorRef = localConstructor
      }
      // With sub_type absent the mask stays -1, so bit 3 is set and the constructor substitutes
      // subType's default; bits for parameters without defaults are ignored.
      localConstructor.newInstance(
          /* backColour = */ backColour,
          /* source = */ source,
          /* type = */ type,
          /* subType = */ subType,
          /* details = */ details,
          /* score = */ score,
          /* mask1 = */ select_mask,
          /* constructor_marker = */ null
      )

	  }
  }

  override fun toJson(writer: JsonWriter, value_: WaysToWatch?) {
    // Null is rejected here; wrap with nullSafe() to allow it.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("back_colour")
    this.nullableStringAdapter.toJson(writer, value_.backColour)
    writer.name("source")
    this.nullableStringAdapter.toJson(writer, value_.source)
    writer.name("type")
    this.nullableStringAdapter.toJson(writer, value_.type)
    writer.name("sub_type")
    this.nullableStringAdapter.toJson(writer, value_.subType)
    writer.name("details")
    this.nullableSearchDetailsAdapter.toJson(writer, value_.details)
    writer.name("score")
    this.nullableIntAdapter.toJson(writer, value_.score)
    writer.endObject()
  }
}
