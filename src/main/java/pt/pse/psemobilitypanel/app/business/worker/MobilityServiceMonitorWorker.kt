/*
 * Periodically checks the MobilityForegroundService running flag and, if it is false, broadcasts
 * the restart action to this app's package. The check always reports success, so the periodic
 * schedule continues.
 */
package pt.pse.psemobilitypanel.app.business.worker

import android.content.Context
import android.content.Intent
import androidx.work.Worker
import androidx.work.WorkerParameters
import pt.pse.psemobilitypanel.app.business.service.MobilityForegroundService
import pt.pse.psemobilitypanel.app.extension.debugUserTraceLog

class MobilityServiceMonitorWorker(appContext: Context, workerParams: WorkerParameters) : Worker(appContext, workerParams) {
    override fun doWork(): Result {
        // The flag lives in process memory, so after the process was killed it reads false and
        // triggers the broadcast.
        if (!MobilityForegroundService.isServiceRunning) {
            debugUserTraceLog("[ServiceMonitorWorker] - Sending 'RESTART_BROADCAST_RECEIVER_ACTION' to restart the service")
            applicationContext.sendBroadcast(Intent("RESTART_BROADCAST_RECEIVER_ACTION").setPackage(applicationContext.packageName))
        }
        debugUserTraceLog("[ServiceMonitorWorker] - Service monitor worker executed")

        return Result.success()
    }
}
