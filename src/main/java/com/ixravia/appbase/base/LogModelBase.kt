/*
 * Holds the outcome and timing of one request (URL, HTTP and return codes, message, request and
 * parse start/end dates with their differences, and an id), and converts it to and from JSON for
 * single objects and lists. The companion helpers all route through the instance methods fromJson
 * and toJson, so both directions share one set of keys. Parcelling defers entirely to ModelBase.
 */
package com.ixravia.appbase.base

import android.os.Parcel
import android.os.Parcelable

import com.ixravia.appbase.helper.JsonHelper

import java.util.ArrayList
import java.util.Date

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class LogModelBase() : ModelBase() {
    companion object {
        /**
         * These keys are shared by fromJson and toJson, so changing one changes the JSON format in
         * both directions.
         */
        protected const val JSON_URL = "url"
        protected const val JSON_HTTP_CODE = "httpCode"
        protected const val JSON_RETURN_CODE = "returnCode"
        protected const val JSON_RETURN_MESSAGE = "returnMessage"
        protected const val JSON_REQUEST_START_DATE = "requestStartDate"
        protected const val JSON_REQUEST_END_DATE = "requestEndDate"
        protected const val JSON_REQUEST_DIFF_TIME = "requestDiffTime"
        protected const val JSON_PARSE_START_DATE = "parseStartDate"
        protected const val JSON_PARSE_END_DATE = "parseEndDate"
        protected const val JSON_PARSE_DIFF_TIME = "parseDiffTime"
        protected const val JSON_ID = "id"

        /**
         * Starts from a fresh instance, so any key missing from the JSON keeps the field's default
         * (null, or 0 for id).
         */
        @Throws(JSONException::class)
        fun fromJsonObject(jsonObject: JSONObject): LogModelBase {
            val result = LogModelBase()

            result.fromJson(jsonObject)

            return result
        }

        @Throws(JSONException::class)
        fun toJsonObject(model: LogModelBase): JSONObject {
            return model.toJson()
        }

        /**
         * A null list gives an empty JSONArray rather than null; items are serialized in list
         * order.
         */
        @Throws(JSONException::class)
        fun toJsonArray(models: List<LogModelBase>?): JSONArray {
            val result = JSONArray()

            if (models != null) {
                for (item in models) {
                    result.put(item.toJson())
                }
            }

            return result
        }

        /**
         * A null array gives an empty list; each element must be a JSON object, or getJSONObject
         * throws JSONException and the partial list is lost.
         */
        @Throws(JSONException::class)
        fun fromJsonArray(array: JSONArray?): List<LogModelBase> {
            val result = ArrayList<LogModelBase>()

            if (array != null) {
                val jsonObjectsCount = array.length()

                for (i in 0 until jsonObjectsCount) {
                    val jsonObject = array.getJSONObject(i)

                    result.add(LogModelBase(jsonObject))
                }
            }

            return result
        }

        @JvmField val CREATOR: Parcelable.Creator<LogModelBase> = object : Parcelable.Creator<LogModelBase> {
            override fun createFromParcel(source: Parcel): LogModelBase {
                return LogModelBase(source)
            }

            override fun newArray(size: Int): Array<LogModelBase?> {
                // Array slots start null and are filled by the framework.
                return arrayOfNulls(size)
            }
        }
    }

    var url: String? = null
    var httpCode: Int? = null
    var returnCode: String? = null
    var returnMessage: String? = null
    var requestStartDate: Date? = null
    var requestEndDate: Date? = null
    var requestDiffTime: Long? = null
    var parseStartDate: Date? = null
    var parseEndDate: Date? = null
    var parseDiffTime: Long? = null
    /**
     * Unlike the other fields, id is non-null and defaults to 0, so it is always written by
     * toJson.
     */
    var id: Long = 0

    constructor(parcel: Parcel): this() {
        this.readFromParcel(parcel)
    }

    @Throws(JSONException::class)
    constructor(json: JSONObject): this() {
        this.fromJson(json)
    }

    /**
     * Each field is assigned only when its key is present, so calling this on an existing instance
     * merges: absent keys leave current values untouched, while a present key with a null value
     * may clear the field.
     */
    @Throws(JSONException::class)
    override fun fromJson(json: JSONObject) {
        if (JsonHelper.hasKey(json, LogModelBase.JSON_URL)) {
            this.url = JsonHelper.parseNullableString(json, LogModelBase.JSON_URL)
        }
        if (JsonHelper.hasKey(json, LogModelBase.JSON_HTTP_CODE)) {
            this.httpCode = JsonHelper.parseNullableInt(json, LogModelBase.JSON_HTTP_CODE)
        }
        if (JsonHelper.hasKey(json, LogModelBase.JSON_RETURN_CODE)) {
            this.returnCode = JsonHelper.parseNullableString(json, LogModelBase.JSON_RETURN_CODE)
        }
        if (JsonHelper.hasKey(json, LogModelBase.JSON_RETURN_MESSAGE)) {
            this.returnMessage = JsonHelper.parseNullableString(json, LogModelBase.JSON_RETURN_MESSAGE)
        }
        if (JsonHelper.hasKey(json, LogModelBase.JSON_REQUEST_START_DATE)) {
            this.requestStartDate = JsonHelper.parseNullableDate(json, LogModelBase.JSON_REQUEST_START_DATE)
        }
        if (JsonHelper.hasKey(json, LogModelBase.JSON_REQUEST_END_DATE)) {
            this.requestEndDate = JsonHelper.parseNullableDate(json, LogModelBase.JSON_REQUEST_END_DATE)
        }
        if (JsonHelper.hasKey(json, LogModelBase.JSON_REQUEST_DIFF_TIME)) {
            this.requestDiffTime = JsonHelper.parseNullableLong(json, LogModelBase.JSON_REQUEST_DIFF_TIME)
        }
        if (JsonHelper.hasKey(json, LogModelBase.JSON_PARSE_START_DATE)) {
            this.parseStartDate = JsonHelper.parseNullableDate(json, LogModelBase.JSON_PARSE_START_DATE)
        }
        if (JsonHelper.hasKey(json, LogModelBase.JSON_PARSE_END_DATE)) {
            this.parseEndDate = JsonHelper.parseNullableDate(json, LogModelBase.JSON_PARSE_END_DATE)
        }
        if (JsonHelper.hasKey(json, LogModelBase.JSON_PARSE_DIFF_TIME)) {
            this.parseDiffTime = JsonHelper.parseNullableLong(json, LogModelBase.JSON_PARSE_DIFF_TIME)
        }
        if (JsonHelper.hasKey(json, LogModelBase.JSON_ID)) {
            // Read with the non-nullable parser, matching the non-null id field.
            this.id = JsonHelper.parseLong(json, LogModelBase.JSON_ID)
        }
    }

    /**
     * Builds a new object on every call; the instance is not changed.
     */
    @Throws(JSONException::class)
    override fun toJson(): JSONObject {
        val result = JSONObject()

        // A null field passes null to put, which in Android's org.json removes the key instead of
        // storing a value, so unset fields are simply absent and fromJson later leaves them at
        // their defaults.
        result.put(JSON_URL, this.url?.let { JsonHelper.format(it) })
        result.put(JSON_HTTP_CODE, this.httpCode?.let { JsonHelper.format(it) })
        result.put(JSON_RETURN_CODE, this.returnCode?.let { JsonHelper.format(it) })
        result.put(JSON_RETURN_MESSAGE, this.returnMessage?.let { JsonHelper.format(it) })
        result.put(JSON_REQUEST_START_DATE, this.requestStartDate?.let { JsonHelper.format(it) })
        result.put(JSON_REQUEST_END_DATE, this.requestEndDate?.let { JsonHelper.format(it) })
        result.put(JSON_REQUEST_DIFF_TIME, this.requestDiffTime?.let { JsonHelper.format(it) })
        result.put(JSON_PARSE_START_DATE, this.parseStartDate?.let { JsonHelper.format(it) })
        result.put(JSON_PARSE_END_DATE, this.parseEndDate?.let { JsonHelper.format(it) })
        result.put(JSON_PARSE_DIFF_TIME, this.parseDiffTime?.let { JsonHelper.format(it) })
        // Always present because id cannot be null; an unset id is written as 0.
        result.put(JSON_ID, JsonHelper.format(this.id))

        return result
    }

    /**
     * Only the superclass state is written, and readFromParcel mirrors it, so write and read stay
     * in the same order.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
    }

    override fun readFromParcel(parcel: Parcel) {
        super.readFromParcel(parcel)
    }
}
