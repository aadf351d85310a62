/*
 * Converts between JSON objects and Asset values for Moshi. fromJson walks the object's keys once
 * and matches each against the options table. It decodes each value with one of four shared
 * nullable adapters, then builds an Asset from the collected locals. toJson writes every property
 * back under its snake_case key in a fixed order. The options indices and the when branches must
 * stay aligned, because the index decides which local receives the value.
 */
package au.com.velriria.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class AssetJsonAdapter(
  moshi: Moshi
) : JsonAdapter<Asset>() {
  /**
   * A name's position in this list is the index selectName returns, so "title_id" yields 11 and
   * lands in titleId. Inserting or reordering a name here without renumbering the when branches
   * would route values into the wrong fields.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("chunk_size",
      "duration",
      "encoding_flag",
      "id",
      "is_hdr",
      "is_hls",
      "label",
      "network_content_id",
      "path",
      "sms_content_id",
      "thumbnail_scrubbing",
      "title_id",
      "type")

  // Boxed types so that JSON nulls are accepted
  private val nullableFloatAdapter: JsonAdapter<Float?> = moshi.adapter(Float::class.javaObjectType, emptySet(), "chunkSize")

  /**
   * One adapter is shared by duration, encodingFlag and titleId. A JSON number that is not a whole
   * int, such as 3.5, makes decoding fail rather than truncate.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "duration")

  /**
   * Serves all seven String properties, and a JSON null yields a null String.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "id")

  /**
   * Shared by isHdr and isHls.
   */
  private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType, emptySet(), "isHdr")

  override fun toString(): String {
    return "GeneratedJsonAdapter(Asset)"
  }

  /**
   * Every local starts as null, so a key absent from the input leaves that property null in the
   * result. If a key appears twice, the later value overwrites the earlier one.
   */
  override fun fromJson(reader: JsonReader): Asset {
	reader.beginObject()
	var chunkSize: Float? = null
	var duration: Int? = null
	var encodingFlag: Int? = null
	var id: String? = null
	var isHdr: Boolean? = null
	var isHls: Boolean? = null
	var label: String? = null
	var networkContentId: String? = null
	var path: String? = null
	var smsContentId: String? = null
	var thumbnailScrubbing: String? = null
	var titleId: Int? = null
	var type: String? = null
	while (reader.hasNext()) {
	  // selectName returns the matched index, or -1 without consuming the name when it is unknown.
	  // That is why the -1 branch skips the name before it skips the value.
	  when (reader.selectName(options)) {
		0 -> chunkSize = nullableFloatAdapter.fromJson(reader)
		1 -> duration = nullableIntAdapter.fromJson(reader)
		2 -> encodingFlag = nullableIntAdapter.fromJson(reader)
		3 -> id = nullableStringAdapter.fromJson(reader)
		4 -> isHdr = nullableBooleanAdapter.fromJson(reader)
		5 -> isHls = nullableBooleanAdapter.fromJson(reader)
		6 -> label = nullableStringAdapter.fromJson(reader)
		7 -> networkContentId = nullableStringAdapter.fromJson(reader)
		8 -> path = nullableStringAdapter.fromJson(reader)
		9 -> smsContentId = nullableStringAdapter.fromJson(reader)
		10 -> thumbnailScrubbing = nullableStringAdapter.fromJson(reader)
		11 -> titleId = nullableIntAdapter.fromJson(reader)
		12 -> type = nullableStringAdapter.fromJson(reader)
		-1 -> {
		  // Unknown name, skip it.
		  reader.skipName()
		  reader.skipValue()
		}
	  }
	}
	// Reached only once hasNext reports no more names. endObject then consumes the closing brace
	// and fails if the reader is not positioned at one.
	reader.endObject()
	return Asset(
		 chunkSize = chunkSize,
		 duration = duration,
		 encodingFlag = encodingFlag,
		 id = id,
		 isHdr = isHdr,
		 isHls = isHls,
		 label = label,
		 networkContentId = networkContentId,
		 path = path,
		 smsContentId = smsContentId,
		 thumbnailScrubbing = thumbnailScrubbing,
		 titleId = titleId,
		 type = type
	)
  }

  /**
   * Writes all thirteen keys in declaration order, even when a property is null. Whether those
   * null pairs appear in the output depends on the writer's serializeNulls setting.
   */
  override fun toJson(writer: JsonWriter, value_: Asset?) {
	// Null fields are handled by the inner adapters, but a null Asset as a whole is refused here.
	if (value_ == null) {
	  throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
	}
	writer.beginObject()
	writer.name("chunk_size")
	nullableFloatAdapter.toJson(writer, value_.chunkSize)
	writer.name("duration")
	nullableIntAdapter.toJson(writer, value_.duration)
	writer.name("encoding_flag")
	nullableIntAdapter.toJson(writer, value_.encodingFlag)
	writer.name("id")
	nullableStringAdapter.toJson(writer, value_.id)
	writer.name("is_hdr")
	nullableBooleanAdapter.toJson(writer, value_.isHdr)
	writer.name("is_hls")
	nullableBooleanAdapter.toJson(writer, value_.isHls)
	writer.name("label")
	nullableStringAdapter.toJson(writer, value_.label)
	writer.name("network_content_id")
	nullableStringAdapter.toJson(writer, value_.networkContentId)
	writer.name("path")
	nullableStringAdapter.toJson(writer, value_.path)
	writer.name("sms_content_id")
	nullableStringAdapter.toJson(writer, value_.smsContentId)
	writer.name("thumbnail_scrubbing")
	nullableStringAdapter.toJson(writer, value_.thumbnailScrubbing)
	writer.name("title_id")
	nullableIntAdapter.toJson(writer, value_.titleId)
	writer.name("type")
	nullableStringAdapter.toJson(writer, value_.type)
	writer.endObject()
  }
}
