package pt.pse.psemobilitypanel.app.extension

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.os.Build

/**
 * On Huawei devices, opens the maker's protected-apps screen so the app can be kept running in the
 * background. Elsewhere, or when the screen does not exist, nothing happens.
 */
fun Activity.disableBatteryOptimizationHuawei() {
    if (!Build.MANUFACTURER.equals("huawei", ignoreCase = true)) return

    val intent = Intent().setComponent(
        ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.optimize.process.ProtectActivity")
    )
    if (intent.resolveActivity(packageManager) != null) {
        startActivity(intent)
    }
}
