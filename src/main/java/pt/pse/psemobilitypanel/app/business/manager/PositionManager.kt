/*
 * Records and uploads the device's movement. Location fixes enter through locationListener and
 * activity readings through onDetectedActivityResult. Both feed bounded sample lists, and from
 * those trackingRuleDecisionHandler picks the active tracking rule and
 * trackingLocationsDecisionHandler switches location updates off while stationary and back on when
 * movement is seen. Accepted fixes are appended to the persisted position list and sent to the
 * server by updateServerPositions, which removes them locally after an HTTP 200 reply. The bus
 * action handlers start and stop tracking, read or clear positions, and force a sync, all working
 * on this shared singleton state.
 */
package pt.pse.psemobilitypanel.app.business.manager

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorManager
import android.hardware.TriggerEvent
import android.hardware.TriggerEventListener
import android.location.Location
import android.os.Bundle
import android.os.HandlerThread

import androidx.core.content.edit

import com.google.android.gms.location.DetectedActivity
import com.google.android.gms.location.LocationListener
import com.google.firebase.analytics.FirebaseAnalytics
import com.ixravia.appbase.base.ActionBase
import com.ixravia.appbase.eventbus.action.InitializeAction
import com.ixravia.appbase.extension.hasData
import com.ixravia.appbase.helper.AppHelper
import com.ixravia.appbase.helper.BusHelper
import com.ixravia.appbase.helper.DeviceHelper
import com.ixravia.appbase.model.ThreadSafeLimitedSizeList

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex

import java.net.HttpURLConnection

import org.json.JSONObject

import pt.pse.psemobilitypanel.Constants
import pt.pse.psemobilitypanel.Constants.RemoteConfig
import pt.pse.psemobilitypanel.startupContext
import pt.pse.psemobilitypanel.api.enumeration.ActivityTypeServiceEnum
import pt.pse.psemobilitypanel.api.enumeration.UpdateServerStateServiceEnum
import pt.pse.psemobilitypanel.api.enumeration.extension.fromDetectedActivity
import pt.pse.psemobilitypanel.api.model.PositionGroupModel
import pt.pse.psemobilitypanel.api.model.PositionModel
import pt.pse.psemobilitypanel.api.model.TrackingRuleModel
import pt.pse.psemobilitypanel.app.business.action.ClearPositionsAction
import pt.pse.psemobilitypanel.app.business.action.GetPositionsAction
import pt.pse.psemobilitypanel.app.business.action.IdleAction
import pt.pse.psemobilitypanel.app.business.action.StartTrackingAction
import pt.pse.psemobilitypanel.app.business.action.StopTrackingAction
import pt.pse.psemobilitypanel.app.business.action.UpdateDeviceAction
import pt.pse.psemobilitypanel.app.business.action.UpdateServerPositionsAction
import pt.pse.psemobilitypanel.app.business.broadcast.MotionActivityBroadcastReceiver
import pt.pse.psemobilitypanel.app.business.enumeration.PositionProviderAppEnum
import pt.pse.psemobilitypanel.app.business.manager.extension.collectData
import pt.pse.psemobilitypanel.app.business.manager.extension.deviceManager
import pt.pse.psemobilitypanel.app.business.manager.extension.monitorStatusAndData
import pt.pse.psemobilitypanel.app.business.manager.extension.startDetectingMotionActivities
import pt.pse.psemobilitypanel.app.business.manager.extension.startLocationUpdates
import pt.pse.psemobilitypanel.app.business.manager.extension.stopDetectingMotionActivities
import pt.pse.psemobilitypanel.app.business.manager.extension.stopLocationUpdates
import pt.pse.psemobilitypanel.app.business.manager.generated.PositionManagerGenerated
import pt.pse.psemobilitypanel.app.business.model.ActiveTrackingRuleModel
import pt.pse.psemobilitypanel.app.business.model.ApplicationMetricsModel
import pt.pse.psemobilitypanel.app.business.model.DetectedActivityPeriod
import pt.pse.psemobilitypanel.app.business.repository.PersistenceRepository
import pt.pse.psemobilitypanel.app.extension.currentNetworkDate
import pt.pse.psemobilitypanel.app.extension.debugUserTraceLog
import pt.pse.psemobilitypanel.app.helper.exclusiveLaunch

/**
 * Singleton built through the private constructor; the action handlers it overrides are invoked by
 * the generated base class.
 */
class PositionManager private constructor() : PositionManagerGenerated() {
    companion object {
        const val TAG = "PositionManager"
        /**
         * Exposed to Java as instance() while getInstance() returns the same object; being a var,
         * it can be replaced.
         */
        @get:JvmName("instance") var instance = PositionManager()
        fun getInstance() = instance
    }

    /**
     * These flags are read by isTracking and trackingLocationsDecisionHandler.
     */
    internal var isDetectingMotionActivities: Boolean = false
    /**
     * Set while an upload is in flight and cleared in both collectData callbacks, so a second sync
     * is not started before the first answers.
     */
    private var isPostingPositionsToServer: Boolean = false
    internal var isUpdatingLocations: Boolean = false

    /**
     * Work launched here goes through exclusiveLaunch with statusDataMutex, which pairs this IO
     * scope with a single lock.
     */
    val statusDataCoroutine = CoroutineScope(Dispatchers.IO)
    val statusDataMutex = Mutex()
    /**
     * Both threads are created and started on first access only, then kept for the manager's
     * lifetime.
     */
    internal val locationHandlerThread: HandlerThread by lazy { HandlerThread("TrackingHandlerThread").apply { start() } }
    internal val motionActivityHandlerThread: HandlerThread by lazy { HandlerThread("MotionActivityHandlerThread").apply { start() } }
    /**
     * Capacities come from remote config when the manager is built. The location samples drive
     * averageSpeed and averageAccuracy, and the activity samples drive activityTypeMode.
     */
    internal var locationSampleList = ThreadSafeLimitedSizeList<Location>(RemoteConfig.getLocationsSampleSize())
    internal var activityTypeSampleList = ThreadSafeLimitedSizeList<ActivityTypeServiceEnum>(RemoteConfig.getMotionActivitySampleSize())
    /**
     * Starts as UNKNOWN with confidence 100 until the first accepted activity result replaces it.
     */
    internal var lastDetectedActivity = DetectedActivity(DetectedActivity.UNKNOWN, 100)
    /**
     * Timeline of activity periods, with at most 50 kept, used to label each location with the
     * activity in effect at its time.
     */
    internal var detectedActivityPeriodList = ThreadSafeLimitedSizeList<DetectedActivityPeriod>(50)
    private val sensorManager by lazy { startupContext.getSystemService(Context.SENSOR_SERVICE) as SensorManager }
    /**
     * The first access looks up the sensor and logs its availability to analytics and the trace
     * log once. Later accesses reuse the cached result, which may be null.
     */
    private val significantMotionSensor by lazy {
        val sensor = sensorManager.getDefaultSensor(Sensor.TYPE_SIGNIFICANT_MOTION)
        FirebaseAnalytics.getInstance(startupContext).logEvent(
            Constants.Analytics.trackingEvent,
            Bundle().apply { putBoolean("TRACKING_EVENT", sensor != null) }
        )
        debugUserTraceLog("[TRACKING] - MotionSensor available: ${sensor != null}")
        sensor
    }

    /**
     * A significant-motion sensor fires once and is then disarmed, which is why
     * registerSignificantMotionSensorIfAvailable arms it again each time.
     */
    private var significantMotionTriggerEventListener: TriggerEventListener = object : TriggerEventListener() {
        override fun onTrigger(event: TriggerEvent?) {
            debugUserTraceLog("[TRACKING] - SignificantMotionSensor triggered")
            // The event is turned into a synthetic activity so that it runs the same path as a
            // real result. That includes trackingLocationsDecisionHandler, which restarts location
            // updates once any sample is not Stationary.
            onDetectedActivityResult(DetectedActivity(DetectedActivity.UNKNOWN, 100))
        }
    }

    /**
     * Starts from the remote-config default and is replaced only by trackingRuleDecisionHandler
     * when the derived rule differs.
     */
    internal var activeTrackingRule: ActiveTrackingRuleModel = RemoteConfig.getDefaultActiveTrackingRuleModel()

    internal val motionActivityBroadcastReceiver by lazy { MotionActivityBroadcastReceiver() }

    var locationListener: LocationListener = object : LocationListener {
        override fun onLocationChanged(location: Location) {
            // The fix's own time is overwritten with the network clock so that it lines up with
            // the activity periods, which are stamped by the same clock.
            location.time = currentNetworkDate.time
            exclusiveLaunch(statusDataCoroutine, statusDataMutex) { monitorStatusAndData() }

            var hasChanges = false

            debugUserTraceLog("[TRACKING] - 1.4 Received location: $location")

            // Check if accuracy is in valid range
            if (location.accuracy.toDouble() !in Constants.validAccuracyRange) {
                // Rejected fixes return here before reaching the sample list, so they affect
                // neither the averages nor the rule choice.
                debugUserTraceLog("[TRACKING] - 1.2 Invalid accuracy location: ${location.accuracy}")
                return
            }

            // Add location to location sample list
            locationSampleList.add(location)

            // Build position model
            val positionModel = PositionModel(location, DeviceHelper.getBatteryLevel(startupContext))
            // Labels the fix with the activity period covering its (network) time, not simply
            // lastDetectedActivity.
            val detectedActivity = queryDetectedActivityHistory(location)

            positionModel.activityType = ActivityTypeServiceEnum.fromDetectedActivity(detectedActivity)

            // Load position list and iterate
            val positionModelList = persistenceRepository.loadPositionList() ?: mutableListOf()
            // With no stored list a new empty list is used, and the fix then goes through
            // hasNoDataCallback.
            debugUserTraceLog("[TRACKING] - 1.3 Position list size BEFORE update: ${positionModelList.size}")

            // The first stored position is always accepted. A later one is accepted only when both
            // the distance and the elapsed seconds from the last stored position reach the active
            // rule's minimums. With a rule of 50 m and 30 s, a fix 60 m away after 20 s is
            // rejected, and one 60 m away after 35 s is kept. The elapsed value divides the
            // millisecond difference by 1000, so 35500 ms gives 35.
            hasData(
                positionModelList,
                hasDataCallback = {
                    // Get latest positionModel for position comparing
                    val lastPosition = it.last()

                    // Calculate distance between latest and new position
                    val distanceBetweenPositions = lastPosition.location.distanceTo(positionModel.location)
                    val timeBetweenPositions = (positionModel.timestamp.time - lastPosition.timestamp.time) / 1000
                    val requiredDistance = activeTrackingRule.minDistanceBetweenLocations
                    val requiredTimeSpan = activeTrackingRule.minTimeBetweenLocations

                    debugUserTraceLog(
                        "[TRACKING] - 1.4 Location comparison: " +
                                "distanceBetweenPositions:$distanceBetweenPositions meters, " +
                                "timeBetweenPositions:$timeBetweenPositions millis"
                    )
                    // If distance and time span reach the active tracking rule minimums
                    if (distanceBetweenPositions >= requiredDistance && timeBetweenPositions >= requiredTimeSpan) {
                        // Add position for persistency
                        positionModelList.add(positionModel)
                        // hasChanges is captured by the lambdas and read after hasData returns.
                        hasChanges = true
                        debugUserTraceLog("[TRACKING] - 1.5 Added location: $location")
                    } else {
                        debugUserTraceLog(
                            "[TRACKING] - 1.5 Location not added. " +
                                    "requiredDistance:$requiredDistance -> distanceBetweenPositions:$distanceBetweenPositions | " +
                                    "requiredTimeSpan:$requiredTimeSpan -> timeSpanBetweenPositions:$timeBetweenPositions"
                        )
                    }
                },
                hasNoDataCallback = {
                    positionModelList.add(positionModel)
                    hasChanges = true
                    debugUserTraceLog("[TRACKING] - 1.5 Added location: $location")
                }
            )
            // Always call handler, whether or not the location was added
            trackingRuleDecisionHandler()
            // if has changes to be saved, save and call server positions updater
            if (hasChanges) {
                // Saving, the metrics updates and the sync attempt run only when a position was
                // appended, so rejected fixes cost no writes.
                persistenceRepository.savePositionList(positionModelList)
                debugUserTraceLog("[TRACKING] - 1.6 Position list size AFTER update: ${positionModelList.size}")

                deviceManager.updateApplicationMetricsProperty(ApplicationMetricsModel::lastPosition, positionModel)
                deviceManager.updateApplicationMetricsProperty(ApplicationMetricsModel::positionListSize, positionModelList.size)
                // Uses the default minimum batch size, so a sync is attempted on every accepted
                // fix but proceeds only when the list size fits that batch rule.
                exclusiveLaunch(statusDataCoroutine, statusDataMutex) { updateServerPositions(IdleAction()) }
            }
        }
    }

    /**
     * Most frequent activity in the sample list; values whose key does not map back count as
     * Unknown. Ties go to the type seen first, because eachCount keeps encounter order and
     * maxByOrNull returns the first maximum. For Walking, Stationary, Walking, Stationary the
     * result is Walking. An empty list gives Unknown.
     */
    val activityTypeMode: ActivityTypeServiceEnum
        get() = activityTypeSampleList
            .map { it.value }
            .groupingBy { ActivityTypeServiceEnum.valueOfKey(it) ?: ActivityTypeServiceEnum.Unknown }
            .eachCount()
            .maxByOrNull { it.value }?.key ?: ActivityTypeServiceEnum.Unknown
    /**
     * True if either location updates or motion detection is running.
     */
    internal val isTracking: Boolean
        get() = isUpdatingLocations || isDetectingMotionActivities

    private val isMoving: Boolean
        get() = activityTypeMode != ActivityTypeServiceEnum.Stationary

    /**
     * An empty sample list gives 0.0, so rule selection then uses the rule whose speed range
     * contains 0.
     */
    private val averageSpeed: Double
        get() = if (locationSampleList.isEmpty()) 0.0 else locationSampleList.map { it.speed }.average()

    private val averageAccuracy: Double
        get() = if (locationSampleList.isEmpty()) 0.0 else locationSampleList.map { it.accuracy }.average()

    /**
     * Returns true only if the one-shot trigger was armed. On false, the caller falls back to
     * motion activity detection.
     */
    private fun registerSignificantMotionSensorIfAvailable(): Boolean {
        if (significantMotionSensor == null) {
            debugUserTraceLog("[TRACKING] - Significant motion sensor not available")
            return false
        }

        // unregister in case it was previously registered
        try {
            debugUserTraceLog("[TRACKING] - Trying to unregister significant motion sensor (if previously registered)")
            // Cancelling first avoids stacking a second request for the same listener. An
            // exception here is logged and ignored.
            sensorManager.cancelTriggerSensor(significantMotionTriggerEventListener, significantMotionSensor)
        } catch (e: Exception) {
            debugUserTraceLog("[TRACKING] - Error unregistering significant motion sensor. Most probably nothing was registered. Error: $e")
        }

        // A SecurityException and any other failure both map to false so that the caller can fall
        // back.
        return try {
            val result = sensorManager.requestTriggerSensor(significantMotionTriggerEventListener, significantMotionSensor)
            debugUserTraceLog("[TRACKING] - Significant motion sensor registered?: $result")
            return result
        } catch (e: SecurityException) {
            debugUserTraceLog("[TRACKING] - Missing permission to register significant motion sensor: $e")
            false
        } catch (e: Exception) {
            debugUserTraceLog("[TRACKING] - Failed to register significant motion sensor: $e")
            false
        }
    }

    /**
     * Entry point for activity results, real or synthesized by the motion trigger. Readings below
     * the confidence minimum are dropped before they touch any state.
     */
    fun onDetectedActivityResult(detectedActivity: DetectedActivity) {
        if (detectedActivity.confidence < Constants.minDetectedActivityConfidence) {
            debugUserTraceLog("[TRACKING] - DetectedActivity discard because low confidence: $detectedActivity")
            return
        }

        exclusiveLaunch(statusDataCoroutine, statusDataMutex) { monitorStatusAndData() }

        // Keep track of detected activities periods
        if (detectedActivityPeriodList.lastOrNull()?.activityType != detectedActivity.type) {
            detectedActivityPeriodList.lastOrNull()?.endTime = currentNetworkDate.time
            detectedActivityPeriodList.add(DetectedActivityPeriod(detectedActivity.type, currentNetworkDate.time))
        }

        lastDetectedActivity = detectedActivity
        // Update sample
        val activityType = ActivityTypeServiceEnum.fromDetectedActivity(lastDetectedActivity)

        debugUserTraceLog("[TRACKING] - MotionActivity event received: ${activityType.name}")

        // The sample must be added before the two handlers below, so they decide on the updated
        // mode. It also keeps the list non-empty, so the all() check later cannot pass vacuously.
        activityTypeSampleList.add(activityType)

        debugUserTraceLog("[TRACKING] - ActivityTypeSampleList: ${activityTypeSampleList.joinToString { it.name }}")

        // Trigger tracking rule decision handler
        trackingRuleDecisionHandler()
        // The rule is chosen first, then location updates are switched. A restart here can
        // therefore use the newly chosen activeTrackingRule for motion detection.
        trackingLocationsDecisionHandler()

        // Update ApplicationMetrics data info
        deviceManager.updateApplicationMetricsProperty(ApplicationMetricsModel::lastActivityType, activityType)
        deviceManager.updateApplicationMetricsProperty(ApplicationMetricsModel::activityTypeMode, activityTypeMode)
    }

    /**
     * Makes sure a stored (possibly empty) position list exists, so later loads have one to read.
     */
    override fun handleInitializeAction(initializeAction: InitializeAction) {
        super.handleInitializeAction(initializeAction)
        if (persistenceRepository.loadPositionList().isNullOrEmpty()) {
            persistenceRepository.savePositionList(mutableListOf())
        }
        debugUserTraceLog("[INITIALIZING] - PositionManager initialized")
    }

    /**
     * Without a session, token or user id this returns silently and sends no event. A Service
     * request without a date also returns early.
     */
    override fun handleGetPositionsAction(action: GetPositionsAction) {
        val session = cacheRepository.session ?: return
        val accessToken = session.accessToken ?: return
        val userId = session.userId ?: return

        var positionList: MutableList<PositionModel>? = null

        // Service fetches the given date's positions from the server, while Local returns the
        // device's stored list. A failed or malformed fetch leaves positionList null, and null is
        // still sent.
        when (action.positionProvider) {
            PositionProviderAppEnum.Service -> {
                val date = action.date ?: return
                collectData(
                    action = action,
                    responseFetcher = { positionRepository.getLocations(accessToken, userId, date, 1) },
                    onSuccess = { apiResponseWrapper ->
                        positionList = (apiResponseWrapper.data as? PositionGroupModel)?.positionList
                    }
                )
            }
            PositionProviderAppEnum.Local -> {
                positionList = persistenceRepository.loadPositionList()
            }
        }

        sendOnPositionsEvent(action, positionList)
    }

    /**
     * Clears stored positions and resets the matching metrics so the panel shows no last position
     * and a count of 0.
     */
    override fun handleClearPositionsAction(action: ClearPositionsAction) {
        persistenceRepository.clearPositionList()
        deviceManager.updateApplicationMetricsProperty(ApplicationMetricsModel::lastPosition, null)
        deviceManager.updateApplicationMetricsProperty(ApplicationMetricsModel::positionListSize, 0)
    }

    override fun handleUpdateServerPositionsAction(action: UpdateServerPositionsAction) {
        // Unlike the automatic sync after each fix, the minimum batch size here comes from the
        // action.
        updateServerPositions(action, action.minPositionsAllowedToSync)
    }

    override fun handleStartTrackingAction(action: StartTrackingAction) {
        // Tracking starts only with a non-empty access token. Otherwise the action is ignored and
        // no metrics change.
        if (!cacheRepository.session?.accessToken.isNullOrEmpty()) {
            // Legacy positions are merged before any new fix arrives, so the merged list is sorted
            // and deduplicated before appends start.
            recoverLegacyPositions()
            startDetectingMotionActivities(activeTrackingRule)
            startLocationUpdates(activeTrackingRule)
            deviceManager.updateApplicationMetricsProperty(ApplicationMetricsModel::trackingStatus, true)
            deviceManager.sendServerTrackingStarted(action)
            debugUserTraceLog("[TRACKING] - Started tracking")
            // Runs once at start so the rule reflects the current samples even before the first
            // fix or activity.
            trackingRuleDecisionHandler()
        }
    }

    override fun handleStopTrackingAction(action: StopTrackingAction) {
        stopDetectingMotionActivities()
        stopLocationUpdates()
        // A trigger armed while stationary must not restart the updates after the stop.
        significantMotionSensor?.let { sensorManager.cancelTriggerSensor(significantMotionTriggerEventListener, it) }
        deviceManager.updateApplicationMetricsProperty(ApplicationMetricsModel::trackingStatus, false)
        debugUserTraceLog("[TRACKING] - Stopped tracking")
    }

    /**
     * Migrates positions from the legacy preferences key into the current store, once.
     */
    @Suppress("DEPRECATION")
    @Deprecated("This can be removed once all users have upgraded to the new version (3.x.x).")
    private fun recoverLegacyPositions() {
        val positionsArray = PersistenceRepository.instance.legacySharedPreferences().getString("locations_tracking", null)
        if (!positionsArray.isNullOrEmpty()) {
            try {
                val positionsJsonArray = JSONObject(positionsArray).getJSONArray("positions")
                // Legacy "on foot" activity types are stored as walking
                for (i in 0 until positionsJsonArray.length()) {
                    val positionJson = positionsJsonArray.getJSONObject(i)
                    // Entries with a missing activityType default to ON_FOOT here and are
                    // therefore also stored as WALKING.
                    if (positionJson.optInt("activityType", DetectedActivity.ON_FOOT) == DetectedActivity.ON_FOOT) {
                        positionJson.put("activityType", DetectedActivity.WALKING)
                    }
                }
                val legacyPositions = PositionModel.fromJsonArray(positionsJsonArray)
                val positionModelList = persistenceRepository.loadPositionList() ?: mutableListOf()
                // Deduplicates by exact millisecond timestamp against the stored positions, so
                // running it again over the same data adds nothing.
                val lastTimestamps = positionModelList.map { it.timestamp.time }.toSet()
                val newPositionsToAdd = legacyPositions.filter { lastTimestamps.contains(it.timestamp.time).not() }
                if (newPositionsToAdd.isNotEmpty()) {
                    positionModelList.addAll(newPositionsToAdd)
                    // The merged list is sorted by timestamp so that "last" in locationListener
                    // still means the newest position.
                    if (positionModelList.size > 1) positionModelList.sortBy { it.timestamp }
                    persistenceRepository.savePositionList(positionModelList)
                }
            } catch (e: Exception) {
                debugUserTraceLog("[INITIALIZING] - Failed to get positions array from legacy session: $e")
            } finally {
                // The key is removed in finally, so malformed legacy data is discarded rather than
                // retried on the next start.
                PersistenceRepository.instance.legacySharedPreferences().edit {
                    remove("locations_tracking")
                }
            }
        }
    }

    /**
     * Sends the whole stored list as one batch. The result is true when there is nothing to send
     * or when the HTTP 200 branch set it before this returns. It is false when the session is
     * missing, when the size check or the in-flight flag blocks the send, or on failure.
     */
    fun updateServerPositions(action: ActionBase, minPositionsAllowedToSync: Int = RemoteConfig.getMinPositionsAllowedToSync()): Boolean {
        var result = false
        val session = cacheRepository.session ?: return result
        val accessToken = session.accessToken ?: return result
        // The user id is read from the session again rather than from the local session value.
        val userId = cacheRepository.session?.userId ?: return result

        hasData(
            persistenceRepository.loadPositionList(),
            hasDataCallback = {
                synchronized(it) {
                    // A minimum of 0 syncs any size. Otherwise the size must be an exact multiple:
                    // with 10, sizes 10 and 20 sync and 21 does not. The flag check stops a second
                    // upload while one is pending.
                    if ((minPositionsAllowedToSync == 0 || it.size % minPositionsAllowedToSync == 0) && !isPostingPositionsToServer) {
                        isPostingPositionsToServer = true
                        it.forEach { position ->
                            position.updateServerStateServiceEnum = UpdateServerStateServiceEnum.Updating
                        }
                        BusHelper.post(UpdateDeviceAction())
                        debugUserTraceLog("[TRACKING] - Updating server positions ${it.size}")

                        // The batch holds positions built by serializing and parsing the loaded
                        // list, and carries the app version as "name(code)" and the platform.
                        val positionGroupModel = PositionGroupModel()
                        positionGroupModel.positionList = PositionModel.fromJsonArray(PositionModel.toJsonArray(it))
                        positionGroupModel.appVersion = "${AppHelper.getAppVersionName(startupContext)}(${AppHelper.getAppVersionCode(startupContext)})"
                        positionGroupModel.platform = "Android"
                        positionGroupModel.userId = userId
                        collectData(
                            action = action,
                            responseFetcher = {
                                positionRepository.addLocations(
                                    accessToken,
                                    positionGroupModel
                                )
                            },
                            onSuccess = { apiResponseWrapper ->
                                if (apiResponseWrapper.httpCode == HttpURLConnection.HTTP_OK) {
                                    result = true
                                    deviceManager.updateApplicationMetricsProperty(
                                        ApplicationMetricsModel::lastPositionsSentTimeStamp,
                                        currentNetworkDate
                                    )
                                    debugUserTraceLog("[TRACKING] - Server positions updated: $result with size ${positionGroupModel.positionList.size}")
                                    // The list is reloaded so that positions saved during the
                                    // upload survive. Only positions equal to the sent ones are
                                    // removed.
                                    val positionModelList = persistenceRepository.loadPositionList() ?: mutableListOf()
                                    val newPositionList = positionModelList.minus(it.toSet())
                                    persistenceRepository.savePositionList(newPositionList.toMutableList())
                                }
                                sendOnPositionsEvent(action, it)
                                isPostingPositionsToServer = false
                            },
                            onFailure = {
                                result = false
                                debugUserTraceLog("[TRACKING] - Server positions updated: $result with size ${positionGroupModel.positionList.size}")
                                isPostingPositionsToServer = false
                            }
                        )
                    }
                }
            },
            hasNoDataCallback = {
                result = true
            }
        )
        return result
    }

    /**
     * Publishes the current averages and mode, then picks the first remote rule whose range holds
     * the average speed: minSpeed inclusive and maxSpeed exclusive. With ranges 0–2 and 2–8, a
     * speed of 2.0 picks the second. If none matches, the default rule is used.
     */
    fun trackingRuleDecisionHandler() {

        deviceManager.updateApplicationMetricsProperty(ApplicationMetricsModel::averageSpeed, averageSpeed)
        deviceManager.updateApplicationMetricsProperty(ApplicationMetricsModel::averageAccuracy, averageAccuracy)
        deviceManager.updateApplicationMetricsProperty(ApplicationMetricsModel::activityTypeMode, activityTypeMode)

        val newTrackingRuleModel: TrackingRuleModel =
            RemoteConfig.getTrackingRules().firstOrNull { averageSpeed >= it.minSpeed && averageSpeed < it.maxSpeed } ?: RemoteConfig.getDefaultTrackingRuleModel()

        // The active rule combines the activity mode with the speed rule, so a change in either
        // one counts as a rule change.
        val newActiveTrackingRuleModel = ActiveTrackingRuleModel(activityTypeMode, newTrackingRuleModel)

        // Compared with equals. Updates are restarted only on a real change, which avoids
        // re-requesting them on every fix.
        if (activeTrackingRule != newActiveTrackingRuleModel) {
            activeTrackingRule = newActiveTrackingRuleModel
            debugUserTraceLog("[TRACKING] - Rule changed: ${activeTrackingRule.prettifiedFriendlyId} applied")
            startLocationUpdates(activeTrackingRule)
            startDetectingMotionActivities(activeTrackingRule)
        } else {
            debugUserTraceLog("[TRACKING] - Rule not changed, active rule: ${activeTrackingRule.prettifiedFriendlyId}")
        }
    }

    /**
     * While updating, an all-Stationary sample stops both sources and arms the motion trigger.
     * While not updating, any non-Stationary sample restarts them.
     */
    private fun trackingLocationsDecisionHandler() {
        if (isUpdatingLocations) {
            if (activityTypeSampleList.all { it == ActivityTypeServiceEnum.Stationary }) {
                debugUserTraceLog("[TRACKING] - Stopping location updates because user is stationary")
                stopLocationUpdates()
                stopDetectingMotionActivities()

                // use significant motion sensor if available
                if (!registerSignificantMotionSensorIfAvailable()) {
                    debugUserTraceLog("[TRACKING] - Significant motion sensor unavailable, resuming motion activity detection with active tracking rule: $activeTrackingRule")
                    startDetectingMotionActivities(activeTrackingRule)
                }
            }
        } else {
            if (activityTypeSampleList.any { it != ActivityTypeServiceEnum.Stationary }) {
                debugUserTraceLog("[TRACKING] - Starting location updates because user is moving")
                // Location updates resume with the default rule rather than the last active one.
                // The next rule decision can then replace it.
                startLocationUpdates(RemoteConfig.getDefaultActiveTrackingRuleModel())
                startDetectingMotionActivities(activeTrackingRule)
            }
        }
    }

    /**
     * The first period whose start and end enclose the time wins, and an open period (null end)
     * extends forever. For a period 1000–5000, a fix at 3000 matches, and at a shared boundary the
     * older period is picked. If nothing matches, UNKNOWN is returned.
     */
    private fun queryDetectedActivityHistory(location: Location): DetectedActivity {
        val detectedActivityPeriod: DetectedActivityPeriod =
            detectedActivityPeriodList.firstOrNull { it.startTime <= location.time && (it.endTime ?: Long.MAX_VALUE) >= location.time }
                ?: DetectedActivityPeriod(DetectedActivity.UNKNOWN, 0, currentNetworkDate.time)

        // Confidence is fixed at 100 because only the type is used when labelling the position.
        return DetectedActivity(detectedActivityPeriod.activityType, 100)
    }
}
