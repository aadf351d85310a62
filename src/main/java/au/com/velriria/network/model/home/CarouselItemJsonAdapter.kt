/*
 * Converts CarouselItem objects to and from JSON objects with snake_case keys for Moshi. fromJson
 * matches each key against the shared options table and hands its value to one of the delegate
 * adapters held in fields. It records, in two bitmasks, which parameters that have defaults were
 * present. It then builds the item with a direct constructor call when every such key appeared.
 * Otherwise it uses a reflectively found synthetic constructor, cached in constructorRef, that
 * fills in the missing defaults. toJson writes all 47 properties back under the same keys, in the
 * same order as the options table.
 */
package au.com.velriria.network.model.home

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Holds one delegate adapter per distinct value type, so several properties share one adapter. The
 * adapters are resolved from the Moshi instance once, when this adapter is constructed, and reused
 * for every read and write.
 */
class CarouselItemJsonAdapter(
    moshi: Moshi
) : JsonAdapter<CarouselItem>() {
    /**
     * selectName reports these names as indexes 0 to 46 in exactly this order. The when branches
     * in fromJson and the mask bit numbers both depend on that order, so inserting or moving a
     * name shifts the meaning of every later index.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
            "id", "type", "sub_type", "subscribed", "title_id", "base_id",
            "root_parent_id", "base_item_id", "popularity", "settings", "flags", "synopsis",
            "available_from", "available_to", "main_genre_id", "genre_ids", "package_id",
            "title", "primary_title", "copyright_info", "season_number", "opening_credits_end",
            "closing_credits_start", "intro_end", "recap_end", "after_credits_scene_start",
            "images", "rating", "rental_available_from", "duration", "integrated_title_url",
            "ways_to_watch_url", "epg_program_id", "epg_id", "channel_ids", "children_count",
            "seasons_available", "provider_id", "latest_season_number", "latest_season_ongoing",
            "latest_season_episode_count", "external_datagenre_ids", "season_ids", "parent_id",
            "linked_menu_structure", "name", "action"
    )

    /**
     * The third argument names the first property that uses each adapter, for Moshi's error
     * reporting. The same String adapter still decodes every String property, not only id.
     */
    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "id")
    /**
     * Boxed types are requested through javaObjectType, so JSON null decodes to a null Boolean,
     * Long or Int instead of failing on a primitive.
     */
    private val booleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType, emptySet(), "subscribed")
    private val longAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType, emptySet(), "popularity")
    private val carouselSettingsAdapter: JsonAdapter<CarouselSettings?> = moshi.adapter(CarouselSettings::class.java, emptySet(), "settings")
    private val listOfLongAdapter: JsonAdapter<List<Long>?> = moshi.adapter(Types.newParameterizedType(List::class.java, Long::class.javaObjectType), emptySet(), "genreIDS")
    /**
     * Moshi's Object adapter returns whatever the JSON holds: a Map, List, String, Double, Boolean
     * or null. The Any properties therefore keep untyped values, and any number in them comes back
     * as a Double.
     */
    private val anyAdapter: JsonAdapter<Any?> = moshi.adapter(Any::class.java, emptySet(), "seasonNumber")
    private val carouselImagesAdapter: JsonAdapter<CarouselImages?> = moshi.adapter(CarouselImages::class.java, emptySet(), "images")
    private val intAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "epgId")
    /**
     * MutableList and List resolve to the same java.util.List class at runtime, so this adapter
     * serves the List<String> properties.
     */
    private val listOfStringAdapter: JsonAdapter<List<String>?> = moshi.adapter(Types.newParameterizedType(MutableList::class.java, String::class.java), emptySet(), "channelIds")
    private val linkedMenuStructureAdapter: JsonAdapter<LinkedMenuStructure?> = moshi.adapter(LinkedMenuStructure::class.java, emptySet(), "linkedMenuStructure")
    private val recordingActionAdapter: JsonAdapter<RecordingAction?> = moshi.adapter(RecordingAction::class.java, emptySet(), "action")

    /**
     * Cached synthetic constructor, filled on first use by the defaults path in fromJson. Volatile
     * makes one thread's write visible to others. Two threads racing may both perform the lookup,
     * and the later write replaces the earlier one with an equivalent constructor.
     */
    @Volatile
    private var constructorRef: Constructor<CarouselItem>? = null

    /**
     * The capacity 34 equals the length of "GeneratedJsonAdapter(CarouselItem)", so the builder
     * never has to grow.
     */
    override fun toString(): String = buildString(34) {
        append("GeneratedJsonAdapter(").append("CarouselItem").append(')')
    }

    /**
     * Reads the cache once into a local, so the whole call works with one value. Every property
     * starts as null, so a key absent from the JSON yields null unless the synthetic constructor
     * replaces it with a default.
     */
    override fun fromJson(reader: JsonReader): CarouselItem {
        var localConstructorRef = constructorRef
        var id: String? = null
        var type: String? = null
        var subType: String? = null
        var subscribed: Boolean? = null
        var titleId: String? = null
        var baseID: String? = null
        var rootParentID: String? = null
        var baseItemID: String? = null
        var popularity: Long? = null
        var settings: CarouselSettings? = null
        var flags: Long? = null
        var synopsis: String? = null
        var availableFrom: Long? = null
        var availableTo: Long? = null
        var mainGenreID: Long? = null
        var genreIDS: List<Long>? = null
        var packageID: Long? = null
        var title: String? = null
        var primaryTitle: String? = null
        var copyrightInfo: String? = null
        var seasonNumber: Any? = null
        var openingCreditsEnd: Any? = null
        var closingCreditsStart: Any? = null
        var introEnd: Any? = null
        var recapEnd: Any? = null
        var afterCreditsSceneStart: Any? = null
        var images: CarouselImages? = null
        var rating: Long? = null
        var rentalAvailableFrom: Any? = null
        var duration: Long? = null
        var integratedTitleURL: String? = null
        var wtwUrl: String? = null
        var epgProgramId: String? = null
        var epgId: Int? = null
        var channelIds: List<String>? = null
        var childrenCount: Long? = null
        var seasonsAvailable: List<String>? = null
        var providerID: Long? = null
        var latestSeasonNumber: String? = null
        var latestSeasonOngoing: Boolean? = null
        var latestSeasonEpisodeCount: Long? = null
        var externalDatagenreIDS: Any? = null
        var seasonIDS: List<Long>? = null
        var parentID: Any? = null
        var linkedMenuStructure: LinkedMenuStructure? = null
        var name: String? = null
        var action: RecordingAction? = null
        // A cleared bit marks a parameter with a default value that was present in the JSON
        var mask0 = -1
        // mask0 covers parameters 0 to 31, and mask1 covers parameters 32 to 46, with bit n of
        // mask1 standing for parameter 32 + n. Starting at -1 sets every bit, which means every
        // default is in use until a key clears its bit.
        var mask1 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName matches the next key against options without building a name string. It
            // returns the key's index, or -1 for a name not in the table.
            when (reader.selectName(options)) {
                -1 -> {
                    // An unknown key is skipped together with its whole value, nested objects and
                    // arrays included, so extra fields in the payload do not fail parsing.
                    reader.skipName()
                    reader.skipValue()
                }
                // Properties without a default need no mask update. A repeated key simply
                // overwrites the earlier value, so the last occurrence wins.
                0 -> id = stringAdapter.fromJson(reader)
                1 -> type = stringAdapter.fromJson(reader)
                2 -> subType = stringAdapter.fromJson(reader)
                3 -> subscribed = booleanAdapter.fromJson(reader)
                4 -> titleId = stringAdapter.fromJson(reader)
                5 -> baseID = stringAdapter.fromJson(reader)
                6 -> rootParentID = stringAdapter.fromJson(reader)
                7 -> baseItemID = stringAdapter.fromJson(reader)
                8 -> popularity = longAdapter.fromJson(reader)
                9 -> {
                    settings = carouselSettingsAdapter.fromJson(reader)
                    // 0x200 is bit 9, the index of settings. Clearing it marks settings as given
                    // even when the JSON value is null, so an explicit null replaces the default.
                    mask0 = mask0 and 0x200.inv()
                }
                10 -> flags = longAdapter.fromJson(reader)
                11 -> synopsis = stringAdapter.fromJson(reader)
                12 -> availableFrom = longAdapter.fromJson(reader)
                13 -> availableTo = longAdapter.fromJson(reader)
                14 -> mainGenreID = longAdapter.fromJson(reader)
                15 -> genreIDS = listOfLongAdapter.fromJson(reader)
                16 -> packageID = longAdapter.fromJson(reader)
                17 -> title = stringAdapter.fromJson(reader)
                18 -> primaryTitle = stringAdapter.fromJson(reader)
                19 -> copyrightInfo = stringAdapter.fromJson(reader)
                20 -> {
                    seasonNumber = anyAdapter.fromJson(reader)
                    // 0xffefffff clears bit 20, the index of seasonNumber. The next branches clear
                    // bits 21 to 26 in turn, and each bit number matches its option index.
                    mask0 = mask0 and 0xffefffff.toInt()
                }
                21 -> {
                    openingCreditsEnd = anyAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffdfffff.toInt()
                }
                22 -> {
                    closingCreditsStart = anyAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffbfffff.toInt()
                }
                23 -> {
                    introEnd = anyAdapter.fromJson(reader)
                    mask0 = mask0 and 0xff7fffff.toInt()
                }
                24 -> {
                    recapEnd = anyAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfeffffff.toInt()
                }
                25 -> {
                    afterCreditsSceneStart = anyAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfdffffff.toInt()
                }
                26 -> {
                    images = carouselImagesAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfbffffff.toInt()
                }
                // rating, index 27, has no mask update, so bit 27 of mask0 stays set and is never
                // consulted.
                27 -> rating = longAdapter.fromJson(reader)
                28 -> {
                    rentalAvailableFrom = anyAdapter.fromJson(reader)
                    // 0xefffffff clears bit 28 for index 28, and the duration branch below clears
                    // bit 29 with 0xdfffffff.
                    mask0 = mask0 and 0xefffffff.toInt()
                }
                29 -> {
                    duration = longAdapter.fromJson(reader)
                    mask0 = mask0 and 0xdfffffff.toInt()
                }
                30 -> integratedTitleURL = stringAdapter.fromJson(reader)
                31 -> wtwUrl = stringAdapter.fromJson(reader)
                32 -> epgProgramId = stringAdapter.fromJson(reader)
                33 -> epgId = intAdapter.fromJson(reader)
                34 -> channelIds = listOfStringAdapter.fromJson(reader)
                35 -> {
                    childrenCount = longAdapter.fromJson(reader)
                    // 0xfffffff7 clears bit 3 of mask1, which is parameter 35 (32 + 3). The
                    // following branches clear bits 4 through 11 for parameters 36 to 43.
                    mask1 = mask1 and 0xfffffff7.toInt()
                }
                36 -> {
                    seasonsAvailable = listOfStringAdapter.fromJson(reader)
                    mask1 = mask1 and 0xffffffef.toInt()
                }
                37 -> {
                    providerID = longAdapter.fromJson(reader)
                    mask1 = mask1 and 0xffffffdf.toInt()
                }
                38 -> {
                    latestSeasonNumber = stringAdapter.fromJson(reader)
                    mask1 = mask1 and 0xffffffbf.toInt()
                }
                39 -> {
                    latestSeasonOngoing = booleanAdapter.fromJson(reader)
                    mask1 = mask1 and 0xffffff7f.toInt()
                }
                40 -> {
                    latestSeasonEpisodeCount = longAdapter.fromJson(reader)
                    mask1 = mask1 and 0xfffffeff.toInt()
                }
                41 -> {
                    externalDatagenreIDS = anyAdapter.fromJson(reader)
                    mask1 = mask1 and 0xfffffdff.toInt()
                }
                42 -> {
                    seasonIDS = listOfLongAdapter.fromJson(reader)
                    mask1 = mask1 and 0xfffffbff.toInt()
                }
                43 -> {
                    parentID = anyAdapter.fromJson(reader)
                    mask1 = mask1 and 0xfffff7ff.toInt()
                }
                // The last three properties, indexes 44 to 46, update no mask, so bits 12 and up
                // of mask1 stay set.
                44 -> linkedMenuStructure = linkedMenuStructureAdapter.fromJson(reader)
                45 -> name = stringAdapter.fromJson(reader)
                46 -> action = recordingActionAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        // The constants are the masks with exactly every defaulted bit cleared. mask0 0xc80ffdff
        // has bits 9, 20–26, 28 and 29 clear, and mask1 0xfffff007 has bits 3–11 clear. Equality
        // means every defaulted key appeared, so no default is needed. Example: if only "duration"
        // is missing, mask0 stays 0xe80ffdff, the test fails, and duration falls back to its
        // default.
        return if (mask0 == 0xc80ffdff.toInt() && mask1 == 0xfffff007.toInt()) {
            // The direct call skips reflection entirely, so this path never touches
            // constructorRef.
            CarouselItem(
                    id = id,
                    type = type,
                    subType = subType,
                    subscribed = subscribed,
                    titleId = titleId,
                    baseID = baseID,
                    rootParentID = rootParentID,
                    baseItemID = baseItemID,
                    popularity = popularity,
                    settings = settings,
                    flags = flags,
                    synopsis = synopsis,
                    availableFrom = availableFrom,
                    availableTo = availableTo,
                    mainGenreID = mainGenreID,
                    genreIDS = genreIDS,
                    packageID = packageID,
                    title = title,
                    primaryTitle = primaryTitle,
                    copyrightInfo = copyrightInfo,
                    seasonNumber = seasonNumber,
                    openingCreditsEnd = openingCreditsEnd,
                    closingCreditsStart = closingCreditsStart,
                    introEnd = introEnd,
                    recapEnd = recapEnd,
                    afterCreditsSceneStart = afterCreditsSceneStart,
                    images = images,
                    rating = rating,
                    rentalAvailableFrom = rentalAvailableFrom,
                    duration = duration,
                    integratedTitleURL = integratedTitleURL,
                    wtwUrl = wtwUrl,
                    epgProgramId = epgProgramId,
                    epgId = epgId,
                    channelIds = channelIds,
                    childrenCount = childrenCount,
                    seasonsAvailable = seasonsAvailable,
                    providerID = providerID,
                    latestSeasonNumber = latestSeasonNumber,
                    latestSeasonOngoing = latestSeasonOngoing,
                    latestSeasonEpisodeCount = latestSeasonEpisodeCount,
                    externalDatagenreIDS = externalDatagenreIDS,
                    seasonIDS = seasonIDS,
                    parentID = parentID,
                    linkedMenuStructure = linkedMenuStructure,
                    name = name,
                    action = action
            )
        } else {
            // Synthetic defaults constructor: the masks tell it which parameters fall back to defaults
            @Suppress("UNCHECKED_CAST")
            val localConstructorValue = localConstructorRef ?: CarouselItem::class.java.getDeclaredConstructor(
                        String::class.java, String::class.java, String::class.java,
                        Boolean::class.javaObjectType, String::class.java, String::class.java,
                        String::class.java, String::class.java, Long::class.javaObjectType,
                        CarouselSettings::class.java, Long::class.javaObjectType, String::class.java,
                        Long::class.javaObjectType, Long::class.javaObjectType, Long::class.javaObjectType,
                        List::class.java, Long::class.javaObjectType, String::class.java,
                        String::class.java, String::class.java, Any::class.java, Any::class.java,
                        Any::class.java, Any::class.java, Any::class.java, Any::class.java,
                        CarouselImages::class.java, Long::class.javaObjectType, Any::class.java,
                        Long::class.javaObjectType, String::class.java, String::class.java,
                        String::class.java, Int::class.javaObjectType, List::class.java,
                        Long::class.javaObjectType, List::class.java, Long::class.javaObjectType,
                        String::class.java, Boolean::class.javaObjectType, Long::class.javaObjectType,
                        Any::class.java, List::class.java, Any::class.java, LinkedMenuStructure::class.java,
                        String::class.java, RecordingAction::class.java, Int::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also {
                    // Stores the looked-up constructor so that later reads that take the defaults
                    // path skip getDeclaredConstructor.
                    constructorRef = it
                }
            // The 47 values go in declared order, followed by the two masks. The synthetic
            // constructor substitutes the declared default for each defaulted parameter whose bit
            // is still set, and ignores the value passed in that slot. The trailing null fills the
            // marker parameter, which only keeps this constructor's signature distinct from the
            // regular one.
            val result = localConstructorValue.newInstance(
                    id, type, subType, subscribed, titleId, baseID, rootParentID, baseItemID,
                    popularity, settings, flags, synopsis, availableFrom, availableTo, mainGenreID,
                    genreIDS, packageID, title, primaryTitle, copyrightInfo, seasonNumber,
                    openingCreditsEnd, closingCreditsStart, introEnd, recapEnd, afterCreditsSceneStart,
                    images, rating, rentalAvailableFrom, duration, integratedTitleURL, wtwUrl,
                    epgProgramId, epgId, channelIds, childrenCount, seasonsAvailable, providerID,
                    latestSeasonNumber, latestSeasonOngoing, latestSeasonEpisodeCount,
                    externalDatagenreIDS, seasonIDS, parentID, linkedMenuStructure, name, action,
                    mask0, mask1, null
            )
            // An exception thrown inside the constructor reaches the caller wrapped in
            // InvocationTargetException, because nothing here unwraps it.
            result
        }
    }

    /**
     * Writes every property, in options order, through the same delegate adapters that fromJson
     * uses. The JsonWriter emits a null property as null only when serializeNulls is enabled, and
     * otherwise drops it together with its name. Defaults filled in while reading are written out
     * as ordinary values, so a read and a write do not reproduce which keys were missing.
     */
    override fun toJson(writer: JsonWriter, value_: CarouselItem?) {
        writer.run {
            if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
            // The key names written here must stay identical to the options table, or JSON written
            // by this adapter will not read back into the same properties.
            beginObject()
            name("id")
            stringAdapter.toJson(this, value_.id)
            name("type")
            stringAdapter.toJson(this, value_.type)
            name("sub_type")
            stringAdapter.toJson(this, value_.subType)
            name("subscribed")
            booleanAdapter.toJson(this, value_.subscribed)
            name("title_id")
            stringAdapter.toJson(this, value_.titleId)
            name("base_id")
            stringAdapter.toJson(this, value_.baseID)
            name("root_parent_id")
            stringAdapter.toJson(this, value_.rootParentID)
            name("base_item_id")
            stringAdapter.toJson(this, value_.baseItemID)
            name("popularity")
            longAdapter.toJson(this, value_.popularity)
            name("settings")
            carouselSettingsAdapter.toJson(this, value_.settings)
            name("flags")
            longAdapter.toJson(this, value_.flags)
            name("synopsis")
            stringAdapter.toJson(this, value_.synopsis)
            name("available_from")
            longAdapter.toJson(this, value_.availableFrom)
            name("available_to")
            longAdapter.toJson(this, value_.availableTo)
            name("main_genre_id")
            longAdapter.toJson(this, value_.mainGenreID)
            name("genre_ids")
            listOfLongAdapter.toJson(this, value_.genreIDS)
            name("package_id")
            longAdapter.toJson(this, value_.packageID)
            name("title")
            stringAdapter.toJson(this, value_.title)
            name("primary_title")
            stringAdapter.toJson(this, value_.primaryTitle)
            name("copyright_info")
            stringAdapter.toJson(this, value_.copyrightInfo)
            name("season_number")
            // Any values are written back through Moshi's Object adapter, which serializes each
            // value according to its runtime type, such as a Map, List, String, number or Boolean.
            anyAdapter.toJson(this, value_.seasonNumber)
            name("opening_credits_end")
            anyAdapter.toJson(this, value_.openingCreditsEnd)
            name("closing_credits_start")
            anyAdapter.toJson(this, value_.closingCreditsStart)
            name("intro_end")
            anyAdapter.toJson(this, value_.introEnd)
            name("recap_end")
            anyAdapter.toJson(this, value_.recapEnd)
            name("after_credits_scene_start")
            anyAdapter.toJson(this, value_.afterCreditsSceneStart)
            name("images")
            carouselImagesAdapter.toJson(this, value_.images)
            name("rating")
            longAdapter.toJson(this, value_.rating)
            name("rental_available_from")
            anyAdapter.toJson(this, value_.rentalAvailableFrom)
            name("duration")
            longAdapter.toJson(this, value_.duration)
            name("integrated_title_url")
            stringAdapter.toJson(this, value_.integratedTitleURL)
            name("ways_to_watch_url")
            stringAdapter.toJson(this, value_.wtwUrl)
            name("epg_program_id")
            stringAdapter.toJson(this, value_.epgProgramId)
            name("epg_id")
            intAdapter.toJson(this, value_.epgId)
            name("channel_ids")
            // channelIds and seasonsAvailable share the List<String> adapter, and genreIDS and
            // seasonIDS share the List<Long> adapter, so each list is written element by element
            // with that element type.
            listOfStringAdapter.toJson(this, value_.channelIds)
            name("children_count")
            longAdapter.toJson(this, value_.childrenCount)
            name("seasons_available")
            listOfStringAdapter.toJson(this, value_.seasonsAvailable)
            name("provider_id")
            longAdapter.toJson(this, value_.providerID)
            name("latest_season_number")
            stringAdapter.toJson(this, value_.latestSeasonNumber)
            name("latest_season_ongoing")
            booleanAdapter.toJson(this, value_.latestSeasonOngoing)
            name("latest_season_episode_count")
            longAdapter.toJson(this, value_.latestSeasonEpisodeCount)
            name("external_datagenre_ids")
            anyAdapter.toJson(this, value_.externalDatagenreIDS)
            name("season_ids")
            listOfLongAdapter.toJson(this, value_.seasonIDS)
            name("parent_id")
            anyAdapter.toJson(this, value_.parentID)
            name("linked_menu_structure")
            // The nested objects settings, images, linkedMenuStructure and action are delegated
            // whole to their own adapters, which write their inner fields.
            linkedMenuStructureAdapter.toJson(this, value_.linkedMenuStructure)
            name("name")
            stringAdapter.toJson(this, value_.name)
            name("action")
            recordingActionAdapter.toJson(this, value_.action)
            // endObject closes the object begun above. An exception thrown by a delegate leaves
            // the writer in the middle of the object.
            endObject()
        }
    }
}
