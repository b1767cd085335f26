/*
 * Periodic health checks and tracking start/stop control for PositionManager. The monitor
 * functions run only with a session that has both an access token and a user id and with an
 * initialized deviceManager. They then raise a status alert or trigger resends once the stored
 * metrics timestamps are older than remote-config limits. The start/stop pairs drive
 * activity-recognition updates through a shared broadcast PendingIntent and receiver, and location
 * updates through locationHelper, recording the outcome in the manager's flags and in application
 * metrics.
 */
package pt.pse.psemobilitypanel.app.business.manager.extension

import android.app.PendingIntent
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Handler

import androidx.core.content.ContextCompat

import com.google.android.gms.location.ActivityRecognition
import com.google.android.gms.location.ActivityRecognitionClient
import com.ixravia.appbase.base.ApplicationBase
import com.ixravia.appbase.extension.distantPast
import com.ixravia.appbase.extension.timeDifference
import com.ixravia.appbase.helper.AppHelper
import com.ixravia.appbase.helper.BusHelper
import com.ixravia.appbase.helper.logDebug

import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

import pt.pse.psemobilitypanel.Constants
import pt.pse.psemobilitypanel.app.R
import pt.pse.psemobilitypanel.app.business.action.IdleAction
import pt.pse.psemobilitypanel.app.business.action.KeepAliveAction
import pt.pse.psemobilitypanel.app.business.enumeration.ApplicationAuthorizationStatusAppEnum
import pt.pse.psemobilitypanel.app.business.event.OnApplicationStatusEvent
import pt.pse.psemobilitypanel.app.business.manager.PositionManager
import pt.pse.psemobilitypanel.app.business.model.ActiveTrackingRuleModel
import pt.pse.psemobilitypanel.app.business.model.ApplicationMetricsModel
import pt.pse.psemobilitypanel.app.business.model.ApplicationStatusModel
import pt.pse.psemobilitypanel.app.business.model.LocationRequest
import pt.pse.psemobilitypanel.app.business.repository.CacheRepository
import pt.pse.psemobilitypanel.app.business.repository.PersistenceRepository
import pt.pse.psemobilitypanel.app.extension.currentNetworkDate
import pt.pse.psemobilitypanel.app.extension.debugUserTraceLog
import pt.pse.psemobilitypanel.app.helper.NotificationHelper
import pt.pse.psemobilitypanel.startupContext

/**
 * Lazily resolved singletons shared by every extension below.
 */
private val cacheRepository: CacheRepository by lazy { CacheRepository.getInstance() }
private val persistenceRepository: PersistenceRepository by lazy { PersistenceRepository.getInstance() }

private val motionActivityClient: ActivityRecognitionClient by lazy {
    ActivityRecognition.getClient(startupContext)
}

/**
 * One PendingIntent, built once and reused by both request and removal. The explicit package keeps
 * the broadcast inside this app. From API 31 a mutability flag is mandatory, and mutable lets the
 * recognition service attach its results to the intent.
 */
private val motionActivityPendingIntent: PendingIntent by lazy {
    PendingIntent.getBroadcast(
        startupContext,
        Constants.motionActivityIntentActionCode,
        Intent(Constants.motionActivityIntentAction).apply { `package` = startupContext.packageName },
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) PendingIntent.FLAG_CANCEL_CURRENT else PendingIntent.FLAG_MUTABLE
    )
}

/**
 * Alerts the user when any authorization entry is not allowed. It posts a bus event while in the
 * foreground, otherwise it sends a notification.
 */
fun PositionManager.monitorApplicationStatus() {
    val session = cacheRepository.session ?: return
    if (session.accessToken == null || session.userId == null) return
    if (!deviceManager.isInitialized) return
    // Stores a default model in the cache when none exists, so later reads find a non-null status.
    val currentStatus = cacheRepository.applicationStatus ?: ApplicationStatusModel()
    cacheRepository.applicationStatus = currentStatus
    // An empty status map returns here. Without this check, all() on an empty map would be true
    // and would also skip the alert.
    if (currentStatus.getCurrentStatus().isEmpty()) return

    val allowed = currentStatus.getCurrentStatus().all { (_, status) ->
        status == ApplicationAuthorizationStatusAppEnum.allowed
    }
    if (allowed) return
    if (AppHelper.isApplicationInForeground(startupContext as? ApplicationBase)) {
        BusHelper.post(OnApplicationStatusEvent(IdleAction(), currentStatus))
    } else {
        NotificationHelper.sendNotification(
            NotificationHelper.defaultNotificationChannel(startupContext),
            Constants.applicationStatusNotificationId,
            startupContext.getString(R.string.hint_detected_problem),
            startupContext.getString(R.string.hint_fix_problems)
        )
    }
}

/**
 * Forces a position upload when the last successful send is at least
 * getMaxTimeWithoutSendingPositions() seconds old. For example, with a limit of 600 and a last
 * send 601 s ago, it fires. With no stored metrics, Date().distantPast is used instead.
 */
fun PositionManager.monitorUnsentPositions() {
    val session = cacheRepository.session ?: return
    if (session.accessToken == null || session.userId == null) return
    if (!deviceManager.isInitialized) return
    val now = currentNetworkDate
    val lastPositionsSentTimestamp =
        persistenceRepository.loadApplicationMetrics()?.lastPositionsSentTimeStamp ?: Date().distantPast
    if (now.timeDifference(lastPositionsSentTimestamp, TimeUnit.SECONDS) >= Constants.RemoteConfig.getMaxTimeWithoutSendingPositions()) {
        updateServerPositions(IdleAction(), 1)
    }
}

/**
 * Same timing pattern as monitorUnsentPositions, compared against getKeepAliveSpanTime(), and it
 * sends a keep-alive.
 */
fun PositionManager.monitorUnsentKeepAlive() {
    val session = cacheRepository.session ?: return
    if (session.accessToken == null || session.userId == null) return
    if (!deviceManager.isInitialized) return
    val now = currentNetworkDate
    val lastKeepAliveSentTimestamp =
        persistenceRepository.loadApplicationMetrics()?.lastKeepAliveSentTimeStamp ?: Date().distantPast
    if (now.timeDifference(lastKeepAliveSentTimestamp, TimeUnit.SECONDS) >= Constants.RemoteConfig.getKeepAliveSpanTime()) {
        deviceManager.handleKeepAliveAction(KeepAliveAction())
    }
}

/**
 * Order is status check, then positions, then keep-alive. Each function repeats its own session
 * guard.
 */
fun PositionManager.monitorStatusAndData() {
    monitorApplicationStatus()
    monitorUnsentPositions()
    monitorUnsentKeepAlive()
}

/**
 * Stopping first means a repeated start replaces the previous request and registration instead of
 * stacking them.
 */
fun PositionManager.startDetectingMotionActivities(activeTrackingRuleModel: ActiveTrackingRuleModel) {
    stopDetectingMotionActivities()

    // The rule interval is multiplied by 1000 for the millisecond detection interval, so 2.5
    // becomes 2500 ms. Failures are only logged, and the flag below is still set.
    motionActivityClient.requestActivityUpdates(
        (activeTrackingRuleModel.timeBetweenMotionActivityUpdates * 1000).toLong(),
        motionActivityPendingIntent
    )
        .addOnFailureListener {
            debugUserTraceLog("[TRACKING] - Error adding motion activity client: $it")
        }

    val motionActivityFilter = IntentFilter(Constants.motionActivityIntentAction)
    // Registration errors are swallowed and logged. The receiver runs on
    // motionActivityHandlerThread's looper and is not exported to other apps.
    try {
        ContextCompat.registerReceiver(
            startupContext,
            motionActivityBroadcastReceiver,
            motionActivityFilter,
            null,
            Handler(motionActivityHandlerThread.looper),
            ContextCompat.RECEIVER_NOT_EXPORTED
        )
    } catch (e: Exception) {
        logDebug("motionActivityBroadcastReceiver already registered")
    }

    // The rule id is logged with its first character in title case under the default locale.
    debugUserTraceLog("[TRACKING] - Started motion activity with rule: ${
        activeTrackingRule.activeRuleFriendlyId.replaceFirstChar { if (it.isLowerCase()) it.titlecase(
            Locale.getDefault()) else it.toString() }
    }")
    isDetectingMotionActivities = true
}

/**
 * Safe to call when nothing is active. Removal failures are logged, and unregistering an
 * unregistered receiver throws IllegalArgumentException, which is caught below.
 */
fun PositionManager.stopDetectingMotionActivities() {
    motionActivityClient.removeActivityUpdates(motionActivityPendingIntent)
        .addOnFailureListener {
            debugUserTraceLog("[TRACKING] - Error removing motion activity client: $it")
        }

    try {
        startupContext.unregisterReceiver(motionActivityBroadcastReceiver)
    } catch (e: Exception) {
        logDebug("motionActivityBroadcastReceiver already registered")
    }

    debugUserTraceLog("[TRACKING] - Stopped motion activity")
    isDetectingMotionActivities = false
}

/**
 * Saves the rule on the manager and in metrics before requesting updates, so metrics reflect the
 * rule even if the request itself fails.
 */
fun PositionManager.startLocationUpdates(activeTrackingRule: ActiveTrackingRuleModel) {
    this.activeTrackingRule = activeTrackingRule
    deviceManager.updateApplicationMetricsProperty(ApplicationMetricsModel::activeTrackingRule, activeTrackingRule)
    deviceManager.updateApplicationMetricsProperty(ApplicationMetricsModel::trackingStatus, true)

    // The listener is removed before being re-added, so a rule change leaves one registration on
    // locationHandlerThread's looper.
    val locationRequest = LocationRequest(activeTrackingRule)
    locationHelper.removeLocationUpdates(locationListener)
    locationHelper.addRequestLocationUpdates(locationRequest, locationListener, locationHandlerThread.looper)
    debugUserTraceLog("[TRACKING] - Start location updates with ${activeTrackingRule.activeRuleFriendlyId}")
    isUpdatingLocations = true
}

/**
 * The current rule is kept in metrics next to trackingStatus=false.
 */
fun PositionManager.stopLocationUpdates() {
    // A flush is requested with an empty callback, so its completion is not awaited before updates
    // are removed.
    locationHelper.flushLocations { }
    deviceManager.updateApplicationMetricsProperty(ApplicationMetricsModel::activeTrackingRule, activeTrackingRule)
    deviceManager.updateApplicationMetricsProperty(ApplicationMetricsModel::trackingStatus, false)
    debugUserTraceLog("[TRACKING] - Stopped location updates")
    locationHelper.removeLocationUpdates(locationListener)
    isUpdatingLocations = false
}
