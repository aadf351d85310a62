/*
 * Reads and writes Terminals as a flat JSON object of seven keys, using one String adapter for six
 * of them and a Boolean adapter for "pvr". fromJson matches each key against the options table and
 * stores its value in a local slot. The slots then go positionally into the Terminals constructor.
 * toJson writes all seven keys in options order, including those whose value is null.
 */
package au.com.velriria.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class TerminalsJsonAdapter(moshi: Moshi) : JsonAdapter<Terminals>() {

	/**
	 * Positions here are the indices matched in fromJson, from 0 for status through 6 for
	 * linkedDeviceId, with 5 for "pvr".
	 */
	private val options = JsonReader.Options.of("status", "activation_status", "id", "type",
			"friendly_name", "pvr", "linkedDeviceId")

	private val nullableStringAdapter = moshi.adapter<String>(
			String::class.java,
			emptySet(), "status")

	/**
	 * javaObjectType selects the boxed java.lang.Boolean rather than primitive boolean, which
	 * matches the nullable Boolean? property.
	 */
	private val nullableBooleanAdapter = moshi.adapter<Boolean>(
			Boolean::class.javaObjectType,
			emptySet(), "isPVR")

	override fun toString(): String {
		// 31 is the length of "GeneratedJsonAdapter(" (21) plus "Terminals" (9) plus ")" (1).
		return StringBuilder(31)
				.append("GeneratedJsonAdapter(").append("Terminals").append(")")
				.toString()
	}

	override fun fromJson(reader: JsonReader): Terminals {
		reader.beginObject()

		var value0: String? = null
		var value1: String? = null
		var value2: String? = null
		var value3: String? = null
		var value4: String? = null
		var value5: Boolean? = null
		var value6: String? = null

		while (reader.hasNext()) {
			when (reader.selectName(options)) {
				0 -> {
					value0 = nullableStringAdapter.fromJson(reader)
				}
				1 -> {
					value1 = nullableStringAdapter.fromJson(reader)
				}
				2 -> {
					value2 = nullableStringAdapter.fromJson(reader)
				}
				3 -> {
					value3 = nullableStringAdapter.fromJson(reader)
				}
				4 -> {
					value4 = nullableStringAdapter.fromJson(reader)
				}
				5 -> {
					value5 = nullableBooleanAdapter.fromJson(reader)
				}
				6 -> {
					value6 = nullableStringAdapter.fromJson(reader)
				}
				-1 -> {
					reader.skipName()
					reader.skipValue()
				}
			}
		}
		reader.endObject()
		// The arguments are positional, so value0 through value6 must stay in the constructor's
		// declared order, and a skipped unknown key never reaches them.
		return Terminals(value0, value1, value2, value3, value4, value5, value6)
	}

	override fun toJson(writer: JsonWriter, value: Terminals?) {
		if (value == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
		writer.beginObject()
		writer.name("status")
		nullableStringAdapter.toJson(writer, value.status)
		writer.name("activation_status")
		nullableStringAdapter.toJson(writer, value.activationStatus)
		writer.name("id")
		nullableStringAdapter.toJson(writer, value.id)
		writer.name("type")
		nullableStringAdapter.toJson(writer, value.type)
		writer.name("friendly_name")
		nullableStringAdapter.toJson(writer, value.friendlyName)
		writer.name("pvr")
		nullableBooleanAdapter.toJson(writer, value.isPVR)
		writer.name("linkedDeviceId")
		nullableStringAdapter.toJson(writer, value.linkedDeviceId)
		writer.endObject()
	}
}
