/*
 * Answers questions about the installed app and the device it runs on. Each package query looks up
 * this app's own package through getPackageInfoCompat and turns any failure into a logged error
 * plus a fallback: an empty name, version 0 or a null date. Foreground state is delegated to
 * ApplicationBase, and the emulator check reads build properties by reflection through
 * getSystemProperty.
 */
package com.ixravia.appbase.helper

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.os.PowerManager
import com.ixravia.appbase.base.ApplicationBase
import com.ixravia.appbase.extension.getPackageInfoCompat
import java.util.Date

public object AppHelper {
    /**
     * Calls the static get(String) of the SystemProperties class by reflection. Any failure along
     * the way, including a missing class or method, is logged at debug level and gives null.
     */
    private fun getSystemProperty(name: String?): String? {
        var property: String?
        try {
            val systemPropertiesClass = Class.forName("android.os.SystemProperties")
            val method = systemPropertiesClass.getMethod("get", String::class.java)
            property = method.invoke(systemPropertiesClass, name) as String
        } catch (e: Exception) {
            // Don't really care if there's an exception.
            // But we'll log it so we know it happened.
            LogHelper.getInstance().debug("AppHelper-getSystemProperty", "Error getting system property")
            property = null
        }
        return property
    }

    fun isApplicationInForeground(activity: Activity): Boolean {
        // An application that is not an ApplicationBase becomes null here, which the overload
        // below reports as not in the foreground.
        return isApplicationInForeground(activity.application as? ApplicationBase)
    }

    fun isApplicationInForeground(applicationBase: ApplicationBase?): Boolean {
        return applicationBase?.isApplicationInForeground() ?: false
    }

    /**
     * Returns an empty string when the lookup fails or the package has no version name.
     */
    fun getAppVersionName(context: Context): String {
        var res = ""

        try {
            val packageInfo = context
                .packageManager
                .getPackageInfoCompat(getPackage(context))
            val versionName = packageInfo.versionName
            if (versionName != null) {
                res = versionName
            }
        } catch (e: Exception) {
            LogHelper.getInstance().error("AppHelper", "getAppVersionName", e)
        }
        return res
    }

    fun getAppVersionCode(context: Context): Int {
        var res = 0

        try {
            val packageInfo = context
                .packageManager
                .getPackageInfoCompat(getPackage(context))
            res = packageInfo.versionCode
        } catch (e: Exception) {
            LogHelper.getInstance().error("AppHelper", "getAppVersionCode", e)
        }
        return res
    }

    fun getPackage(context: Context): String {
        return context.getApplicationContext().getPackageName()
    }

    fun isRunning(activity: Activity?): Boolean {
        // An activity that exists but lacks window focus also counts as not running.
        return activity != null && activity.hasWindowFocus()
    }

    fun isHardwareKeyboardAvailable(context: Context): Boolean {
        // Only a full QWERTY keyboard counts; a 12-key keyboard or no keyboard gives false.
        return context.resources.configuration.keyboard == Configuration.KEYBOARD_QWERTY
    }


    fun wasInstalledFromPlayStore(context: Context): Boolean {
        val installerPackageName: String? =
            context.getPackageManager().getInstallerPackageName(context.getPackageName())
        // This is a prefix match on the installer name, and a null installer gives false.
        return installerPackageName != null && installerPackageName.startsWith("com.android.vending")
    }

    fun lastUpdateTime(context: Context): Date? {
        var res: Date?

        try {
            val packageInfo = context
                .packageManager
                .getPackageInfoCompat(getPackage(context))
            res = Date(packageInfo.lastUpdateTime)
        } catch (e: Exception) {
            LogHelper.getInstance().error("AppHelper", "lastUpdateTime", e)

            res = null
        }

        return res
    }

    fun firstInstallTime(context: Context): Date? {
        var res: Date?

        try {
            val packageInfo = context
                .packageManager
                .getPackageInfoCompat(getPackage(context))
            res = Date(packageInfo.firstInstallTime)
        } catch (e: Exception) {
            LogHelper.getInstance().error("AppHelper", "firstInstallTime", e)
            res = null
        }

        return res
    }

    //The goal of this method is to find out whether the code is currently running on an emulator (as opposed to a real device)
    val isRunningOnEmulator: Boolean
        get() {
            // A missing property reads as null and counts as no signal rather than an error.
            val goldfish = (getSystemProperty("ro.hardware")?.contains("goldfish") ?: false)
            val qemu = ((getSystemProperty("ro.kernel.qemu") ?: "").length > 0)
            val sdk = "sdk" == getSystemProperty("ro.product.model")

            // Any single signal is enough: "goldfish" anywhere in ro.hardware, any non-empty
            // ro.kernel.qemu, or a model of exactly "sdk".
            return qemu || goldfish || sdk
        }

    fun isBatteryOptimizationEnabled(context: Context): Boolean {
        // From VANILLA_ICE_CREAM on, this reports false without asking PowerManager.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            return false;
        } else {
            // Returns true when the package is not exempt from battery optimization.
            val powerManager = context.getSystemService(Context.POWER_SERVICE) as PowerManager

            // Battery optimization enabled?
            return !powerManager.isIgnoringBatteryOptimizations(context.getPackageName());
        }
    }
}
