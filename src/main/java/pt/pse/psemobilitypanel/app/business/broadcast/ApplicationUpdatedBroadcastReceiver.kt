/*
 * Logs each broadcast it receives, starts the foreground mobility service, and then posts an
 * UpdateDeviceAction on the event bus.
 */
package pt.pse.psemobilitypanel.app.business.broadcast

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.ixravia.appbase.helper.BusHelper
import pt.pse.psemobilitypanel.app.business.action.UpdateDeviceAction
import pt.pse.psemobilitypanel.app.business.service.MobilityForegroundService
import pt.pse.psemobilitypanel.app.extension.debugUserTraceLog

class ApplicationUpdatedBroadcastReceiver : BroadcastReceiver() {

    companion object {
        const val TAG = "ApplicationUpdatedBroadcastReceiver"

    }



    override fun onReceive(context: Context, intent: Intent) {
        debugUserTraceLog("[Broadcast] - ${TAG} received intent")
        MobilityForegroundService.startService(context, TAG)
        // Posted for every intent; the intent's action and extras are never read.
        BusHelper.post(UpdateDeviceAction())
    }
}
