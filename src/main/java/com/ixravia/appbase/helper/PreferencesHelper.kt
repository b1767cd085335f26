/*
 * Keeps every value as a string in the app's private preferences file, optionally encrypted with
 * AESCrypt under a password. All typed getters delegate to the Any? getter, which reads the raw
 * string, decrypts it when a password is given and falls back to the default when the value is
 * empty; the typed overloads then parse that back. setPreferences writes Dates as epoch
 * milliseconds and other values via toString, so a read must use the same password and a matching
 * type.
 */
package com.ixravia.appbase.helper

import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager
import com.ixravia.appbase.Security.AESCrypt
import java.security.GeneralSecurityException
import java.util.Date

open class PreferencesHelper {



    companion object {

        /**
         * One file per app, named after the package, opened in private mode.
         */
        private fun getPreferences(context: Context): SharedPreferences {
            return context.getSharedPreferences(context.packageName, Context.MODE_PRIVATE)
        }

        fun removePreferences(context: Context, key: String) {
            getPreferences(context).edit {
                remove((key))
            }
        }

        @Throws(PackageManager.NameNotFoundException::class, GeneralSecurityException::class)
        fun getPreferences(context: Context, key: String, defaultValue: String?, password: String =""): String? {
            // The cast to Any? selects the general overload; without it this call would resolve
            // back to this same method.
            return getPreferences(context,key, defaultValue as Any?, password)?.toString()
        }

        @Throws(PackageManager.NameNotFoundException::class, GeneralSecurityException::class)
        fun getPreferences(context: Context, key: String, defaultValue: Date?, password: String =""): Date? {
            // Dates are stored as epoch milliseconds, as written by setPreferences, and the default
            // is given in the same form.
            var dateStr = getPreferences(context,key, defaultValue?.time as Any?, password)?.toString()
            // Stored text that is not a whole number makes toLong throw NumberFormatException.
            dateStr?.let { return Date(dateStr.toLong()) }
            return null
        }

        @Throws(PackageManager.NameNotFoundException::class, GeneralSecurityException::class)
        fun getPreferences(context: Context, key: String, defaultValue: Boolean?, password: String =""): Boolean? {
            getPreferences(context,key, defaultValue as Any?, password)?.let {
                // Only the text "true" in any case reads as true; any other stored text gives
                // false.
                return (it.toString()).toBoolean()
            }
            return null
        }

        @Throws(PackageManager.NameNotFoundException::class, GeneralSecurityException::class)
        fun getPreferences(context: Context, key: String, defaultValue: Int?, password: String =""): Int? {
            getPreferences(context,key, defaultValue as Any?, password)?.let {
                // Text outside the Int range, such as a value saved as a large Long, makes toInt
                // throw.
                return (it.toString()).toInt()
            }
            return null
        }

        @Throws(PackageManager.NameNotFoundException::class, GeneralSecurityException::class)
        fun getPreferences(context: Context, key: String, defaultValue: Long?, password: String =""): Long? {
            getPreferences(context,key, defaultValue as Any?, password)?.let {
                return (it.toString()).toLong()
            }
            return null
        }

        @Throws(PackageManager.NameNotFoundException::class, GeneralSecurityException::class)
        fun getPreferences(context: Context, key: String, defaultValue: Any?, password: String =""): Any? {
            // An empty fallback makes a missing key look the same as an empty stored string, and
            // both return defaultValue unchanged.
            var result = getPreferences(context).getString(key, "")
            // Decryption runs only when there is stored text and a password; non-empty text with
            // no password is returned raw.
            if (!result.isNullOrEmpty() && password.length > 0) {
                // The key bytes come from the first install time followed by the package name
                val seedBuffer = StringBuffer()
                // The 16 key bytes are the decimal first-install time followed by the package
                // name, so a 13-digit timestamp leaves room for only three package-name bytes.
                seedBuffer.append(context.packageManager.getPackageInfo(context.packageName, 0).firstInstallTime.toString())
                seedBuffer.append(context.packageName)
                result = AESCrypt.decrypt(seedBuffer.toString().toByteArray().sliceArray(0..15), password, result )
                // An empty decryption result is handled as missing and returns the default.
                if (result.length <=0)
                    return defaultValue
            } else if (result.isNullOrEmpty()) {
                return defaultValue
            }
            return result
        }

        @Throws(PackageManager.NameNotFoundException::class, GeneralSecurityException::class)
        fun setPreferences(context: Context, key: String, value: Any, password: String = "") {
            // Epoch milliseconds here match what the Date getter parses back with toLong.
            var result = if (value is Date)
                value.time.toString()
            else
                value.toString()

            if (password.length > 0) {
                val seedBuffer = StringBuffer()
                seedBuffer.append(context.packageManager.getPackageInfo(context.packageName, 0).firstInstallTime.toString())
                seedBuffer.append(context.packageName)
                // The seed must match the one built in the getter, or values written here cannot
                // be decrypted there.
                result = AESCrypt.encrypt(seedBuffer.toString().toByteArray().sliceArray(0..15), password, result )
            }

            store(context, key, result)
        }

        private fun store(context: Context, key: String, result: String) {
            // The edit extension finishes with apply, so this write reaches disk asynchronously.
            getPreferences(context).edit {
                putString(key, result )
            }
        }
    }
}
