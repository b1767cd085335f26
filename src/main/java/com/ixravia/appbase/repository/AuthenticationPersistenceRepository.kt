/*
 * Singleton that stores the access token in preferences through PreferencesHelper under one fixed
 * key. setup must supply a context provider first, because save, load and clear each call it to
 * get a Context at the moment of use.
 */
package com.ixravia.appbase.repository

import android.content.Context
import android.content.pm.PackageManager

import com.ixravia.appbase.base.PreferenceDataRepositoryBase
import com.ixravia.appbase.helper.PreferencesHelper

import java.security.GeneralSecurityException

class AuthenticationPersistenceRepository private constructor() : PreferenceDataRepositoryBase() {
    companion object {
        private const val ACCESS_TOKEN = "AccessToken"

        @get:JvmName("instance") var instance = AuthenticationPersistenceRepository()

        fun getInstance() = instance
    }

    override fun setup(context: () -> Context) {
        this.getContext = context
    }

    protected fun getAccessTokenKey(): String {
        return ACCESS_TOKEN
    }

    @Throws(PackageManager.NameNotFoundException::class, GeneralSecurityException::class)
    fun saveAccessToken(accessToken: String?) {
        // A null or empty token removes the stored entry instead of writing it, so a later
        // loadAccessToken returns its null default.
        if (accessToken == null || accessToken.isEmpty()) {
            clearAccessToken()
            return
        }

        PreferencesHelper
                .setPreferences(getContext(), getAccessTokenKey(), accessToken)
    }

    @Throws(PackageManager.NameNotFoundException::class, GeneralSecurityException::class)
    fun loadAccessToken(): String? = PreferencesHelper
            .getPreferences(getContext(), getAccessTokenKey(), null as String?)

    fun clearAccessToken() {
        PreferencesHelper
                .removePreferences(getContext(), getAccessTokenKey())
    }
}
