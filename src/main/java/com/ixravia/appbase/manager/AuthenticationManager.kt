package com.ixravia.appbase.manager

import android.content.pm.PackageManager

import com.ixravia.appbase.api.ApiResponseWrapper
import com.ixravia.appbase.base.ManagerBase
import com.ixravia.appbase.repository.AuthenticationApiRepository
import com.ixravia.appbase.repository.AuthenticationCacheRepository
import com.ixravia.appbase.repository.AuthenticationPersistenceRepository

import java.io.IOException
import java.security.GeneralSecurityException

import org.json.JSONException

/**This class serves as the data source for authentication requests.
 */

open class AuthenticationManager private constructor() : ManagerBase() {

    companion object {
        const val TAG = "AuthenticationManager"
        /**
         * The constructor is private, so this is the only way to get a manager. Being a var, it
         * can be replaced.
         */
        @get:JvmName("instance") var instance: AuthenticationManager = AuthenticationManager()
        fun getInstance() = instance
    }

    //Data sources
    private var authenticationApiRepository = AuthenticationApiRepository.getInstance()
    private var authenticationPersistenceRepository = AuthenticationPersistenceRepository.getInstance()
    private var authenticationCacheRepository = AuthenticationCacheRepository.getInstance()

    //Configurable attributes
    private var tokenUrl: String = ""
    private var clientSecret: String = ""
    private var clientId: String = ""
    private var scope: String = ""

    /**
     * Runs only the base setup and leaves the endpoint and credentials empty.
     */
    override fun setup() {
        super.setup()

    }

    /**
     * Launch the manager initializing all the variables to static indicated values
     */
    open fun setup(tokenUrl: String, clientSecret: String, clientId: String, scope: String) {
        // Until this runs, token requests are sent with empty URL, id, secret and scope.
        super.setup()

        this.tokenUrl = tokenUrl
        this.clientSecret = clientSecret
        this.clientId = clientId
        this.scope = scope
    }

    /**
     * Retrieve new access token from authentication api service
     */
    @Throws(IOException::class, JSONException::class)
    open fun getAccessTokenFromApi(): ApiResponseWrapper {

        // The result is not stored here; callers must pass the token to saveAccessToken.
        return authenticationApiRepository.getAccessToken(tokenUrl, clientSecret, clientId, scope)
    }

    /**
     * Save the token in the persistence and in the cache repository
     */
    @Throws(PackageManager.NameNotFoundException::class, GeneralSecurityException::class)
    open fun saveAccessToken(accessToken: String?) {
        // The cache is written first, so if persisting throws, this process still uses the new
        // token.
        authenticationCacheRepository.accessToken = accessToken
        authenticationPersistenceRepository.saveAccessToken(accessToken)
    }

    /**
     * Retrieve the access token from the cache, falling back to the persistence repository
     */
    @Throws(PackageManager.NameNotFoundException::class, GeneralSecurityException::class)
    open fun loadAccessToken(): String? {
        var accessToken = authenticationCacheRepository.accessToken

        // A null from persistence is cached as null, so every later call reads persistence again.
        if (accessToken == null) {
            accessToken = authenticationPersistenceRepository.loadAccessToken()
            authenticationCacheRepository.accessToken = accessToken
        }

        return accessToken
    }
}
