/*
 * Starts the foreground mobility service whenever a broadcast arrives, after logging it. The
 * intent's contents are ignored, and the receiver's TAG is passed along to startService.
 */
package pt.pse.psemobilitypanel.app.business.broadcast

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import pt.pse.psemobilitypanel.app.business.service.MobilityForegroundService
import pt.pse.psemobilitypanel.app.extension.debugUserTraceLog

class RestartBroadcastReceiver : BroadcastReceiver() {

    companion object {
        const val TAG = "RestartBroadcastReceiver"

    }



     override fun onReceive(context: Context, intent: Intent) {
         debugUserTraceLog("[Broadcast] - ${TAG} received intent")
        MobilityForegroundService.startService(context, TAG)
    }
}
