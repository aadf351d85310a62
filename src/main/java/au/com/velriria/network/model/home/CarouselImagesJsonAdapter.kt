/*
 * Converts CarouselImages to and from a JSON object with Moshi, using one nested adapter per image
 * type and reusing the PortraitThumbnail adapter for three keys. fromJson reads keys in any order,
 * skips unknown ones, and clears one bit of mask0 for each of the seven keys it sees. If all seven
 * were present, it calls the constructor directly. Otherwise it passes the mask to a reflectively
 * found constructor, which fills the unseen fields with their declared defaults. toJson passes all
 * seven fields in declaration order to their adapters, under their JSON names.
 */
package au.com.velriria.network.model.home

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("unused")
class CarouselImagesJsonAdapter(moshi: Moshi) : JsonAdapter<CarouselImages>() {
    /**
     * The order sets the index that selectName returns: title_treatment is 0 and
     * phone_environment_image is 6, matching the when branches and the mask bit 1 shl index.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "title_treatment", "landscape_thumbnail", "portrait_homepage_hero",
        "portrait_thumbnail", "ev_preview", "takeover", "phone_environment_image"
    )
    private val nullableTitleTreatmentAdapter: JsonAdapter<TitleTreatment?> =
        moshi.adapter(TitleTreatment::class.java, emptySet(), "titleTreatment")
    private val nullableLandscapeThumbnailAdapter: JsonAdapter<LandscapeThumbnail?> =
        moshi.adapter(LandscapeThumbnail::class.java, emptySet(), "landscapeThumbnail")
    /**
     * Named after portraitHomepageHero, but also used for portrait_thumbnail and
     * phone_environment_image, because all three are PortraitThumbnail?.
     */
    private val nullablePortraitThumbnailAdapter: JsonAdapter<PortraitThumbnail?> =
        moshi.adapter(PortraitThumbnail::class.java, emptySet(), "portraitHomepageHero")
    private val nullableEvPreviewAdapter: JsonAdapter<EvPreview?> =
        moshi.adapter(EvPreview::class.java, emptySet(), "evPreview")
    private val nullableTakeOverAdapter: JsonAdapter<TakeOver?> =
        moshi.adapter(TakeOver::class.java, emptySet(), "takeOver")

    @Volatile
    private var constructorRef: Constructor<CarouselImages>? = null

    override fun toString(): String = buildString(36) {
        append("GeneratedJsonAdapter(").append("CarouselImages").append(')')
    }

    override fun fromJson(reader: JsonReader): CarouselImages {
        var titleTreatment: TitleTreatment? = null
        var landscapeThumbnail: LandscapeThumbnail? = null
        var portraitHomepageHero: PortraitThumbnail? = null
        var portraitThumbnail: PortraitThumbnail? = null
        var evPreview: EvPreview? = null
        var takeOver: TakeOver? = null
        var channelImage: PortraitThumbnail? = null
        // -1 has all 32 bits set. Bit i stays set while key i is unseen, and each set bit tells
        // the default-argument constructor to use that parameter's default.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    titleTreatment = nullableTitleTreatmentAdapter.fromJson(reader)
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    landscapeThumbnail = nullableLandscapeThumbnailAdapter.fromJson(reader)
                    mask0 = mask0 and 2.inv()
                }
                2 -> {
                    portraitHomepageHero = nullablePortraitThumbnailAdapter.fromJson(reader)
                    mask0 = mask0 and 4.inv()
                }
                3 -> {
                    portraitThumbnail = nullablePortraitThumbnailAdapter.fromJson(reader)
                    mask0 = mask0 and 8.inv()
                }
                4 -> {
                    evPreview = nullableEvPreviewAdapter.fromJson(reader)
                    mask0 = mask0 and 16.inv()
                }
                5 -> {
                    takeOver = nullableTakeOverAdapter.fromJson(reader)
                    mask0 = mask0 and 32.inv()
                }
                6 -> {
                    channelImage = nullablePortraitThumbnailAdapter.fromJson(reader)
                    mask0 = mask0 and 64.inv()
                }

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipValue must follow skipName so the reader moves past the unknown value to
                    // the next name; no mask bit changes.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xFFFFFF80 is -1 with the low seven bits cleared, which means every key appeared. For
        // example, if only takeover is missing, bit 32 stays set, mask0 is 0xFFFFFFA0 and the
        // reflective path is taken.
        if (mask0 == 0xFFFFFF80.toInt()) {
            @Suppress("UNCHECKED_CAST")
            return CarouselImages(
                titleTreatment = titleTreatment,
                landscapeThumbnail = landscapeThumbnail,
                portraitHomepageHero = portraitHomepageHero,
                portraitThumbnail = portraitThumbnail,
                evPreview = evPreview,
                takeOver = takeOver,
                channelImage = channelImage
            )
        }
        // Looks up the constructor that takes the seven fields plus an Int mask and a marker
        // parameter, which Kotlin adds for classes with default arguments.
        val localConstructor: Constructor<CarouselImages> =
            constructorRef ?: CarouselImages::class.java.getDeclaredConstructor(
                TitleTreatment::class.java,
                LandscapeThumbnail::class.java,
                PortraitThumbnail::class.java,
                PortraitThumbnail::class.java,
                EvPreview::class.java,
                TakeOver::class.java,
                PortraitThumbnail::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also {
                constructorRef = it
            }
        // The trailing null fills the marker parameter. Fields the mask flags as unseen get their
        // defaults, which are all null here, so the result has the same shape as on the direct
        // path.
        return localConstructor.newInstance(
            titleTreatment,
            landscapeThumbnail,
            portraitHomepageHero,
            portraitThumbnail,
            evPreview,
            takeOver,
            channelImage,
            mask0,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value_: CarouselImages?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("title_treatment")
        nullableTitleTreatmentAdapter.toJson(writer, value_.titleTreatment)
        writer.name("landscape_thumbnail")
        nullableLandscapeThumbnailAdapter.toJson(writer, value_.landscapeThumbnail)
        writer.name("portrait_homepage_hero")
        nullablePortraitThumbnailAdapter.toJson(writer, value_.portraitHomepageHero)
        writer.name("portrait_thumbnail")
        nullablePortraitThumbnailAdapter.toJson(writer, value_.portraitThumbnail)
        writer.name("ev_preview")
        nullableEvPreviewAdapter.toJson(writer, value_.evPreview)
        writer.name("takeover")
        nullableTakeOverAdapter.toJson(writer, value_.takeOver)
        writer.name("phone_environment_image")
        nullablePortraitThumbnailAdapter.toJson(writer, value_.channelImage)
        writer.endObject()
    }
}
