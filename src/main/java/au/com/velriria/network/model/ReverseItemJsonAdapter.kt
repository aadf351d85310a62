/*
 * Converts ReverseItem objects to and from JSON objects with snake_case keys, using Moshi. The
 * constructor asks the given Moshi instance for one nullable adapter per value type, and fromJson
 * and toJson share those adapters. fromJson matches each key to its position in the options table,
 * which decides which local variable it fills, then builds the item from all eighteen values.
 * toJson writes the same eighteen names from the item's properties.
 */
package au.com.velriria.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

@Suppress("unused")
class ReverseItemJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ReverseItem>() {
  /**
   * selectName returns a name's index in this list, so the order must stay in step with the
   * when-branches in fromJson: "score" is index 6 and sets score.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "type", "start", "end",
      "deliverable_title", "title_type", "score", "prepared_text", "vod_catchup_program_id",
      "vod_catchup_season_id", "vod_catchup_series_id", "vod_title_id", "catchup_service",
      "application_id", "application_name", "access_link", "logged_in", "mobile_access_link")

  /**
   * Shared by all twelve String properties, from id to mobile_access_link.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "id")

  /**
   * javaObjectType asks for the boxed Long so that a JSON null maps to null; start and end both
   * use it.
   */
  private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
      emptySet(), "start")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "score")

  private val nullablePreparedTextAdapter: JsonAdapter<PreparedText?> =
      moshi.adapter(PreparedText::class.java, emptySet(), "preparedText")

  private val nullableAccessLinkAdapter: JsonAdapter<AccessLink?> =
      moshi.adapter(AccessLink::class.java, emptySet(), "accessLink")

  private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
      moshi.adapter(Boolean::class.javaObjectType, emptySet(), "loggedIn")

  /**
   * Keys may arrive in any order. A key given twice keeps the last value read, and a key that
   * never appears leaves its value null in the result.
   */
  override fun fromJson(reader: JsonReader): ReverseItem? {
    reader.beginObject()
    var id: String? = null
    var type: String? = null
    var start: Long? = null
    var end: Long? = null
    var deliverableTitle: String? = null
    var titleType: String? = null
    var score: Int? = null
    var preparedText: PreparedText? = null
    var vodCatchupProgramId: String? = null
    var vodCatchupSeasonId: String? = null
    var vodCatchupSeriesId: String? = null
    var vodTitleId: String? = null
    var catchupService: String? = null
    var applicationId: String? = null
    var applicationName: String? = null
    var accessLink: AccessLink? = null
    var loggedIn: Boolean? = null
    var mobileAccessLink: String? = null
    while (reader.hasNext()) {
      // Returns -1 for any name not in options, which falls to the skip branch.
      when (reader.selectName(options)) {
        0 -> id = nullableStringAdapter.fromJson(reader)
        1 -> type = nullableStringAdapter.fromJson(reader)
        2 -> start = nullableLongAdapter.fromJson(reader)
        3 -> end = nullableLongAdapter.fromJson(reader)
        4 -> deliverableTitle = nullableStringAdapter.fromJson(reader)
        5 -> titleType = nullableStringAdapter.fromJson(reader)
        6 -> score = nullableIntAdapter.fromJson(reader)
        7 -> preparedText = nullablePreparedTextAdapter.fromJson(reader)
        8 -> vodCatchupProgramId = nullableStringAdapter.fromJson(reader)
        9 -> vodCatchupSeasonId = nullableStringAdapter.fromJson(reader)
        10 -> vodCatchupSeriesId = nullableStringAdapter.fromJson(reader)
        11 -> vodTitleId = nullableStringAdapter.fromJson(reader)
        12 -> catchupService = nullableStringAdapter.fromJson(reader)
        13 -> applicationId = nullableStringAdapter.fromJson(reader)
        14 -> applicationName = nullableStringAdapter.fromJson(reader)
        15 -> accessLink = nullableAccessLinkAdapter.fromJson(reader)
        16 -> loggedIn = nullableBooleanAdapter.fromJson(reader)
        17 -> mobileAccessLink = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // The value has to be consumed as well, or the next selectName would see it instead of a
          // key.
          reader.skipValue()
        }
      }
    }
    // Consumes the closing brace so the reader is left just past this object.
    reader.endObject()
    // Arguments are positional, so this order has to follow ReverseItem's constructor parameters.
    return ReverseItem(id, type, start, end, deliverableTitle, titleType, score, preparedText,
        vodCatchupProgramId, vodCatchupSeasonId, vodCatchupSeriesId, vodTitleId, catchupService,
        applicationId, applicationName, accessLink, loggedIn, mobileAccessLink)
  }

  /**
   * Writes each property under the key fromJson reads it from, so the output can be read back by
   * the same names. Nested objects go through the PreparedText and AccessLink adapters.
   */
  override fun toJson(writer: JsonWriter, value_: ReverseItem?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    nullableStringAdapter.toJson(writer, value_.id)
    writer.name("type")
    nullableStringAdapter.toJson(writer, value_.type)
    writer.name("start")
    nullableLongAdapter.toJson(writer, value_.start)
    writer.name("end")
    nullableLongAdapter.toJson(writer, value_.end)
    writer.name("deliverable_title")
    nullableStringAdapter.toJson(writer, value_.deliverableTitle)
    writer.name("title_type")
    nullableStringAdapter.toJson(writer, value_.titleType)
    writer.name("score")
    nullableIntAdapter.toJson(writer, value_.score)
    writer.name("prepared_text")
    nullablePreparedTextAdapter.toJson(writer, value_.preparedText)
    writer.name("vod_catchup_program_id")
    nullableStringAdapter.toJson(writer, value_.vodCatchupProgramId)
    writer.name("vod_catchup_season_id")
    nullableStringAdapter.toJson(writer, value_.vodCatchupSeasonId)
    writer.name("vod_catchup_series_id")
    nullableStringAdapter.toJson(writer, value_.vodCatchupSeriesId)
    writer.name("vod_title_id")
    nullableStringAdapter.toJson(writer, value_.vodTitleId)
    writer.name("catchup_service")
    nullableStringAdapter.toJson(writer, value_.catchupService)
    writer.name("application_id")
    nullableStringAdapter.toJson(writer, value_.applicationId)
    writer.name("application_name")
    nullableStringAdapter.toJson(writer, value_.applicationName)
    writer.name("access_link")
    nullableAccessLinkAdapter.toJson(writer, value_.accessLink)
    writer.name("logged_in")
    nullableBooleanAdapter.toJson(writer, value_.loggedIn)
    writer.name("mobile_access_link")
    nullableStringAdapter.toJson(writer, value_.mobileAccessLink)
    writer.endObject()
  }

  /**
   * Initial capacity 33 is the exact length of the text: 21 for the prefix, 11 for the class name
   * and 1 for the parenthesis.
   */
  override fun toString(): String = buildString(33) {
      append("GeneratedJsonAdapter(").append("ReverseItem").append(')') }
}
