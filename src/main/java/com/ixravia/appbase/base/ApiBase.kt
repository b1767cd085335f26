package com.ixravia.appbase.base

import com.ixravia.appbase.helper.HttpHelper

/**
 * Base of the API classes: the address they append their operations to and the HTTP client.
 */
abstract class ApiBase {

    open var apiBaseUrl: String = ""

    protected val httpHelper: HttpHelper = HttpHelper.instance
}
