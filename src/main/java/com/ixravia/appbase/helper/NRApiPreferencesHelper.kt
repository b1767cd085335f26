/*
 * Supplies a device identifier that stays the same per install: the first call generates a random
 * UUID and saves it unencrypted under a fixed key, and later calls return the saved value.
 */
package com.ixravia.appbase.helper

import android.content.Context
import android.content.pm.PackageManager
import java.security.GeneralSecurityException
import java.util.UUID

class NRApiPreferencesHelper : PreferencesHelper() {

    companion object {
        private val DEVICE_ID = "NR_Device_Id"

        @Throws(PackageManager.NameNotFoundException::class, GeneralSecurityException::class)
        fun getDeviceId(context: Context): String {
            var deviceId = PreferencesHelper.getPreferences(context, DEVICE_ID, "")
            // A missing key and a stored empty string are handled alike, and either causes a new
            // UUID to be generated and written.
            if (deviceId.isNullOrEmpty()) {
                deviceId = UUID.randomUUID().toString()
                PreferencesHelper.setPreferences(context, DEVICE_ID, deviceId)
            }
            return deviceId
        }
    }
}
