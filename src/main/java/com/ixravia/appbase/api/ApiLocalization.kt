package com.ixravia.appbase.api

import org.json.JSONObject

/**
 * The "localization" object of an API response, kept as received.
 */
class ApiLocalization(val json: JSONObject)
