/*
 * Base for API clients that fix a language and a device id at construction. Each constructor sets
 * both values, taking the language from the default locale when none is given and the device id
 * from NRApiPreferencesHelper when a Context is given.
 */
package com.ixravia.appbase.base

import android.content.Context
import android.content.pm.PackageManager

import com.ixravia.appbase.helper.NRApiPreferencesHelper

import java.security.GeneralSecurityException
import java.util.Locale

abstract class NRApiBase: ApiBase {


    private fun getUserLanguage(): String {
        // Only the language part of the locale, for example "en" for English (United States).
        return Locale.getDefault().language
    }

    @Throws(PackageManager.NameNotFoundException::class, GeneralSecurityException::class)
    constructor(context: Context) {
        language = getUserLanguage()
        deviceId = NRApiPreferencesHelper.getDeviceId(context)
    }

    @Throws(PackageManager.NameNotFoundException::class, GeneralSecurityException::class)
    constructor(context: Context, language: String): this(NRApiPreferencesHelper.getDeviceId(context), language) {

    }

    constructor(deviceId: String?) {
        this.language = getUserLanguage()
        this.deviceId = deviceId
    }

    constructor(deviceId: String?, language: String) {
        this.deviceId = deviceId
        this.language = language
    }

    /**
     * Both are vals assigned in every constructor, so they never change afterwards.
     */
    val language: String
    val deviceId: String?

}
