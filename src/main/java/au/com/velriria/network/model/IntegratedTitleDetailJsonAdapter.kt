/*
 * Reads and writes IntegratedTitleDetail as a JSON object, with one sub-adapter per property
 * fetched from Moshi when the adapter is built. fromJson scans keys in any order into nullable
 * locals, skips unknown keys, and constructs the data class after endObject. The __meta__ value is
 * the only required field: an explicit null fails as soon as it is read, and a missing key fails
 * once the object ends. All other fields default to null.
 */
package au.com.velriria.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

@Suppress("unused")
class IntegratedTitleDetailJsonAdapter(moshi: Moshi) : JsonAdapter<IntegratedTitleDetail>() {

  /**
   * Index order defines the selectName results 0 to 7 that the when in fromJson relies on, so
   * adding or reordering a key means updating both.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("__meta__","type", "information", "reviews",
      "ways_to_watch", "household_data", "support_data", "action_button")

  /**
   * Typed as non-null because meta is required; fromJson still checks the decoded value for null
   * itself.
   */
  private val waysToWatchMetaAdapter: JsonAdapter<WaysToWatchMeta> =
      moshi.adapter(WaysToWatchMeta::class.java, emptySet(), "meta")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "type")

  private val nullableIntegratedInformationAdapter: JsonAdapter<IntegratedInformation?> =
      moshi.adapter(IntegratedInformation::class.java, emptySet(), "information")

  private val nullableIntegratedReviewsAdapter: JsonAdapter<IntegratedReviews?> =
      moshi.adapter(IntegratedReviews::class.java, emptySet(), "reviews")

  private val nullableIntegratedWaysToWatchAdapter: JsonAdapter<IntegratedWaysToWatch?> =
      moshi.adapter(IntegratedWaysToWatch::class.java, emptySet(), "waysToWatch")

  private val nullableHouseholdDataAdapter: JsonAdapter<HouseholdData?> =
      moshi.adapter(HouseholdData::class.java, emptySet(), "houseHoldData")

  private val nullableSupportDataAdapter: JsonAdapter<SupportData?> =
      moshi.adapter(SupportData::class.java, emptySet(), "supportData")

  private val nullableActionButtonAdapter: JsonAdapter<ActionButton?> =
      moshi.adapter(ActionButton::class.java, emptySet(), "actionButton")

  /**
   * Capacity 43 is the exact length of GeneratedJsonAdapter(IntegratedTitleDetail).
   */
  override fun toString(): String = buildString(43) {
    append("GeneratedJsonAdapter(").append("IntegratedTitleDetail").append(')') }

  override fun fromJson(reader: JsonReader): IntegratedTitleDetail {
    var meta: WaysToWatchMeta? = null
    var type: String? = null
    var information: IntegratedInformation? = null
    var reviews: IntegratedReviews? = null
    var waysToWatch: IntegratedWaysToWatch? = null
    var houseHoldData: HouseholdData? = null
    var supportData: SupportData? = null
    var actionButton: ActionButton? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null for __meta__ throws a JsonDataException naming both the property
        // and the JSON key.
        0 -> meta = waysToWatchMetaAdapter.fromJson(reader) ?: throw Util.unexpectedNull("meta",
            "__meta__", reader)
        1 -> type = nullableStringAdapter.fromJson(reader)
        2 -> information = nullableIntegratedInformationAdapter.fromJson(reader)
        3 -> reviews = nullableIntegratedReviewsAdapter.fromJson(reader)
        4 -> waysToWatch = nullableIntegratedWaysToWatchAdapter.fromJson(reader)
        5 -> houseHoldData = nullableHouseholdDataAdapter.fromJson(reader)
        6 -> supportData = nullableSupportDataAdapter.fromJson(reader)
        7 -> actionButton = nullableActionButtonAdapter.fromJson(reader)
        -1 -> {
          // Unknown names are not consumed by selectName, so the name and then its whole value,
          // nested objects or arrays included, are skipped.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A meta still null here means the key never appeared, so missingProperty throws; for example
    // {"type":"movie"} fails here even though type was read.
    return IntegratedTitleDetail(
        meta = meta ?: throw Util.missingProperty("meta", "__meta__", reader),
        type = type,
        information = information,
        reviews = reviews,
        waysToWatch = waysToWatch,
        houseHoldData = houseHoldData,
        supportData = supportData,
        actionButton = actionButton
    )
  }

  /**
   * Always emits all eight names in declaration order; null optional fields are written or dropped
   * according to the writer's serializeNulls setting, and a null value throws unless the adapter
   * is wrapped with nullSafe().
   */
  override fun toJson(writer: JsonWriter, value: IntegratedTitleDetail?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("__meta__")
    waysToWatchMetaAdapter.toJson(writer, value.meta)
    writer.name("type")
    nullableStringAdapter.toJson(writer, value.type)
    writer.name("information")
    nullableIntegratedInformationAdapter.toJson(writer, value.information)
    writer.name("reviews")
    nullableIntegratedReviewsAdapter.toJson(writer, value.reviews)
    writer.name("ways_to_watch")
    nullableIntegratedWaysToWatchAdapter.toJson(writer, value.waysToWatch)
    writer.name("household_data")
    nullableHouseholdDataAdapter.toJson(writer, value.houseHoldData)
    writer.name("support_data")
    nullableSupportDataAdapter.toJson(writer, value.supportData)
    writer.name("action_button")
    nullableActionButtonAdapter.toJson(writer, value.actionButton)
    writer.endObject()
  }
}
