/*
 * Singleton repository that asks a new AuthenticationApi for an access token on each call. It
 * passes the arguments through in the same order and returns the wrapped response.
 */
package com.ixravia.appbase.repository

import com.ixravia.appbase.api.ApiResponseWrapper
import com.ixravia.appbase.api.AuthenticationApi
import com.ixravia.appbase.base.ApiRepositoryBase

import java.io.IOException

import org.json.JSONException

class AuthenticationApiRepository private constructor() : ApiRepositoryBase() {
    companion object {
        @get:JvmName("instance") var instance: AuthenticationApiRepository = AuthenticationApiRepository()
        fun getInstance() = instance
    }

    /**
     * Network and JSON parsing exceptions from the API call reach the caller unchanged.
     */
    @Throws(IOException::class, JSONException::class)
    fun getAccessToken(tokenUrl: String, clientSecret: String, clientId: String, scope: String): ApiResponseWrapper {
        val api = AuthenticationApi()
        return api.getAccessToken(tokenUrl, clientSecret, clientId, scope)
    }

    override fun setup() {
    }

}
