package com.ixravia.appbase.api

import com.ixravia.appbase.helper.JsonHelper
import org.json.JSONObject

/**
 * The "error" object of an API response; userMessage is the text shown to the user.
 */
class ApiError(var title: String?, var message: String?, var action: String?) {

    var userMessage: String? = null

    constructor(json: JSONObject) : this(
        JsonHelper.parseNullableString(json, "title"),
        JsonHelper.parseNullableString(json, "message"),
        JsonHelper.parseNullableString(json, "action")
    ) {
        userMessage = JsonHelper.parseNullableString(json, "userMessage")
    }
}
