package com.ixravia.appbase.api

import org.json.JSONArray
import org.json.JSONObject

/**
 * Maps the "data" of an API response to the call's model.
 */
interface ApiResponseParser<out T> {

    fun fromJsonObject(jsonObject: JSONObject): T

    fun fromJsonArray(jsonArray: JSONArray): T
}
