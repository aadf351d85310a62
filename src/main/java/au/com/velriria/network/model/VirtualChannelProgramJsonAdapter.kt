/*
 * Converts VirtualChannelProgram to and from a JSON object whose only key is schedules, which
 * holds a map from string to lists of AVCProgramData read and written by a nested adapter from
 * Moshi. fromJson uses a bit mask to record whether schedules appeared. When it did, fromJson
 * calls the plain constructor. When it did not, fromJson looks up the Kotlin default-argument
 * constructor by reflection and caches it in constructorRef. toJson always writes the schedules
 * key.
 */
package au.com.velriria.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class VirtualChannelProgramJsonAdapter(
  moshi: Moshi
) : JsonAdapter<VirtualChannelProgram>() {
  /**
   * selectName returns the position of a name in this list, so branch 0 in fromJson means
   * schedules.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("schedules")

  private val schedulesAdapter: JsonAdapter<Map<String, List<AVCProgramData>>?> =
      moshi.adapter(Types.newParameterizedType(Map::class.java, kotlin.String::class.java,
      Types.newParameterizedType(List::class.java, AVCProgramData::class.java)), emptySet(),
      "schedules")

  /**
   * Volatile so that a constructor found on one thread is visible to the others; if two threads
   * race here, the lookup simply runs twice.
   */
  @Volatile
  private var constructorRef: Constructor<VirtualChannelProgram>? = null

  override fun toString(): String = buildString(43) {
      append("GeneratedJsonAdapter(").append("VirtualChannelProgram").append(')')
  }

  override fun fromJson(reader: JsonReader): VirtualChannelProgram {
    var schedules: Map<String, List<AVCProgramData>>? = null
    // A cleared bit marks a property that was present in the JSON
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          schedules = schedulesAdapter.fromJson(reader)
          // The bit is cleared even when the value is JSON null, so an explicit null is kept
          // rather than replaced by the default.
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Only bit 0 is used: 0xfffffffe means schedules was read, and an untouched -1 means the key
    // was absent.
    if (mask0 == 0xfffffffe.toInt()) {
      return VirtualChannelProgram(
          schedules = schedules
      )
    } else {
      // Missing properties take their defaults through the synthetic constructor
      val localConstructor: Constructor<VirtualChannelProgram> = this.constructorRef ?:
          VirtualChannelProgram::class.java.getDeclaredConstructor(Map::class.java,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it
      }
      // This branch is reached only with mask -1, which tells the constructor to use its default
      // for schedules and ignore the null passed here; the trailing null fills the marker
      // parameter.
      return localConstructor.newInstance(
          schedules,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: VirtualChannelProgram?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("schedules")
    schedulesAdapter.toJson(writer, value_.schedules)
    writer.endObject()
  }
}
