// Stand-in for xyz.kumaraswamy.autostart, which no registry reachable here serves.
package xyz.kumaraswamy.autostart

import android.os.Build

object Utils {

    /**
     * True on Xiaomi's MIUI builds.
     */
    @JvmStatic
    fun isOnMiui(): Boolean {
        val maker = Build.MANUFACTURER.orEmpty().lowercase()
        return maker == "xiaomi" || maker == "redmi" || maker == "poco"
    }
}
