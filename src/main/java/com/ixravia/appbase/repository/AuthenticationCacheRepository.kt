/*
 * Singleton in-memory holder for the current access token. clearAll only resets that token to
 * null, and nothing here persists it.
 */
package com.ixravia.appbase.repository

import com.ixravia.appbase.base.MemoryCacheRepositoryBase

class AuthenticationCacheRepository private constructor() : MemoryCacheRepositoryBase() {
    companion object {
        @get:JvmName("instance") var instance: AuthenticationCacheRepository = AuthenticationCacheRepository()
        fun getInstance() = instance
    }

    var accessToken: String? = null

    override fun setup() {
    }

    fun clearAccessToken() {
        accessToken = null
    }

    fun clearAll() {
        clearAccessToken()
    }
}
