package com.ixravia.appbase.api

import org.json.JSONObject

/**
 * The "paging" object of an API response.
 */
class ApiPaging(json: JSONObject) {

    val pageCount: Int = json.optInt("pageCount", 0)
}
