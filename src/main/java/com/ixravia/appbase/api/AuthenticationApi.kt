/*
 * Requests an OAuth client-credentials access token and returns it in an ApiResponseWrapper with
 * the HTTP status code and ETag. A form body with the scope and a Basic Authorization header built
 * from the client id and secret are posted to the given token URL.
 */
package com.ixravia.appbase.api

import com.ixravia.appbase.base.ApiBase
import com.ixravia.appbase.entity.NameValuePair
import com.ixravia.appbase.helper.Base64Helper
import com.ixravia.appbase.helper.JsonHelper
import com.ixravia.appbase.helper.StreamHelper
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import org.json.JSONException
import org.json.JSONObject
import java.io.IOException
import java.text.MessageFormat

class AuthenticationApi : ApiBase() {
    /**
     * Empty because getAccessToken is handed a full token URL.
     */
    override var apiBaseUrl: String
        get() = ""
        set(value) {
            // Not settable; the base url is always empty.
        }

    @Throws(IOException::class, JSONException::class)
    fun getAccessToken(
        tokenUrl: String,
        clientSecret: String,
        clientId: String,
        scope: String
    ): ApiResponseWrapper {
        //Default Request Parameters
        val body = RequestBody.create(
            "application/x-www-form-urlencoded".toMediaTypeOrNull(),
            MessageFormat.format("grant_type=client_credentials&scope={0}", scope)
        )

        //Default Request Headers
        val nvpContentType = NameValuePair("Content-Type", "application/x-www-form-urlencoded")

        // Example: client id abc and secret xyz give the UTF-8 bytes of abc:xyz, which are then
        // Base64-encoded for the header.
        val authString = MessageFormat.format("{0}:{1}", clientId, clientSecret).toByteArray(Charsets.UTF_8)
        val nvpAuthorization =
            NameValuePair("Authorization", "basic ${Base64Helper.encode(authString)}")

        val httpResponse = httpHelper.post(tokenUrl, body, nvpContentType, nvpAuthorization)
        val streamResponse = StreamHelper.inputStreamToString(httpResponse.stream)
        // An empty or missing body gives a null token; otherwise the body must parse as a JSON
        // object or JSONException is thrown.
        val tokenJson =
            if (streamResponse.isNullOrEmpty()) null else JSONObject(streamResponse)
        val token = if (tokenJson == null) null else JsonHelper.parseString(
            tokenJson,
            "access_token"
        )
        // Only data is filled, with the access_token value; error, localization and paging stay
        // null.
        return ApiResponseWrapper(token, null, null, null, httpResponse.code, httpResponse.etag)
    }
}
