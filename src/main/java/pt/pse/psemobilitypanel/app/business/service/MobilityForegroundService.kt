/*
 * Runs location tracking as a foreground service, driven by start and stop intents built in the
 * companion object. startService and stopService send intents through startForegroundService, and
 * onStartCommand dispatches on the intent action. A start enqueues a periodic monitor worker,
 * enters the foreground and posts StartTrackingAction. A stop cancels that worker, briefly enters
 * the foreground, removes it, stops itself and posts StopTrackingAction. The companion flag
 * isServiceRunning is shared with the monitor worker and with the start and stop guards, and
 * removing the app's task broadcasts a restart action within the package.
 */
package pt.pse.psemobilitypanel.app.business.service

import android.app.Notification
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.IBinder
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import com.ixravia.appbase.helper.BusHelper
import java.util.concurrent.TimeUnit
import pt.pse.psemobilitypanel.Constants
import pt.pse.psemobilitypanel.app.R
import pt.pse.psemobilitypanel.app.base.ApplicationSetupBase
import pt.pse.psemobilitypanel.app.business.action.StartTrackingAction
import pt.pse.psemobilitypanel.app.business.action.StopTrackingAction
import pt.pse.psemobilitypanel.app.business.manager.AuthenticationManager
import pt.pse.psemobilitypanel.app.business.manager.PositionManager
import pt.pse.psemobilitypanel.app.business.worker.MobilityServiceMonitorWorker
import pt.pse.psemobilitypanel.app.extension.debugUserTraceLog
import pt.pse.psemobilitypanel.app.helper.NotificationHelper

class MobilityForegroundService : Service() {

    companion object {
        private const val START_SERVICE_ACTION = "START_SERVICE_ACTION"
        private const val STOP_SERVICE_ACTION = "STOP_SERVICE_ACTION"
        private const val SERVICE_CHECK_WORKER_NAME = "SERVICE_CHECK_WORKER_NAME"

        /**
         * Held per process and set only in onStartCommand, so it reads false after the process is
         * recreated until a start intent is handled.
         */
        var isServiceRunning: Boolean = false

        fun startService(context: Context, message: String = "Unknown") {
            debugUserTraceLog("[SERVICE] - 1.0 Starting Service | current status -> isServiceRunning:$isServiceRunning | isTracking: ${PositionManager.getInstance().isTracking}")
            // A start is skipped only when the service is marked running and PositionManager also
            // reports tracking; if either is false, the start intent is sent again.
            if (isServiceRunning && PositionManager.getInstance().isTracking) return
            if (!AuthenticationManager.getInstance().isAuthenticated) return

            debugUserTraceLog("[SERVICE] - 1.1 Started foreground service intent from: $message")
            Intent(context, MobilityForegroundService::class.java).also {
                it.putExtra("inputExtra", message)
                it.action = START_SERVICE_ACTION
                ContextCompat.startForegroundService(context, it)
            }
        }

        fun stopService(context: Context, message: String = "Unknown") {
            // When the flag is false, no stop intent is sent.
            if (!isServiceRunning) return

            debugUserTraceLog("[SERVICE] - 1.0 Stopped service from: $message")
            Intent(context, MobilityForegroundService::class.java).also {
                it.putExtra("inputExtra", message)
                it.action = STOP_SERVICE_ACTION
                ContextCompat.startForegroundService(context, it)
            }
        }
    }

    /**
     * Built on first use and then reused by both branches of onStartCommand; that first access
     * also registers the channel that the builder's channel id refers to.
     */
    private val notification: Notification by lazy {
        getSystemService(NotificationManager::class.java).createNotificationChannel(NotificationHelper.foregroundServiceNotificationChannel(this))

        NotificationCompat.Builder(this, Constants.foregroundServiceNotificationChannelId)
            .setOngoing(true)
            .setStyle(NotificationCompat.BigTextStyle()
                .bigText(getString(R.string.title_terminate_service)))
            .setSmallIcon(R.drawable.ic_notification_small)
            .setContentTitle(getString(R.string.title_foreground_service))
            .setPriority(NotificationCompat.PRIORITY_MAX)
            .setCategory(NotificationCompat.CATEGORY_SERVICE)
            .build()
    }

    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        super.onStartCommand(intent, flags, startId)

        // A null intent, as Android passes when it restarts a sticky service, falls into the start
        // branch.
        when (intent?.action) {
            STOP_SERVICE_ACTION -> {
                debugUserTraceLog("[SERVICE] - Service stopped")

                // Cancelling the monitor worker first keeps it from sending its restart broadcast
                // once the service has been deliberately stopped.
                WorkManager.getInstance(this)
                    .cancelUniqueWork(SERVICE_CHECK_WORKER_NAME)

                // The stop intent comes through startForegroundService, which must be answered
                // with startForeground before the service stops.
                startForeground(1, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION)
                stopForeground(STOP_FOREGROUND_REMOVE)
                stopSelf()
                BusHelper.post(StopTrackingAction())
                isServiceRunning = false
                return START_NOT_STICKY
            }
            else -> {
                debugUserTraceLog("[SERVICE] - Service started")

                // With the KEEP policy, a repeated start leaves an already enqueued monitor and
                // its schedule unchanged.
                enqueueMobilityServiceMonitorWorker()

                ApplicationSetupBase.setup(this)
                startForeground(1, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION)
                BusHelper.post(StartTrackingAction())
                isServiceRunning = true
                // START_STICKY asks the system to recreate the service after it is killed, whereas
                // the stop branch returns START_NOT_STICKY.
                return START_STICKY
            }
        }
    }

    override fun onTaskRemoved(rootIntent: Intent?) {
        debugUserTraceLog("[SERVICE] - Service task removed")

        super.onTaskRemoved(rootIntent)

        // setPackage limits the broadcast to this app's package; MobilityServiceMonitorWorker
        // sends the same action.
        sendBroadcast(Intent("RESTART_BROADCAST_RECEIVER_ACTION").setPackage(packageName))
    }

    private fun enqueueMobilityServiceMonitorWorker() {
        // Runs every 15 minutes, the shortest periodic interval WorkManager accepts, with the
        // first run 5 minutes after enqueueing.
        val request =
            PeriodicWorkRequest.Builder(
                MobilityServiceMonitorWorker::class.java,
                15,
                TimeUnit.MINUTES)
                .setInitialDelay(5, TimeUnit.MINUTES)
                .build()

        WorkManager.getInstance(this)
            .enqueueUniquePeriodicWork(
                SERVICE_CHECK_WORKER_NAME,
                ExistingPeriodicWorkPolicy.KEEP,
                request)

        debugUserTraceLog("[SERVICE] - Built Periodic work request")
    }
}
