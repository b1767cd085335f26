/*
 * Holds one API reply: its payload plus optional error, localization and paging parts, the HTTP
 * status code and ETag. The JSON constructor stores the parser first, then calls fromJson to read
 * the data, error, localization and paging keys; code and ETag are set last.
 */
package com.ixravia.appbase.api

import com.ixravia.appbase.helper.JsonHelper
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class ApiResponseWrapper @JvmOverloads constructor(
    var data: Any?,
    var apiError: ApiError?,
    var apiLocalization: ApiLocalization?,
    var apiPaging: ApiPaging?,
    var httpCode: Int? = null,
    var etag: String? = null
) {
    /**
     * Set only by the JSON constructor; fromJson uses it to turn array or object data into typed
     * values.
     */
    private var apiResponseParser: ApiResponseParser<*>? = null

    constructor() : this(null, null, null, null)

    @JvmOverloads
    @Throws(JSONException::class)
    constructor(
        jsonObject: JSONObject,
        apiResponseParser: ApiResponseParser<Any?>,
        httpCode: Int? = null,
        etag: String? = null
    ) : this() {
        // Must come before fromJson, which reads this parser.
        this.apiResponseParser = apiResponseParser
        this.fromJson(jsonObject)
        this.httpCode = httpCode
        this.etag = etag
    }

    @Throws(JSONException::class)
    fun fromJson(json: JSONObject?) {
        if (json != null) {
            if (JsonHelper.hasKey(json, JSON_DATA))
                // Data is dispatched by its JSON type: arrays go to fromJsonArray, objects to
                // fromJsonObject, and any other value, such as a string or number, is stored as it
                // is.
                if (json.get(JSON_DATA) is JSONArray) {
                    val jsonArray = json.getJSONArray(JSON_DATA)
                    this.data = apiResponseParser?.fromJsonArray(jsonArray)
                } else if (json.get(JSON_DATA) is JSONObject) {
                    val jsonObject = json.getJSONObject(JSON_DATA)
                    this.data = apiResponseParser?.fromJsonObject(jsonObject)
                } else {
                    this.data = json.get(JSON_DATA)
                }

            // Each remaining part is read only when its key is present, and its value must be a
            // JSON object or getJSONObject throws JSONException.
            if (JsonHelper.hasKey(json, JSON_ERROR)) {
                val jsonObject = json.getJSONObject(JSON_ERROR)
                this.apiError = ApiError(jsonObject)
            }

            if (JsonHelper.hasKey(json, JSON_LOCALIZATION)) {
                val jsonObject = json.getJSONObject(JSON_LOCALIZATION)
                this.apiLocalization = ApiLocalization(jsonObject)
            }

            if (JsonHelper.hasKey(json, JSON_PAGING)) {
                val jsonObject = json.getJSONObject(JSON_PAGING)
                this.apiPaging = ApiPaging(jsonObject)
            }
        }
    }

    companion object {
        private const val JSON_DATA = "data"
        private const val JSON_ERROR = "error"
        private const val JSON_LOCALIZATION = "localization"
        private const val JSON_PAGING = "paging"
    }
}
