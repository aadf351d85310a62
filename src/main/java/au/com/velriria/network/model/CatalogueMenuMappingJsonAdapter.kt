/*
 * Converts between JSON objects keyed by menu labels such as "Mobile Home" and
 * CatalogueMenuMapping, where each of the 28 keys holds a nullable string. fromJson matches keys
 * through the options table and records each key it sees by clearing a bit in a mask. When every
 * key appeared it calls the primary constructor; otherwise it uses a cached reflective constructor
 * that lets missing keys take their Kotlin defaults. toJson writes the same 28 keys in the same
 * order. For every key, the options index, the when branch number and the mask bit must stay
 * aligned.
 */
package au.com.velriria.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * The Moshi instance is used only to obtain the string adapter; apart from the cached constructor,
 * no state is kept between calls.
 */
class CatalogueMenuMappingJsonAdapter(moshi: Moshi) : JsonAdapter<CatalogueMenuMapping>() {

    /**
     * Order matters: selectName returns the position of the matched key in this list, and fromJson
     * uses that position both as the when branch and as the mask bit, so inserting a key in the
     * middle would shift every later field. Keys must match exactly, including spaces and case.
     */
    private val options = JsonReader.Options.of("Mobile Home", "Mobile My Stuff",
            "Mobile My Stuff NEW", "Mobile My Shows", "Mobile My Movies",
            "GEN3.30 Home Menu Carousels", "Settings", "Apps", "GEN3.30 Sport", "Movies",
            "My Shows", "My Movies", "My Stuff", "GEN3.30 Parental Controls", "Shows",
            "Home Menu Carousels", "Movie Store", "My Stuff Movies", "TV Store", "Catch Up",
            "My Stuff TV Shows", "By Genre", "Top Shows and Movies", "Cast and Crew",
            "Applications", "EPG Advertisement", "My Catchup", "Movie Box")

    /**
     * One nullable string adapter serves all 28 properties, and it accepts JSON null as well as
     * strings, so no field here rejects a null value.
     */
    private val nullableStringAdapter = moshi.adapter<String?>(String::class.java, emptySet(),
            "mobileHome")

    /**
     * The reflective lookup is done once and then reused; volatile makes a constructor stored by
     * one thread visible to the others, and two threads that race simply both store an equivalent
     * constructor.
     */
    @Volatile
    private var constructorRef: Constructor<CatalogueMenuMapping>? = null

    override fun toString(): String =
            "GeneratedJsonAdapter(CatalogueMenuMapping)"

    /**
     * Expects the reader to sit at the start of a JSON object, otherwise beginObject throws. Keys
     * may arrive in any order, and a repeated key overwrites the earlier value and clears the same
     * bit again.
     */
    override fun fromJson(reader: JsonReader): CatalogueMenuMapping {
        reader.beginObject()
        // Every local starts as null, so an absent key and a key sent as JSON null both leave null
        // here; only the mask tells the two cases apart.
        var mobileHome: String? = null
        var mobileMyStuff: String? = null
        var mobileMyStuffNew: String? = null
        var mobileMyShows: String? = null
        var mobileMyMovies: String? = null
        var gen330HomeMenuCarousels: String? = null
        var settings: String? = null
        var apps: String? = null
        var gen330Sport: String? = null
        var movies: String? = null
        var myShows: String? = null
        var myMovies: String? = null
        var myStuff: String? = null
        var gen330ParentalControls: String? = null
        var shows: String? = null
        var homeMenuCarousels: String? = null
        var movieStore: String? = null
        var myStuffMovies: String? = null
        var tvStore: String? = null
        var catchUp: String? = null
        var myStuffTVShows: String? = null
        var byGenre: String? = null
        var topShowsAndMovies: String? = null
        var castAndCrew: String? = null
        var applications: String? = null
        var epgAdvertisement: String? = null
        var myCatchup: String? = null
        var movieBox: String? = null
        // All 32 bits start set, and a set bit means that key has not been seen yet. Example: if
        // only "Settings" (bit 6) and "Apps" (bit 7) arrive, the mask ends as 0xFFFFFF3F.
        var mask0 = -1
        while (reader.hasNext()) {
            // A key that is not in options yields -1, which falls through to the skip branch.
            when (reader.selectName(options)) {
                // Each branch reads its value and then clears its own bit, so a key sent with JSON
                // null still counts as present and passes null rather than the default.
                0 -> {
                    mobileHome = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 0).inv()
                }
                1 -> {
                    mobileMyStuff = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 1).inv()
                }
                2 -> {
                    mobileMyStuffNew = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 2).inv()
                }
                3 -> {
                    mobileMyShows = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 3).inv()
                }
                4 -> {
                    mobileMyMovies = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 4).inv()
                }
                5 -> {
                    gen330HomeMenuCarousels = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 5).inv()
                }
                6 -> {
                    settings = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 6).inv()
                }
                7 -> {
                    apps = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 7).inv()
                }
                8 -> {
                    gen330Sport = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 8).inv()
                }
                9 -> {
                    movies = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 9).inv()
                }
                10 -> {
                    myShows = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 10).inv()
                }
                11 -> {
                    myMovies = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 11).inv()
                }
                12 -> {
                    myStuff = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 12).inv()
                }
                13 -> {
                    gen330ParentalControls = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 13).inv()
                }
                14 -> {
                    shows = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 14).inv()
                }
                15 -> {
                    homeMenuCarousels = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 15).inv()
                }
                16 -> {
                    movieStore = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 16).inv()
                }
                17 -> {
                    myStuffMovies = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 17).inv()
                }
                18 -> {
                    tvStore = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 18).inv()
                }
                19 -> {
                    catchUp = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 19).inv()
                }
                20 -> {
                    myStuffTVShows = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 20).inv()
                }
                21 -> {
                    byGenre = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 21).inv()
                }
                22 -> {
                    topShowsAndMovies = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 22).inv()
                }
                23 -> {
                    castAndCrew = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 23).inv()
                }
                24 -> {
                    applications = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 24).inv()
                }
                25 -> {
                    epgAdvertisement = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 25).inv()
                }
                26 -> {
                    myCatchup = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 26).inv()
                }
                27 -> {
                    movieBox = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 27).inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipValue also consumes a whole nested object or array, so unknown keys with
                    // complex values do not derail the loop.
                    reader.skipValue()
                }
            }
        }
        // Consumes the closing brace, leaving the reader just after this object for the caller.
        reader.endObject()
        // Only bits 0 to 27 belong to keys, so when all 28 keys were seen the four unused top bits
        // remain and the mask equals 0xF0000000; this path skips reflection.
        if (mask0 == 0xf0000000.toInt()) {
            @Suppress("UNCHECKED_CAST")
            return CatalogueMenuMapping(
                    mobileHome = mobileHome,
                    mobileMyStuff = mobileMyStuff,
                    mobileMyStuffNew = mobileMyStuffNew,
                    mobileMyShows = mobileMyShows,
                    mobileMyMovies = mobileMyMovies,
                    gen330HomeMenuCarousels = gen330HomeMenuCarousels,
                    settings = settings,
                    apps = apps,
                    gen330Sport = gen330Sport,
                    movies = movies,
                    myShows = myShows,
                    myMovies = myMovies,
                    myStuff = myStuff,
                    gen330ParentalControls = gen330ParentalControls,
                    shows = shows,
                    homeMenuCarousels = homeMenuCarousels,
                    movieStore = movieStore,
                    myStuffMovies = myStuffMovies,
                    tvStore = tvStore,
                    catchUp = catchUp,
                    myStuffTVShows = myStuffTVShows,
                    byGenre = byGenre,
                    topShowsAndMovies = topShowsAndMovies,
                    castAndCrew = castAndCrew,
                    applications = applications,
                    epgAdvertisement = epgAdvertisement,
                    myCatchup = myCatchup,
                    movieBox = movieBox
            )
        } else {
            // Control reaches here when any key is missing. The Kotlin defaults constructor takes
            // the 28 values, the mask and a marker, and for each set bit it ignores the passed
            // null and uses that parameter's default. getDeclaredConstructor throws if the class
            // has no such constructor.
            val localConstructor: Constructor<CatalogueMenuMapping> =
                    this.constructorRef ?: CatalogueMenuMapping::class.java.getDeclaredConstructor(
                            String::class.java, String::class.java, String::class.java,
                            String::class.java, String::class.java, String::class.java,
                            String::class.java, String::class.java, String::class.java,
                            String::class.java, String::class.java, String::class.java,
                            String::class.java, String::class.java, String::class.java,
                            String::class.java, String::class.java, String::class.java,
                            String::class.java, String::class.java, String::class.java,
                            String::class.java, String::class.java, String::class.java,
                            String::class.java, String::class.java, String::class.java,
                            String::class.java, Int::class.javaPrimitiveType,
                            Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // The arguments must follow the constructor's parameter order, with the trailing null
            // filling the marker slot; reflection errors from newInstance reach the caller.
            return localConstructor.newInstance(
                    mobileHome,
                    mobileMyStuff,
                    mobileMyStuffNew,
                    mobileMyShows,
                    mobileMyMovies,
                    gen330HomeMenuCarousels,
                    settings,
                    apps,
                    gen330Sport,
                    movies,
                    myShows,
                    myMovies,
                    myStuff,
                    gen330ParentalControls,
                    shows,
                    homeMenuCarousels,
                    movieStore,
                    myStuffMovies,
                    tvStore,
                    catchUp,
                    myStuffTVShows,
                    byGenre,
                    topShowsAndMovies,
                    castAndCrew,
                    applications,
                    epgAdvertisement,
                    myCatchup,
                    movieBox,
                    mask0,
                    null
            )
        }
    }

    /**
     * A null value is rejected here instead of being written as JSON null; callers that need nulls
     * wrap the adapter with nullSafe.
     */
    override fun toJson(writer: JsonWriter, value_: CatalogueMenuMapping?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Every key is written even when its property is null. In that case the string adapter
        // emits a JSON null, and with serializeNulls off Moshi drops the key too, so such a key
        // reads back as its default rather than null.
        writer.name("Mobile Home")
        nullableStringAdapter.toJson(writer, value_.mobileHome)
        writer.name("Mobile My Stuff")
        nullableStringAdapter.toJson(writer, value_.mobileMyStuff)
        writer.name("Mobile My Stuff NEW")
        nullableStringAdapter.toJson(writer, value_.mobileMyStuffNew)
        writer.name("Mobile My Shows")
        nullableStringAdapter.toJson(writer, value_.mobileMyShows)
        writer.name("Mobile My Movies")
        nullableStringAdapter.toJson(writer, value_.mobileMyMovies)
        writer.name("GEN3.30 Home Menu Carousels")
        nullableStringAdapter.toJson(writer, value_.gen330HomeMenuCarousels)
        writer.name("Settings")
        nullableStringAdapter.toJson(writer, value_.settings)
        writer.name("Apps")
        nullableStringAdapter.toJson(writer, value_.apps)
        writer.name("GEN3.30 Sport")
        nullableStringAdapter.toJson(writer, value_.gen330Sport)
        writer.name("Movies")
        nullableStringAdapter.toJson(writer, value_.movies)
        writer.name("My Shows")
        nullableStringAdapter.toJson(writer, value_.myShows)
        writer.name("My Movies")
        nullableStringAdapter.toJson(writer, value_.myMovies)
        writer.name("My Stuff")
        nullableStringAdapter.toJson(writer, value_.myStuff)
        writer.name("GEN3.30 Parental Controls")
        nullableStringAdapter.toJson(writer, value_.gen330ParentalControls)
        writer.name("Shows")
        nullableStringAdapter.toJson(writer, value_.shows)
        writer.name("Home Menu Carousels")
        nullableStringAdapter.toJson(writer, value_.homeMenuCarousels)
        writer.name("Movie Store")
        nullableStringAdapter.toJson(writer, value_.movieStore)
        writer.name("My Stuff Movies")
        nullableStringAdapter.toJson(writer, value_.myStuffMovies)
        writer.name("TV Store")
        nullableStringAdapter.toJson(writer, value_.tvStore)
        writer.name("Catch Up")
        nullableStringAdapter.toJson(writer, value_.catchUp)
        writer.name("My Stuff TV Shows")
        nullableStringAdapter.toJson(writer, value_.myStuffTVShows)
        writer.name("By Genre")
        nullableStringAdapter.toJson(writer, value_.byGenre)
        writer.name("Top Shows and Movies")
        nullableStringAdapter.toJson(writer, value_.topShowsAndMovies)
        writer.name("Cast and Crew")
        nullableStringAdapter.toJson(writer, value_.castAndCrew)
        writer.name("Applications")
        nullableStringAdapter.toJson(writer, value_.applications)
        writer.name("EPG Advertisement")
        nullableStringAdapter.toJson(writer, value_.epgAdvertisement)
        writer.name("My Catchup")
        nullableStringAdapter.toJson(writer, value_.myCatchup)
        writer.name("Movie Box")
        nullableStringAdapter.toJson(writer, value_.movieBox)
        // Every name above is paired with exactly one value write, which the writer needs before
        // it can close the object.
        writer.endObject()
    }
}
