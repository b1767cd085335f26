/*
 * Holds one reply in an older API format: payload, a return code and message, and the HTTP status
 * code and ETag. The JSON constructor stores the parser, then fromJson reads data, returnCode and
 * returnMsg; code and ETag are set last. fromJson never sets error, localization or paging.
 */
package com.ixravia.appbase.api

import com.ixravia.appbase.helper.JsonHelper
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class OldApiResponseWrapper @JvmOverloads constructor(
    var data: Any?,
    var apiError: ApiError?,
    var apiLocalization: ApiLocalization?,
    var apiPaging: ApiPaging?,
    var httpCode: Int? = null,
    var etag: String? = null
) {
    var returnMessage: String? = null
    var returnCode: Int? = null

    /**
     * Public, so a parser can also be set before calling fromJson directly.
     */
    var apiResponseParser: ApiResponseParser<*>? = null

    constructor() : this(null, null, null, null)

    @JvmOverloads
    @Throws(JSONException::class)
    constructor(
        jsonObject: JSONObject,
        apiResponseParser: ApiResponseParser<Any>,
        httpCode: Int? = null,
        etag: String? = null
    ) : this() {
        this.apiResponseParser = apiResponseParser
        this.fromJson(jsonObject)
        this.httpCode = httpCode
        this.etag = etag
    }

    @Throws(JSONException::class)
    fun fromJson(json: JSONObject?) {
        if (json != null) {
            if (JsonHelper.hasKey(json, JSON_DATA))
                // Data that is neither an array nor an object is not assigned, so data keeps its
                // earlier value.
                if (json.get(JSON_DATA) is JSONArray) {
                    val jsonArray = json.getJSONArray(JSON_DATA)
                    this.data = apiResponseParser?.fromJsonArray(jsonArray)
                } else if (json.get(JSON_DATA) is JSONObject) {
                    val jsonObject = json.getJSONObject(JSON_DATA)
                    // Without a parser, object data is kept as the raw JSONObject, while array
                    // data becomes null.
                    this.data = if (apiResponseParser == null) jsonObject else apiResponseParser?.fromJsonObject(jsonObject)
                }

            if (JsonHelper.hasKey(json, JSON_RETURN_CODE)) {
                // getInt throws JSONException if the value cannot be read as an int.
                this.returnCode = json.getInt(JSON_RETURN_CODE)
            }
            if (JsonHelper.hasKey(json, JSON_RETURN_MESSAGE)) {
                this.returnMessage = json.getString(JSON_RETURN_MESSAGE)
            }
        }
    }

    companion object {
        private const val JSON_DATA = "data"
        private const val JSON_RETURN_CODE = "returnCode"
        private const val JSON_RETURN_MESSAGE = "returnMsg"
    }
}
