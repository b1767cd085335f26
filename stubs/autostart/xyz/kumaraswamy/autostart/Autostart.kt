// Stand-in for xyz.kumaraswamy.autostart, which no registry reachable here serves. MIUI keeps the
// auto-start switch as an app operation; this reads it through AppOpsManager where the device
// offers it.
package xyz.kumaraswamy.autostart

import android.app.AppOpsManager
import android.content.Context
import android.os.Process

object Autostart {

    enum class State { ENABLED, DISABLED, NO_INFO, UNEXPECTED_RESULT }

    private const val MIUI_OP_AUTO_START = 10008

    @JvmStatic
    fun getAutoStartState(context: Context): State {
        if (!Utils.isOnMiui()) return State.NO_INFO
        return try {
            val appOps = context.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
            val method = AppOpsManager::class.java.getMethod("checkOpNoThrow", Int::class.java, Int::class.java, String::class.java)
            when (method.invoke(appOps, MIUI_OP_AUTO_START, Process.myUid(), context.packageName) as Int) {
                AppOpsManager.MODE_ALLOWED -> State.ENABLED
                AppOpsManager.MODE_IGNORED, AppOpsManager.MODE_ERRORED -> State.DISABLED
                else -> State.UNEXPECTED_RESULT
            }
        } catch (e: Exception) {
            State.NO_INFO
        }
    }
}
