/*
 * Converts HomeLayout objects to and from JSON with Moshi, using the snake_case key names.
 * fromJson reads each name, finds it in the options table, and parses its value with the matching
 * per-type adapter obtained from Moshi at construction. A bitmask tracks whether hero was read; if
 * it was not, a reflectively found constructor applies hero's default. toJson writes all seven
 * properties back in a fixed order.
 */
package au.com.velriria.network.model.home

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class HomeLayoutJsonAdapter(
  moshi: Moshi
) : JsonAdapter<HomeLayout>() {
  /**
   * Order matters: selectName returns the position in this list, so index 0 is orientation and 6
   * is hero, matching the when branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("orientation", "page_size",
      "arrangement", "images", "first_page_size", "type", "hero")

  private val nullableLayoutOrientationAdapter: JsonAdapter<LayoutOrientation?> =
      moshi.adapter(LayoutOrientation::class.java, emptySet(), "orientation")

  /**
   * Shared by page_size and first_page_size; the String adapter below likewise serves both
   * arrangement and type.
   */
  private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
      emptySet(), "pageSize")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "arrangement")

  private val nullableLayoutImagesAdapter: JsonAdapter<LayoutImages?> =
      moshi.adapter(LayoutImages::class.java, emptySet(), "images")

  private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
      emptySet(), "hero")

  /**
   * Caches the default-aware constructor, looked up on the first read that lacks hero; concurrent
   * first reads may each perform the lookup.
   */
  @Volatile
  private var constructorRef: Constructor<HomeLayout>? = null

  override fun toString(): String = buildString(32) {
      append("GeneratedJsonAdapter(").append("HomeLayout").append(')') }

  override fun fromJson(reader: JsonReader): HomeLayout {
    var orientation: LayoutOrientation? = null
    var pageSize: Long? = null
    var arrangement: String? = null
    var images: LayoutImages? = null
    var firstPageSize: Long? = null
    var type: String? = null
    var hero: Boolean? = null
    // Every bit starts set, and clearing bit 6 marks hero as supplied. The other properties have
    // no defaults, so their missing keys simply stay null.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> orientation = nullableLayoutOrientationAdapter.fromJson(reader)
        1 -> pageSize = nullableLongAdapter.fromJson(reader)
        2 -> arrangement = nullableStringAdapter.fromJson(reader)
        3 -> images = nullableLayoutImagesAdapter.fromJson(reader)
        4 -> firstPageSize = nullableLongAdapter.fromJson(reader)
        5 -> type = nullableStringAdapter.fromJson(reader)
        6 -> {
          hero = nullableBooleanAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000040.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // -1 with 0x40 cleared is 0xFFFFFFBF (-65), so equality means hero was present and the plain
    // constructor can take every value as read.
    if (mask0 == 0xFFFFFFBF.toInt()) {
      return HomeLayout(
          orientation = orientation,
          pageSize = pageSize,
          arrangement = arrangement,
          images = images,
          firstPageSize = firstPageSize,
          type = type,
          hero = hero
      )
    } else {
      val localConstructor: Constructor<HomeLayout> = this.constructorRef ?:
          HomeLayout::class.java.getDeclaredConstructor(LayoutOrientation::class.java,
          Long::class.javaObjectType, String::class.java, LayoutImages::class.java,
          Long::class.javaObjectType, String::class.java, Boolean::class.javaObjectType,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it }
      // p7 carries the mask, so the constructor substitutes hero's default of null; p8 fills the
      // marker parameter that the lookup above declares.
      return localConstructor.newInstance(
          /* p0 = */ orientation,
          /* p1 = */ pageSize,
          /* p2 = */ arrangement,
          /* p3 = */ images,
          /* p4 = */ firstPageSize,
          /* p5 = */ type,
          /* p6 = */ hero,
          /* p7 = */ mask0,
          /* p8 = */ null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: HomeLayout?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    // Every key is written even when its value is null; whether null entries reach the output
    // depends on the writer's serializeNulls setting.
    writer.name("orientation")
    nullableLayoutOrientationAdapter.toJson(writer, value_.orientation)
    writer.name("page_size")
    nullableLongAdapter.toJson(writer, value_.pageSize)
    writer.name("arrangement")
    nullableStringAdapter.toJson(writer, value_.arrangement)
    writer.name("images")
    nullableLayoutImagesAdapter.toJson(writer, value_.images)
    writer.name("first_page_size")
    nullableLongAdapter.toJson(writer, value_.firstPageSize)
    writer.name("type")
    nullableStringAdapter.toJson(writer, value_.type)
    writer.name("hero")
    nullableBooleanAdapter.toJson(writer, value_.hero)
    writer.endObject()
  }
}
