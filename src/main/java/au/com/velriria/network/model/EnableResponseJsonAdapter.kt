/*
 * Converts EnableResponse objects to and from JSON objects through Moshi. The constructor resolves
 * one delegate adapter per property type from the Moshi it is given. fromJson gathers each
 * recognised key into a local variable and builds the object only after the closing brace. toJson
 * writes all seven keys in a fixed order. Every property is nullable, so a key that is absent from
 * the input leaves its property null rather than causing an error.
 */
package au.com.velriria.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class EnableResponseJsonAdapter(moshi: Moshi) : JsonAdapter<EnableResponse>() {
  /**
   * selectName returns a name's position in this list, and the when branches in fromJson depend on
   * those positions. For example, "remaining_mods" at index 5 fills remainingModes. Inserting or
   * reordering a name without renumbering the branches sends values into the wrong properties.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("__meta__", "new_registered",
      "vod_concurrency_limit", "devices", "current_devices", "remaining_mods",
      "current_reservation")

  /**
   * The nested-model and list delegates are resolved from the Moshi passed in, so that instance
   * must be able to produce adapters for EnableMeta, CurrentDevice and RemainMod, or construction
   * fails.
   */
  private val nullableEnableMetaAdapter: JsonAdapter<EnableMeta?> =
      moshi.adapter<EnableMeta?>(EnableMeta::class.java, emptySet(), "meta")

  /**
   * javaObjectType asks for the boxed Boolean, whose delegate reads a JSON null as null. The
   * primitive delegate would reject a null value.
   */
  private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
      moshi.adapter<Boolean?>(Boolean::class.javaObjectType, emptySet(), "newRegistered")

  private val nullableIntAdapter: JsonAdapter<Int?> =
      moshi.adapter<Int?>(Int::class.javaObjectType, emptySet(), "vodConcurrencyLimit")

  private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
      moshi.adapter<List<String>?>(Types.newParameterizedType(List::class.java, String::class.java),
      emptySet(), "devices")

  private val nullableListOfCurrentDeviceAdapter: JsonAdapter<List<CurrentDevice>?> =
      moshi.adapter<List<CurrentDevice>?>(Types.newParameterizedType(List::class.java,
      CurrentDevice::class.java), emptySet(), "currentDevices")

  private val nullableRemainModAdapter: JsonAdapter<RemainMod?> =
      moshi.adapter<RemainMod?>(RemainMod::class.java, emptySet(), "remainingModes")

  private val nullableLongAdapter: JsonAdapter<Long?> =
      moshi.adapter<Long?>(Long::class.javaObjectType, emptySet(), "currentReservation")

  /**
   * A capacity of 36 is the exact length of the result: 21 characters for the prefix and opening
   * parenthesis, 14 for the class name and 1 for the closing parenthesis.
   */
  override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("EnableResponse").append(')') }

  override fun fromJson(reader: JsonReader): EnableResponse {
    var meta: EnableMeta? = null
    var newRegistered: Boolean? = null
    var vodConcurrencyLimit: Int? = null
    var devices: List<String>? = null
    var currentDevices: List<CurrentDevice>? = null
    var remainingModes: RemainMod? = null
    var currentReservation: Long? = null
    reader.beginObject()
    // If a key repeats, each occurrence overwrites the same local, so the last value wins.
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
      -1 -> {
        // Unknown name, skip it.
        reader.skipName()
        // The value has to be consumed along with the name. Otherwise the next selectName would be
        // positioned on the unknown value instead of on a name.
        reader.skipValue()
      }
      0 -> meta = nullableEnableMetaAdapter.fromJson(reader)
      1 -> newRegistered = nullableBooleanAdapter.fromJson(reader)
      2 -> vodConcurrencyLimit = nullableIntAdapter.fromJson(reader)
      3 -> devices = nullableListOfStringAdapter.fromJson(reader)
      4 -> currentDevices = nullableListOfCurrentDeviceAdapter.fromJson(reader)
      5 -> remainingModes = nullableRemainModAdapter.fromJson(reader)
      6 -> currentReservation = nullableLongAdapter.fromJson(reader)
      }
    }
    reader.endObject()
    // The object is created only after endObject has consumed the closing brace, which leaves the
    // reader just past this object for the caller.
    return EnableResponse(
        meta = meta,
        newRegistered = newRegistered,
        vodConcurrencyLimit = vodConcurrencyLimit,
        devices = devices,
        currentDevices = currentDevices,
        remainingModes = remainingModes,
        currentReservation = currentReservation
    )
  }

  override fun toJson(writer: JsonWriter, value_: EnableResponse?) {
    // Null objects are refused here, so writing a nullable EnableResponse requires the nullSafe
    // wrapper, which handles null before this method runs.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    // Each name is written even when its property is null. The delegate then emits a JSON null,
    // and the writer's serializeNulls setting decides whether that pair is kept.
    writer.name("__meta__")
    nullableEnableMetaAdapter.toJson(writer, value_.meta)
    writer.name("new_registered")
    nullableBooleanAdapter.toJson(writer, value_.newRegistered)
    writer.name("vod_concurrency_limit")
    nullableIntAdapter.toJson(writer, value_.vodConcurrencyLimit)
    writer.name("devices")
    nullableListOfStringAdapter.toJson(writer, value_.devices)
    writer.name("current_devices")
    nullableListOfCurrentDeviceAdapter.toJson(writer, value_.currentDevices)
    writer.name("remaining_mods")
    nullableRemainModAdapter.toJson(writer, value_.remainingModes)
    writer.name("current_reservation")
    nullableLongAdapter.toJson(writer, value_.currentReservation)
    writer.endObject()
  }
}
