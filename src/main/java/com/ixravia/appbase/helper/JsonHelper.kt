/*
 * Reads typed values out of org.json objects and arrays, and writes values back into JSON-ready
 * forms. Most parse methods first call hasKey, then the matching JSONObject getter. When the key
 * is absent or JSON null, or a JSONException is thrown, the method returns a fixed fallback or
 * null instead of throwing, and catch blocks log through the shared logHelper under TAG. The enum
 * list parsers build on parseStringList, and the date parsers build on parseString and DateHelper.
 * The format group is the mirror image: enums by name or toString, dates through DateHelper, bytes
 * as Base64.
 */
package com.ixravia.appbase.helper

import android.util.Base64
import java.text.ParseException
import java.util.Date
import java.util.Locale
import java.util.UUID
import kotlin.reflect.KClass
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

object JsonHelper {

	/**
	 * It and TAG are public because the public inline enum parsers reference them, and Kotlin
	 * forbids public inline functions from using non-public members.
	 */
	val logHelper = LogHelper.getInstance()

	const val TAG = "JsonHelper"

	/**
	 * True only when the key exists and its value is not JSON null, so {"a": null} counts as
	 * missing and callers return their fallback instead of letting the getter fail.
	 */
	fun hasKey(jsonObject: JSONObject, key: String): Boolean {
		return jsonObject.has(key) && !jsonObject.isNull(key)
	}

	// <editor-fold desc="PARSE">
	fun parseString(jsonObject: JSONObject, key: String): String {
		// Starts empty, so a missing, null or unreadable key yields an empty string; the date
		// parsers below rely on that to treat the key as absent.
		var result = String()
		try {
			if (hasKey(jsonObject, key)) {
				// Android's getString coerces non-string values, so a number 5 comes back as "5".
				result = jsonObject.getString(key)
			}
		} catch (e: JSONException) {
			logHelper.error(TAG, "Error parsing $key", e)
		}

		return result
	}

	/**
	 * Unlike parseString, null here separates a missing key from a present empty string.
	 */
	fun parseNullableString(jsonObject: JSONObject, key: String): String? {
		try {
			if (hasKey(jsonObject, key)) {
				return jsonObject.getString(key)
			}
		} catch (e: JSONException) {
			logHelper.error(TAG, "Error parsing $key", e)
		}

		return null
	}

	inline fun <reified T : Enum<T>> parseEnum(jsonObject: JSONObject, key: String): T? {
		var result: T? = null
		try {
			if (hasKey(jsonObject, key)) {
				val value = jsonObject.getString(key)
				// Matches the constant name exactly and case-sensitively: "ACTIVE" finds ACTIVE,
				// but "active" throws IllegalArgumentException, caught below, and gives null.
				result = enumValueOf<T>(value)
			}
		} catch (e: JSONException) {
			logHelper.error(TAG, "Error parsing $key", e)
		} catch (e: IllegalArgumentException) {
			logHelper.error(TAG, "Value does not exist $key", e)
		}

		return result
	}

	/**
	 * Matches against toString() rather than name, so it pairs with formatStringEnum while
	 * parseEnum pairs with format(Enum).
	 */
	inline fun <reified T : Enum<T>> parseStringEnum(jsonObject: JSONObject, key: String): T? {
		try {
			if (hasKey(jsonObject, key)) {
				val typeString = jsonObject.getString(key)
				for (value in enumValues<T>()) {
					if (value.toString() == typeString) {
						return value
					}
				}
			}
		} catch (e: JSONException) {
			logHelper.error(TAG, "Error parsing $key", e)
		}

		return null
	}

	inline fun <reified T : Enum<T>> parseEnumList(jsonObject: JSONObject, key: String): List<T>? {

		// Null when the key is absent; otherwise strings with no matching toString() are dropped
		// by mapNotNull, so ["A","X"] over constants A and B gives [A].
		val results = parseStringList(jsonObject, key)?.let { stringList ->
			stringList.mapNotNull { valueString ->
				try {
					if (hasKey(jsonObject, key)) {
						enumValues<T>().firstOrNull { it.toString() == valueString }
					} else {
						null
					}
				} catch (e: JSONException) {
					logHelper.error(TAG, "Error parsing $key", e)
					null
				}
			}
		}

		return results
	}

	inline fun <reified T : Enum<T>> parseStringEnumList(jsonObject: JSONObject, key: String): List<T>? {

		// Same toString() matching and dropping as parseEnumList; the break keeps the first
		// matching constant.
		val results = parseStringList(jsonObject, key)?.let { stringList ->
			stringList.mapNotNull { valueString ->
				try {
					var result: T? = null
					for (value in enumValues<T>()) {
						if (value.toString() == valueString) {
							result = value
							break
						}
					}
					result
				} catch (e: JSONException) {
					logHelper.error(TAG, "Error parsing $key", e)
					null
				}
			}
		}

		return results
	}

	fun getEnumValues(enumClass: KClass<out Enum<*>>): Array<out Enum<*>>? {
		// Java's getEnumConstants is seen from Kotlin as nullable, hence the nullable return.
		return enumClass.java.enumConstants
	}

	fun parseDouble(jsonObject: JSONObject, key: String): Double {
		try {
			if (hasKey(jsonObject, key)) {
				return jsonObject.getDouble(key)
			}
		} catch (e: JSONException) {
			logHelper.error(TAG, "Error parsing $key", e)
		}

		return 0.0
	}

	fun parseFloat(jsonObject: JSONObject, key: String): Float {
		try {
			if (hasKey(jsonObject, key)) {
				// Read as a double and then narrowed, so digits beyond Float precision are lost.
				return jsonObject.getDouble(key).toFloat()
			}
		} catch (e: JSONException) {
			logHelper.error(TAG, "Error parsing $key", e)
		}

		return 0f
	}

	fun parseBoolean(jsonObject: JSONObject, key: String): Boolean {
		try {
			if (hasKey(jsonObject, key)) {
				return jsonObject.getBoolean(key)
			}
		} catch (e: JSONException) {
			logHelper.error(TAG, "Error parsing $key", e)
		}

		return false
	}

	fun parseInt(jsonObject: JSONObject, key: String): Int {
		try {
			if (hasKey(jsonObject, key)) {
				return jsonObject.getInt(key)
			}
		} catch (e: JSONException) {
			logHelper.error(TAG, "Error parsing $key", e)
		}

		return 0
	}

	fun parseIntList(jsonObject: JSONObject, key: String): List<Int>? {
		// Null when the key is absent, empty for []. Because result is assigned before the loop, a
		// failing element returns the elements read so far: [1, {}, 3] gives [1].
		var result: MutableList<Int>? = null
		try {
			if (hasKey(jsonObject, key)) {
				result = mutableListOf()
				val array = jsonObject.getJSONArray(key)
				for (i in 0 until array.length()) {
					result.add(array.getInt(i))
				}
			}
		} catch (e: JSONException) {
			logHelper.error(TAG, "Error parsing $key", e)
		}

		return result
	}

	fun parseNullableLongList(jsonObject: JSONObject, key: String): List<Long>? {
		var result: MutableList<Long>? = null
		try {
			if (hasKey(jsonObject, key)) {
				result = mutableListOf()
				val array = jsonObject.getJSONArray(key)
				for (i in 0 until array.length()) {
					result.add(array.getLong(i))
				}
			}
		} catch (e: JSONException) {
			logHelper.error(TAG, "Error parsing $key", e)
		}

		return result
	}

	fun parseLongList(jsonObject: JSONObject, key: String): List<Long>? {
		var result: MutableList<Long>? = null
		try {
			if (hasKey(jsonObject, key)) {
				result = mutableListOf()
				val array = jsonObject.getJSONArray(key)
				for (i in 0 until array.length()) {
					result.add(array.getLong(i))
				}
			}
		} catch (e: JSONException) {
			logHelper.error(TAG, "Error parsing $key", e)
		}

		return result
	}

	fun parseLong(jsonObject: JSONObject, key: String): Long {
		try {
			if (hasKey(jsonObject, key)) {
				return jsonObject.getLong(key)
			}
		} catch (e: JSONException) {
			logHelper.error(TAG, "Error parsing $key", e)
		}

		return 0
	}

	fun parseBinary(jsonObject: JSONObject, key: String): ByteArray? {
		try {
			if (hasKey(jsonObject, key)) {
				// Base64.DEFAULT matches the flags used by format(ByteArray), so bytes written
				// there read back here.
				return Base64.decode(jsonObject.getString(key), Base64.DEFAULT)
			}
		} catch (e: JSONException) {
			logHelper.error(TAG, "Error parsing $key", e)
		}

		return null
	}

	fun parseChar(jsonObject: JSONObject, key: String): Char {
		try {
			if (hasKey(jsonObject, key)) {
				// Only the first character is kept, so "ab" gives 'a'.
				return jsonObject.getString(key)[0]
			}
		} catch (e: JSONException) {
			logHelper.error(TAG, "Error parsing $key", e)
		}

		return '\u0000'
	}

	fun parseUUID(jsonObject: JSONObject, key: String): UUID? {
		try {
			if (hasKey(jsonObject, key)) {
				return UUID.fromString(jsonObject.getString(key))
			}
		} catch (e: JSONException) {
			logHelper.error(TAG, "Error parsing $key", e)
		} catch (e: IllegalArgumentException) {
			logHelper.error(TAG, "Error parsing $key", e)
		}

		return null
	}

	fun parseStringList(jsonObject: JSONObject, key: String): List<String>? {
		var result: MutableList<String>? = null
		try {
			if (hasKey(jsonObject, key)) {
				result = mutableListOf()
				val array = jsonObject.getJSONArray(key)
				for (i in 0 until array.length()) {
					result.add(array.getString(i))
				}
			}
		} catch (e: JSONException) {
			logHelper.error(TAG, "Error parsing $key", e)
		}

		return result
	}

	/**
	 * Takes the array directly, so there is no key check; like the keyed lists, it returns the
	 * prefix read before a failing element.
	 */
	fun parseStringList(jsonArray: JSONArray): List<String>? {
		var result: MutableList<String>? = null
		try {
			result = mutableListOf()
			for (i in 0 until jsonArray.length()) {
				result.add(jsonArray.getString(i))
			}
		} catch (e: JSONException) {
			logHelper.error(TAG, "Error parsing", e)
		}

		return result
	}

	/**
	 * The nullable variants return null where the plain ones return 0, false or 0.0, letting
	 * callers tell a missing value from a real zero.
	 */
	fun parseNullableInt(jsonObject: JSONObject, key: String): Int? {
		try {
			if (hasKey(jsonObject, key)) {
				return jsonObject.getInt(key)
			}
		} catch (e: JSONException) {
			logHelper.error(TAG, "Error parsing $key", e)
		}

		return null
	}

	fun parseNullableBoolean(jsonObject: JSONObject, key: String): Boolean? {
		try {
			if (hasKey(jsonObject, key)) {
				return jsonObject.getBoolean(key)
			}
		} catch (e: JSONException) {
			logHelper.error(TAG, "Error parsing $key", e)
		}

		return null
	}

	fun parseNullableLong(jsonObject: JSONObject, key: String): Long? {
		try {
			if (hasKey(jsonObject, key)) {
				return jsonObject.getLong(key)
			}
		} catch (e: JSONException) {
			logHelper.error(TAG, "Error parsing $key", e)
		}

		return null
	}

	fun parseNullableFloat(jsonObject: JSONObject, key: String): Float? {
		try {
			if (hasKey(jsonObject, key)) {
				return jsonObject.getDouble(key).toFloat()
			}
		} catch (e: JSONException) {
			logHelper.error(TAG, "Error parsing $key", e)
		}

		return null
	}

	fun parseNullableDouble(jsonObject: JSONObject, key: String): Double? {
		try {
			if (hasKey(jsonObject, key)) {
				return jsonObject.getDouble(key)
			}
		} catch (e: JSONException) {
			logHelper.error(TAG, "Error parsing $key", e)
		}

		return null
	}

	fun parseNullableChar(jsonObject: JSONObject, key: String): Char? {
		var result: Char? = null
		try {
			if (hasKey(jsonObject, key)) {
				result = jsonObject.getString(key)[0]
			}
		} catch (e: JSONException) {
			logHelper.error(TAG, "Error parsing $key", e)
		}

		return result
	}

	fun parseDate(jsonObject: JSONObject, key: String): Date {
		// Defaults to the current time, so a missing, empty or unparseable value, or a null result
		// from parse, all give "now" rather than an error.
		var result = Date()
		try {
			val stringDate = parseString(jsonObject, key)
			if (stringDate.isNotEmpty())
				result = DateHelper.defaultDateFormat.parse(stringDate) ?: Date()
		} catch (e: ParseException) {
			logHelper.error(TAG, "Error parsing $key", e)
		}

		return result
	}

	/**
	 * The pattern is handed to DateHelper.parseDate; only ParseException is caught here.
	 */
	fun parseDate(jsonObject: JSONObject, key: String, format: String): Date {
		var result = Date()
		try {
			val stringDate = parseString(jsonObject, key)
			if (stringDate.isNotEmpty())
				result = DateHelper.parseDate(stringDate, format)
		} catch (e: ParseException) {
			logHelper.error(TAG, "Error parsing $key", e)
		}

		return result
	}

	/**
	 * Same flow as parseDate but returns null instead of the current time.
	 */
	fun parseNullableDate(jsonObject: JSONObject, key: String): Date? {
		try {
			val stringDate = parseString(jsonObject, key)
			if (stringDate.isNotEmpty())
				return DateHelper.defaultDateFormat.parse(stringDate)
		} catch (e: ParseException) {
			logHelper.error(TAG, "Error parsing $key", e)
		}

		return null
	}

	fun parseNullableDate(jsonObject: JSONObject, key: String, format: String): Date? {
		try {
			val stringDate = parseString(jsonObject, key)
			if (stringDate.isNotEmpty())
				return DateHelper.parseDate(stringDate, format)
		} catch (e: ParseException) {
			logHelper.error(TAG, "Error parsing $key", e)
		}

		return null
	}

	fun parseNullableDate(jsonObject: JSONObject, key: String, format: String, locale: Locale): Date? {
		try {
			val stringDate = parseString(jsonObject, key)
			if (stringDate.isNotEmpty())
				return DateHelper.parseDate(stringDate, format, locale)
		} catch (e: ParseException) {
			logHelper.error(TAG, "Error parsing $key", e)
		}

		return null
	}
	// </editor-fold>

	// <editor-fold desc="FORMAT">
	fun format(value: Double?): Double? = value
	fun format(value: Float?): Float? = value
	fun format(value: Boolean): Boolean = value
	fun format(value: Int?): Int? = value
	fun format(value: Long): Long = value
	fun format(value: String): String = value
	fun format(value: Char): Char = value
	fun format(value: UUID): String = value.toString()
	/**
	 * Uses the same DateHelper.defaultDateFormat that parseDate and parseNullableDate read with; a
	 * null date stays null.
	 */
	fun format(value: Date?): String? = value?.let { DateHelper.defaultDateFormat.format(it) }
	fun format(value: Date?, format: String): String? = value?.let { DateHelper.formatDate(it, format) }
	fun format(value: List<Long>): JSONArray = JSONArray(value)
	/**
	 * DEFAULT encoding wraps lines, and decoding with DEFAULT in parseBinary accepts that output.
	 */
	fun format(value: ByteArray): String = Base64.encodeToString(value, Base64.DEFAULT)

	/**
	 * Writes name, the form parseEnum reads back.
	 */
	fun <T : Enum<T>> format(value: Enum<T>): String = value.name
	/**
	 * Writes toString(), the form parseStringEnum and parseStringEnumList match against.
	 */
	fun <T : Enum<T>> formatStringEnum(value: Enum<T>): String = value.toString()
	// </editor-fold>

	fun toJsonArray(ids: List<Int>): JSONArray =
			with(JSONArray()) {
				// Keeps list order; an empty list gives [].
				ids.forEach {
					this.put(it)
				}
				this
			}

	/**
	 * Accepts text that parses as a JSON object or as a JSON array; a bare scalar such as 42 fails
	 * both constructors and yields false. The first exception is not logged because failing as an
	 * object only leads to the array attempt.
	 */
	@SuppressWarnings("SwallowedException")
	fun isJsonValid(json: String): Boolean {
		try {
			JSONObject(json)
		} catch (e: JSONException) {
			try {
				JSONArray(json)
			} catch (e1: JSONException) {
				return false
			}
		}

		return true
	}
}
