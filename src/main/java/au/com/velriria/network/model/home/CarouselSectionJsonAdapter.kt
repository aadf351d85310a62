/*
 * Converts CarouselSection objects to and from JSON objects with six known keys, handing each
 * key's value to a nested adapter obtained from the Moshi instance at construction. fromJson reads
 * keys in any order into locals and records in a bit mask which defaulted parameters appeared. It
 * then builds the object either through the ordinary constructor or through a defaults constructor
 * found by reflection and cached. toJson writes the same six keys in a fixed order, and the cached
 * constructor is the only state kept between calls.
 */
package au.com.velriria.network.model.home

import au.com.velriria.network.voicecommand.Meta
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class CarouselSectionJsonAdapter(
    moshi: Moshi
) : JsonAdapter<CarouselSection>() {
    /**
     * selectName returns a key's position in this list, so this order must match the branch
     * numbers in fromJson: __meta__ is 0 and epg_programs is 5.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("__meta__",
        "items",
        "item_images",
        "tab",
        "takeover_item",
        "epg_programs")

    private val nullableMetaAdapter: JsonAdapter<Meta?> = moshi.adapter(Meta::class.java,
        emptySet(), "meta")

    /**
     * The value type is not nullable, yet fromJson still checks the result, because a JSON null
     * makes this adapter return null.
     */
    private val listOfCarouselItemAdapter: JsonAdapter<List<CarouselItem?>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, CarouselItem::class.java),
        emptySet(), "items")

    private val nullableMapOfStringCarouselImagesAdapter: JsonAdapter<Map<String, CarouselImages>?>
            = moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java,
        CarouselImages::class.java), emptySet(), "item_images")

    private val nullableTabAdapter: JsonAdapter<Tab?> = moshi.adapter(Tab::class.java, emptySet(),
        "tab")

    private val nullableTakeoverItemAdapter: JsonAdapter<TakeoverItem?> =
        moshi.adapter(TakeoverItem::class.java, emptySet(), "takeoverItem")

    private val nullableMapOfStringListOfCarouselProgramAdapter:
            JsonAdapter<Map<String, List<CarouselProgram>?>?>
            = moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java,
                    Types.newParameterizedType(List::class.java, CarouselProgram::class.java)),
        emptySet(), "epgPrograms")

    /**
     * Set on the first use of the defaults path and reused afterwards; volatile so a lookup done
     * on one thread is visible to others, and a race at worst repeats the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<CarouselSection>? = null

    /**
     * 37 is the exact length of GeneratedJsonAdapter(CarouselSection), 21 + 15 + 1 characters.
     */
    override fun toString(): String = buildString(37) {
        append("GeneratedJsonAdapter(").append("CarouselSection").append(')')
    }

    override fun fromJson(reader: JsonReader): CarouselSection {
        var meta: Meta? = null
        var items: List<CarouselItem?>? = null
        var itemImages: Map<String, CarouselImages>? = null
        var tab: Tab? = null
        var takeoverItem: TakeoverItem? = null
        var epgPrograms: Map<String, List<CarouselProgram>?>? = null
        // Each bit stands for a constructor parameter in declaration order. A bit is cleared once
        // its defaulted parameter has been read, so any bits still set tell the defaults
        // constructor which arguments to fill in.
        var mask0 = -1
        reader.beginObject()
        // A repeated key overwrites the earlier value, because each branch simply assigns.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
// Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                // Keys without a mask update (meta, item_images, tab) stay null when absent and
                // are passed as null on both construction paths.
                0 -> {
                    meta = nullableMetaAdapter.fromJson(reader)
                }
                1 -> {
                    // A JSON null for items fails here with the key path. A missing items key does
                    // not fail; its bit stays set, so the constructor's default is used.
                    items = listOfCarouselItemAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("items", "items", reader)
                    // Clears bit 1, the position of items.
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    itemImages = nullableMapOfStringCarouselImagesAdapter.fromJson(reader)
                }
                3 -> {
                    tab = nullableTabAdapter.fromJson(reader)
                }
                4 -> {
                    takeoverItem = nullableTakeoverItemAdapter.fromJson(reader)
                    // Clears bit 4 even when the value read is null, since an explicit null counts
                    // as a supplied argument rather than a missing one.
                    mask0 = mask0 and 0xffffffef.toInt()
                }
                5 -> {
                    epgPrograms = nullableMapOfStringListOfCarouselProgramAdapter.fromJson(reader)
                    // Clears bit 5, the position of epgPrograms.
                    mask0 = mask0 and 0xffffffdf.toInt()
                }
            }
        }
        reader.endObject()
        // 0xffffffcd is -1 with bits 1, 4 and 5 cleared, meaning all three defaulted keys were
        // present. Example: items and takeover_item without epg_programs leave 0xffffffed, so the
        // reflective path runs and epgPrograms gets its default.
        return if (mask0 == 0xffffffcd.toInt()) {
// All parameters with defaults are set, invoke the constructor directly
            CarouselSection(
                meta = meta,
                items = items!!,
                item_images = itemImages,
                tab = tab,
                takeoverItem = takeoverItem,
                epgPrograms = epgPrograms
            )
        } else {
// Reflectively invoke the synthetic defaults constructor
            val localConstructor: Constructor<CarouselSection> = this.constructorRef ?:
            CarouselSection::class.java.getDeclaredConstructor(Meta::class.java, List::class.java,
                                Map::class.java,
                                Tab::class.java,
                                TakeoverItem::class.java,
                                Map::class.java,
                                Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // The arguments follow the declared parameter types: the six values, then the mask,
            // then null for the marker parameter. For each bit still set, the constructor ignores
            // the passed value and uses the default.
            localConstructor.newInstance(meta, items, itemImages, tab, takeoverItem, epgPrograms,
                mask0, null)
        }
    }

    override fun toJson(writer: JsonWriter, value: CarouselSection?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every key is written in fixed order even when its value is null. Whether a null property
        // appears in the output depends on the writer's null-serialization setting.
        writer.beginObject()
        writer.name("__meta__")
        nullableMetaAdapter.toJson(writer, value.meta)
        writer.name("items")
        listOfCarouselItemAdapter.toJson(writer, value.items)
        writer.name("item_images")
        nullableMapOfStringCarouselImagesAdapter.toJson(writer, value.item_images)
        writer.name("tab")
        nullableTabAdapter.toJson(writer, value.tab)
        writer.name("takeover_item")
        nullableTakeoverItemAdapter.toJson(writer, value.takeoverItem)
        writer.name("epg_programs")
        nullableMapOfStringListOfCarouselProgramAdapter.toJson(writer, value.epgPrograms)
        writer.endObject()
    }
}
