// Stand-in for AutoStarter (com.judemanutd.autostarter), which no registry reachable here serves.
// It knows the auto-start settings screens of a few device makers and answers from the device's
// manufacturer and whether that screen resolves on this device.
package com.judemanutd.autostarter

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build

class AutoStartPermissionHelper private constructor() {

    companion object {
        private val instance = AutoStartPermissionHelper()

        @JvmStatic
        fun getInstance(): AutoStartPermissionHelper = instance

        private val SETTINGS_BY_MAKER = mapOf(
            "xiaomi" to listOf(ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity")),
            "redmi" to listOf(ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity")),
            "huawei" to listOf(ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity")),
            "honor" to listOf(ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity")),
            "oppo" to listOf(ComponentName("com.coloros.safecenter", "com.coloros.safecenter.permission.startup.StartupAppListActivity")),
            "vivo" to listOf(ComponentName("com.iqoo.secure", "com.iqoo.secure.ui.phoneoptimize.AddWhiteListActivity")),
            "asus" to listOf(ComponentName("com.asus.mobilemanager", "com.asus.mobilemanager.MainActivity")),
            "letv" to listOf(ComponentName("com.letv.android.letvsafe", "com.letv.android.letvsafe.AutobootManageActivity")),
        )
    }

    private fun settingsIntents(context: Context): List<Intent> =
        (SETTINGS_BY_MAKER[Build.MANUFACTURER.orEmpty().lowercase()] ?: emptyList())
            .map { Intent().setComponent(it) }
            .filter { context.packageManager.resolveActivity(it, PackageManager.MATCH_DEFAULT_ONLY) != null }

    /**
     * True when the maker is known; with onlyIfSupported, only when its screen also resolves.
     */
    fun isAutoStartPermissionAvailable(context: Context, onlyIfSupported: Boolean = false): Boolean =
        if (onlyIfSupported) settingsIntents(context).isNotEmpty()
        else SETTINGS_BY_MAKER.containsKey(Build.MANUFACTURER.orEmpty().lowercase())

    /**
     * Opens the maker's auto-start screen when open is true; false when none resolves.
     */
    fun getAutoStartPermission(context: Context, open: Boolean = true, newTask: Boolean = false): Boolean {
        val intent = settingsIntents(context).firstOrNull() ?: return false
        if (open) {
            if (newTask) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
        return true
    }
}
