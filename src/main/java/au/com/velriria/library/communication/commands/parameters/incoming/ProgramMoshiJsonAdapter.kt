/*
 * Converts ProgramMoshi values to and from JSON objects with fifteen nullable fields. fromJson
 * starts every field at null and reads the object key by key. Each name is matched against the
 * options table, and its value is decoded by the adapter for its type. Unknown keys are skipped.
 * toJson writes the same fifteen keys in the same order. Three adapters, for String, Int and Long,
 * are fetched from Moshi once at construction and shared by all fields of their type.
 */
package au.com.velriria.library.communication.commands.parameters.incoming

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ProgramMoshiJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ProgramMoshi>() {
  /**
   * selectName returns a name's position in this list, from 0 for warnings to 14 for top_show_id.
   * The when branches in fromJson depend on that numbering, so adding or moving a name means
   * renumbering them.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("warnings", "program_id",
      "epg_program_id", "rating", "series_link", "episode_title", "start", "flags", "title",
      "synopsis_id", "channel_id", "team1", "match_id", "team2", "top_show_id")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "warnings")

  /**
   * The Int adapter decodes rating, flags, team1, match_id, team2 and top_show_id. The Long
   * adapter below handles start and synopsis_id.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "rating")

  private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
      emptySet(), "start")

  /**
   * A capacity of 34 is exactly the result's length: 21 characters for the prefix, 12 for
   * ProgramMoshi and 1 for the closing parenthesis.
   */
  override fun toString(): String = buildString(34) {
      append("GeneratedJsonAdapter(").append("ProgramMoshi").append(')') }

  /**
   * A field whose key never appears stays null. If a key repeats, the later value overwrites the
   * earlier one, because each branch just reassigns its local.
   */
  override fun fromJson(reader: JsonReader): ProgramMoshi {
    var warnings: String? = null
    var programId: String? = null
    var epgProgramId: String? = null
    var rating: Int? = null
    var seriesLink: String? = null
    var episodeTitle: String? = null
    var start: Long? = null
    var flags: Int? = null
    var title: String? = null
    var synopsisId: Long? = null
    var channelId: String? = null
    var team1: Int? = null
    var matchId: Int? = null
    var team2: Int? = null
    var topShowId: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> warnings = nullableStringAdapter.fromJson(reader)
        1 -> programId = nullableStringAdapter.fromJson(reader)
        2 -> epgProgramId = nullableStringAdapter.fromJson(reader)
        3 -> rating = nullableIntAdapter.fromJson(reader)
        4 -> seriesLink = nullableStringAdapter.fromJson(reader)
        5 -> episodeTitle = nullableStringAdapter.fromJson(reader)
        6 -> start = nullableLongAdapter.fromJson(reader)
        7 -> flags = nullableIntAdapter.fromJson(reader)
        8 -> title = nullableStringAdapter.fromJson(reader)
        9 -> synopsisId = nullableLongAdapter.fromJson(reader)
        10 -> channelId = nullableStringAdapter.fromJson(reader)
        11 -> team1 = nullableIntAdapter.fromJson(reader)
        12 -> matchId = nullableIntAdapter.fromJson(reader)
        13 -> team2 = nullableIntAdapter.fromJson(reader)
        14 -> topShowId = nullableIntAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // The name and its whole value, including any nested object or array, are discarded, so
          // objects with extra keys still parse.
          reader.skipValue()
        }
      }
    }
    // The closing brace must be consumed here so the reader is left positioned after this object
    // for whatever reads next.
    reader.endObject()
    return ProgramMoshi(
        warnings = warnings,
        programId = programId,
        epgProgramId = epgProgramId,
        rating = rating,
        seriesLink = seriesLink,
        episodeTitle = episodeTitle,
        start = start,
        flags = flags,
        title = title,
        synopsisId = synopsisId,
        channelId = channelId,
        team1 = team1,
        matchId = matchId,
        team2 = team2,
        topShowId = topShowId
    )
  }

  /**
   * Keys are written in options order and names match those fromJson accepts, so reading the
   * output back restores every field.
   */
  override fun toJson(writer: JsonWriter, value_: ProgramMoshi?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("warnings")
    nullableStringAdapter.toJson(writer, value_.warnings)
    writer.name("program_id")
    nullableStringAdapter.toJson(writer, value_.programId)
    writer.name("epg_program_id")
    nullableStringAdapter.toJson(writer, value_.epgProgramId)
    writer.name("rating")
    nullableIntAdapter.toJson(writer, value_.rating)
    writer.name("series_link")
    nullableStringAdapter.toJson(writer, value_.seriesLink)
    writer.name("episode_title")
    nullableStringAdapter.toJson(writer, value_.episodeTitle)
    writer.name("start")
    nullableLongAdapter.toJson(writer, value_.start)
    writer.name("flags")
    nullableIntAdapter.toJson(writer, value_.flags)
    writer.name("title")
    nullableStringAdapter.toJson(writer, value_.title)
    writer.name("synopsis_id")
    nullableLongAdapter.toJson(writer, value_.synopsisId)
    writer.name("channel_id")
    nullableStringAdapter.toJson(writer, value_.channelId)
    writer.name("team1")
    nullableIntAdapter.toJson(writer, value_.team1)
    writer.name("match_id")
    nullableIntAdapter.toJson(writer, value_.matchId)
    writer.name("team2")
    nullableIntAdapter.toJson(writer, value_.team2)
    writer.name("top_show_id")
    nullableIntAdapter.toJson(writer, value_.topShowId)
    writer.endObject()
  }
}
