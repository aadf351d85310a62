/*
 * Converts SummaryRecording objects to and from JSON objects with Moshi, one JSON key per
 * constructor property. Each property's value is handled by one of six adapters built once from
 * the Moshi instance; each adapter is shared by every property of the same type and nullability.
 * In fromJson each key is matched against the options table by index, and the value is stored in a
 * local variable. Once the object is closed, the locals are passed to the constructor. Only id and
 * channelName must be present and non-null. toJson writes all 32 keys in the same order as the
 * options table.
 */
package au.com.velriria.library.communication.commands.parameters.incoming

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class SummaryRecordingJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SummaryRecording>() {
  /**
   * The position of each name here is the index that selectName returns, so the when branches in
   * fromJson depend on this exact order. Inserting or reordering a name means renumbering those
   * branches.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("diskId", "id",
      "programId", "channelId", "channelNumber", "channelName", "name", "description",
      "startDate", "endDate", "parentalLevel", "genre", "programStartDate", "programEndDate",
      "flags", "episodeTitle", "seriesLinkId", "protectedRecording", "seriesNumber",
      "episodeNumber", "creationDate", "sourceType", "epgProgramId", "episodeId", "lastModified",
      "team1", "team2", "matchId", "currentPosition", "pendingDelete",
      "deleteRestorationTimestamp", "pinned")

  /**
   * One adapter serves every Long? property. The field name passed to Moshi is only the first one
   * that uses it.
   */
  private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
      emptySet(), "diskId")

  /**
   * Used only for id, the one required Long property.
   */
  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "id")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "programId")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "channelNumber")

  /**
   * Used only for channelName, the one required String property. Every other string goes through
   * nullableStringAdapter.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "channelName")

  private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
      moshi.adapter(Boolean::class.javaObjectType, emptySet(), "protectedRecording")

  /**
   * The capacity 38 is the exact length of the result: 21 characters for the prefix, 16 for the
   * class name and 1 for the closing parenthesis.
   */
  public override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("SummaryRecording").append(')') }

  /**
   * Every local starts as null, so after the loop a null means the key was absent or was given as
   * JSON null. A key that repeats overwrites the earlier value, so the last one wins.
   */
  public override fun fromJson(reader: JsonReader): SummaryRecording {
    var diskId: Long? = null
    var id: Long? = null
    var programId: String? = null
    var channelId: String? = null
    var channelNumber: Int? = null
    var channelName: String? = null
    var name: String? = null
    var description: String? = null
    var startDate: Long? = null
    var endDate: Long? = null
    var parentalLevel: Int? = null
    var genre: String? = null
    var programStartDate: Long? = null
    var programEndDate: Long? = null
    var flags: Int? = null
    var episodeTitle: String? = null
    var seriesLinkId: String? = null
    var protectedRecording: Boolean? = null
    var seriesNumber: String? = null
    var episodeNumber: String? = null
    var creationDate: Long? = null
    var sourceType: String? = null
    var epgProgramId: Long? = null
    var episodeId: Long? = null
    var lastModified: Long? = null
    var team1: String? = null
    var team2: String? = null
    var matchId: Long? = null
    var currentPosition: Int? = null
    var pendingDelete: Boolean? = null
    var deleteRestorationTimestamp: Long? = null
    var pinned: Boolean? = null
    // Consumes the opening brace. Input whose next token is not an object fails here before any
    // field is read.
    reader.beginObject()
    while (reader.hasNext()) {
      // Example: the key "channelNumber" matches index 4, so its value is read by
      // nullableIntAdapter. A key not in the table returns -1.
      when (reader.selectName(options)) {
        0 -> diskId = nullableLongAdapter.fromJson(reader)
        // An explicit null for id is rejected here, while the value is being read. An absent id is
        // only detected later, when the constructor arguments are built.
        1 -> id = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        2 -> programId = nullableStringAdapter.fromJson(reader)
        3 -> channelId = nullableStringAdapter.fromJson(reader)
        4 -> channelNumber = nullableIntAdapter.fromJson(reader)
        // Same rule as id: a JSON null for channelName fails at once with unexpectedNull.
        5 -> channelName = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("channelName", "channelName", reader)
        6 -> name = nullableStringAdapter.fromJson(reader)
        7 -> description = nullableStringAdapter.fromJson(reader)
        8 -> startDate = nullableLongAdapter.fromJson(reader)
        9 -> endDate = nullableLongAdapter.fromJson(reader)
        10 -> parentalLevel = nullableIntAdapter.fromJson(reader)
        11 -> genre = nullableStringAdapter.fromJson(reader)
        12 -> programStartDate = nullableLongAdapter.fromJson(reader)
        13 -> programEndDate = nullableLongAdapter.fromJson(reader)
        14 -> flags = nullableIntAdapter.fromJson(reader)
        15 -> episodeTitle = nullableStringAdapter.fromJson(reader)
        16 -> seriesLinkId = nullableStringAdapter.fromJson(reader)
        17 -> protectedRecording = nullableBooleanAdapter.fromJson(reader)
        18 -> seriesNumber = nullableStringAdapter.fromJson(reader)
        19 -> episodeNumber = nullableStringAdapter.fromJson(reader)
        20 -> creationDate = nullableLongAdapter.fromJson(reader)
        21 -> sourceType = nullableStringAdapter.fromJson(reader)
        22 -> epgProgramId = nullableLongAdapter.fromJson(reader)
        23 -> episodeId = nullableLongAdapter.fromJson(reader)
        24 -> lastModified = nullableLongAdapter.fromJson(reader)
        25 -> team1 = nullableStringAdapter.fromJson(reader)
        26 -> team2 = nullableStringAdapter.fromJson(reader)
        27 -> matchId = nullableLongAdapter.fromJson(reader)
        28 -> currentPosition = nullableIntAdapter.fromJson(reader)
        29 -> pendingDelete = nullableBooleanAdapter.fromJson(reader)
        30 -> deleteRestorationTimestamp = nullableLongAdapter.fromJson(reader)
        31 -> pinned = nullableBooleanAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipValue consumes the whole value, including any nested arrays or objects, so the
          // loop resumes at the next key.
          reader.skipValue()
        }
      }
    }
    // Consumes the closing brace. This must happen before the reader is positioned past this
    // object for the caller.
    reader.endObject()
    // Only the two required properties can throw here, via missingProperty when their key never
    // appeared. Absent optional keys simply reach the constructor as null.
    return SummaryRecording(
        diskId = diskId,
        id = id ?: throw Util.missingProperty("id", "id", reader),
        programId = programId,
        channelId = channelId,
        channelNumber = channelNumber,
        channelName = channelName ?: throw Util.missingProperty("channelName", "channelName",
            reader),
        name = name,
        description = description,
        startDate = startDate,
        endDate = endDate,
        parentalLevel = parentalLevel,
        genre = genre,
        programStartDate = programStartDate,
        programEndDate = programEndDate,
        flags = flags,
        episodeTitle = episodeTitle,
        seriesLinkId = seriesLinkId,
        protectedRecording = protectedRecording,
        seriesNumber = seriesNumber,
        episodeNumber = episodeNumber,
        creationDate = creationDate,
        sourceType = sourceType,
        epgProgramId = epgProgramId,
        episodeId = episodeId,
        lastModified = lastModified,
        team1 = team1,
        team2 = team2,
        matchId = matchId,
        currentPosition = currentPosition,
        pendingDelete = pendingDelete,
        deleteRestorationTimestamp = deleteRestorationTimestamp,
        pinned = pinned
    )
  }

  /**
   * The value is written as one object containing every property, in the same order as the options
   * table. Reading does not depend on that order.
   */
  public override fun toJson(writer: JsonWriter, value_: SummaryRecording?) {
    // Rejects a null value with a NullPointerException. Callers that need to write null must use
    // the nullSafe() wrapper this message names.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("diskId")
    // The nullable adapters pass null through to the writer. Whether a null key then appears in
    // the output depends on the JsonWriter's serializeNulls setting.
    nullableLongAdapter.toJson(writer, value_.diskId)
    writer.name("id")
    // id is non-null in the model, so it is always written with the non-null long adapter.
    longAdapter.toJson(writer, value_.id)
    writer.name("programId")
    nullableStringAdapter.toJson(writer, value_.programId)
    writer.name("channelId")
    nullableStringAdapter.toJson(writer, value_.channelId)
    writer.name("channelNumber")
    nullableIntAdapter.toJson(writer, value_.channelNumber)
    writer.name("channelName")
    // channelName is the other non-null property, so stringAdapter always writes a real string
    // here.
    stringAdapter.toJson(writer, value_.channelName)
    writer.name("name")
    nullableStringAdapter.toJson(writer, value_.name)
    writer.name("description")
    nullableStringAdapter.toJson(writer, value_.description)
    writer.name("startDate")
    nullableLongAdapter.toJson(writer, value_.startDate)
    writer.name("endDate")
    nullableLongAdapter.toJson(writer, value_.endDate)
    writer.name("parentalLevel")
    nullableIntAdapter.toJson(writer, value_.parentalLevel)
    writer.name("genre")
    nullableStringAdapter.toJson(writer, value_.genre)
    writer.name("programStartDate")
    nullableLongAdapter.toJson(writer, value_.programStartDate)
    writer.name("programEndDate")
    nullableLongAdapter.toJson(writer, value_.programEndDate)
    writer.name("flags")
    nullableIntAdapter.toJson(writer, value_.flags)
    writer.name("episodeTitle")
    nullableStringAdapter.toJson(writer, value_.episodeTitle)
    writer.name("seriesLinkId")
    nullableStringAdapter.toJson(writer, value_.seriesLinkId)
    writer.name("protectedRecording")
    // The four Boolean? properties (protectedRecording, pendingDelete and pinned among them) share
    // nullableBooleanAdapter, the same as when reading.
    nullableBooleanAdapter.toJson(writer, value_.protectedRecording)
    writer.name("seriesNumber")
    nullableStringAdapter.toJson(writer, value_.seriesNumber)
    writer.name("episodeNumber")
    nullableStringAdapter.toJson(writer, value_.episodeNumber)
    writer.name("creationDate")
    nullableLongAdapter.toJson(writer, value_.creationDate)
    writer.name("sourceType")
    nullableStringAdapter.toJson(writer, value_.sourceType)
    writer.name("epgProgramId")
    nullableLongAdapter.toJson(writer, value_.epgProgramId)
    writer.name("episodeId")
    nullableLongAdapter.toJson(writer, value_.episodeId)
    writer.name("lastModified")
    nullableLongAdapter.toJson(writer, value_.lastModified)
    writer.name("team1")
    nullableStringAdapter.toJson(writer, value_.team1)
    writer.name("team2")
    nullableStringAdapter.toJson(writer, value_.team2)
    writer.name("matchId")
    nullableLongAdapter.toJson(writer, value_.matchId)
    writer.name("currentPosition")
    nullableIntAdapter.toJson(writer, value_.currentPosition)
    writer.name("pendingDelete")
    nullableBooleanAdapter.toJson(writer, value_.pendingDelete)
    writer.name("deleteRestorationTimestamp")
    nullableLongAdapter.toJson(writer, value_.deleteRestorationTimestamp)
    writer.name("pinned")
    nullableBooleanAdapter.toJson(writer, value_.pinned)
    // Closes the object. The writer must be left balanced for whatever encloses this value.
    writer.endObject()
  }
}
