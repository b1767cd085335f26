/*
 * Exercises location tracking with the test playing Play services. Fixes go straight into
 * PositionManager's listener, and activity-recognition results are broadcast to the app's receiver
 * as serialized extras. The class starts its own backend once, with remote config setting a batch
 * of 3 positions and one rule that gives every activity type a 100 m minimum distance and an
 * accuracy limit of 100. Before each test the battery is reported at 80 %, the config is fetched,
 * the user signs in, and stored positions and metrics are emptied. sentBefore records the
 * backend's count for "1001", so uploads are measured as differences.
 */
package pt.pse.psemobilitypanel

import android.content.Intent
import android.location.Location
import android.os.BatteryManager
import android.os.SystemClock
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.google.android.gms.common.internal.safeparcel.SafeParcelableSerializer
import com.google.android.gms.location.ActivityRecognitionResult
import com.google.android.gms.location.DetectedActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import pt.pse.psemobilitypanel.api.enumeration.ActivityTypeServiceEnum
import pt.pse.psemobilitypanel.app.business.manager.DeviceManager
import pt.pse.psemobilitypanel.app.business.manager.PositionManager
import pt.pse.psemobilitypanel.app.business.model.ApplicationMetricsModel
import pt.pse.psemobilitypanel.app.business.repository.CacheRepository
import pt.pse.psemobilitypanel.app.business.repository.PersistenceRepository
import pt.pse.psemobilitypanel.app.business.service.MobilityForegroundService
import pt.pse.psemobilitypanel.support.HostTest
import pt.pse.psemobilitypanel.support.fetchRemoteConfig
import pt.pse.psemobilitypanel.support.allowEverything
import pt.pse.psemobilitypanel.support.connectNetwork
import pt.pse.psemobilitypanel.support.context
import pt.pse.psemobilitypanel.support.signIn
import pt.pse.psemobilitypanel.support.startBackend
import pt.pse.psemobilitypanel.support.waitUntil
import standin.backend.BackendStandIn

/**
 * Play services' part (location fixes, activity-recognition results) is played by the test: it
 * hands them to the listener and the receiver the app registered.
 */
@RunWith(RobolectricTestRunner::class)
class TrackingTest : HostTest() {

    /**
     * Owned here rather than inherited from BackendTest so startBackend can be given this class's
     * remote config. It runs once, before any test's Application starts.
     */
    companion object {
        lateinit var backend: BackendStandIn

        /**
         * Builds one activity type's JSON. Since minTimeBetweenLocations is 0, distance is the
         * only spacing rule; for example, type("Walking", 100) gives
         * {"name":"Walking","minDistanceBetweenLocations":100,"minTimeBetweenLocations":0}.
         */
        private fun type(name: String, distance: Int) =
            """{"name":"$name","minDistanceBetweenLocations":$distance,"minTimeBetweenLocations":0}"""

        @JvmStatic
        @BeforeClass
        fun backend() {
            // Every ActivityTypeServiceEnum value gets the same 100 m entry, so the distance
            // filtering below does not depend on which activity is detected.
            val types = ActivityTypeServiceEnum.values().joinToString(",") { type(it.name, 100) }
            // Remote-config values are strings. The batch size "3" is what the upload test counts
            // on, and the rule's locationAccuracy of 100 is what rejects the 500 fixes.
            backend = startBackend(mapOf(
                "mobility_min_positions_sync" to "3",
                "mobility_activity_type_tracking_rules" to
                    """[{"friendlyId":"defaultRule","ruleId":0,"activityTypes":[$types],"timeBetweenMotionActivityUpdates":30,"locationAccuracy":100,"minSpeed":0,"maxSpeed":1000}]""",
            ))
        }
    }

    private val positionManager get() = PositionManager.instance

    @Before
    fun signedInWithTheServersConfig() {
        connectNetwork()
        // The sticky battery broadcast reports level 80 over scale 100. The position test below
        // expects battery 80 on a stored position.
        context.sendStickyBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100))
        fetchRemoteConfig()
        signIn()
        PersistenceRepository.instance.savePositionList(mutableListOf())
        PersistenceRepository.instance.clearApplicationMetrics()
        // Taken per test because the backend keeps received positions across this class's tests.
        sentBefore = backend.positions("1001").size
    }

    private var sentBefore = 0

    /** Positions were sent a moment ago, so none goes for lack of sending. */
    private fun justSent() {
        // The sent timestamp is written only once DeviceManager reports isInitialized.
        waitUntil { DeviceManager.instance.isInitialized }
        DeviceManager.instance.updateApplicationMetricsProperty(ApplicationMetricsModel::lastPositionsSentTimeStamp, java.util.Date())
    }

    /**
     * Longitude is fixed, so the distance between two fixes comes from latitude alone, about 111 m
     * per 0.001°. elapsedRealtimeNanos is read from the clock when the fix is made.
     */
    private fun fix(latitude: Double, accuracy: Float = 10f) = Location("fused").apply {
        this.latitude = latitude
        longitude = -9.14
        this.accuracy = accuracy
        elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
    }

    /**
     * A missing stored list reads as empty.
     */
    private fun stored() = PersistenceRepository.instance.loadPositionList().orEmpty()

    private fun detect(type: Int, confidence: Int) {
        // The package makes the broadcast go only to this app. The result is serialized under the
        // extra key that ActivityRecognitionResult reads it back from.
        val intent = Intent(Constants.motionActivityIntentAction).setPackage(context.packageName)
        SafeParcelableSerializer.serializeToIntentExtra(
            ActivityRecognitionResult(listOf(DetectedActivity(type, confidence)), System.currentTimeMillis(), SystemClock.elapsedRealtime()),
            intent, "com.google.android.location.internal.EXTRA_ACTIVITY_RESULT")
        context.sendBroadcast(intent)
    }

    @Test
    fun theServiceStartsTrackingWithASessionAndStopsIt() {
        // startService only queues an intent in the shadow. The service is then built from that
        // intent and its start command run by hand.
        MobilityForegroundService.startService(context, "test")
        val start = shadowOf(context as android.app.Application).nextStartedService
        val controller = Robolectric.buildService(MobilityForegroundService::class.java, start).create().startCommand(0, 1)

        // The notification checked is the one passed to startForeground by this service instance.
        val notification = shadowOf(controller.get()).lastForegroundNotification
        assertEquals("A registar as suas deslocações", shadowOf(notification).contentTitle)
        assertTrue(MobilityForegroundService.isServiceRunning)
        // Starting the service enqueues the unique work named "SERVICE_CHECK_WORKER_NAME";
        // stopping it cancels that work, as checked at the end.
        val work = WorkManager.getInstance(context).getWorkInfosForUniqueWork("SERVICE_CHECK_WORKER_NAME").get()
        assertEquals(WorkInfo.State.ENQUEUED, work.single().state)
        // The trackingStarted call is matched as a full "METHOD path" line in the backend's
        // request list.
        waitUntil { positionManager.isTracking && backend.requests().contains("PUT /rest/v2/session/trackingStarted") }
        assertTrue(positionManager.isUpdatingLocations && positionManager.isDetectingMotionActivities)

        MobilityForegroundService.stopService(context, "test")
        // The stop intent is delivered to the same service instance as a second start command,
        // with startId 2.
        controller.withIntent(shadowOf(context as android.app.Application).nextStartedService).startCommand(0, 2)
        assertFalse(MobilityForegroundService.isServiceRunning)
        waitUntil { !positionManager.isTracking }
        assertEquals(WorkInfo.State.CANCELLED, WorkManager.getInstance(context).getWorkInfosForUniqueWork("SERVICE_CHECK_WORKER_NAME").get().single().state)
    }

    @Test
    fun withoutASessionTheServiceDoesNotStart() {
        // clearAll empties the cached session, so startService queues no intent.
        CacheRepository.instance.clearAll()
        MobilityForegroundService.startService(context, "test")
        assertNull(shadowOf(context as android.app.Application).nextStartedService)
    }

    @Test
    fun fixesAreFilteredByAccuracyAndTheRuleAndSavedEncrypted() {
        // Without this, a time-based send could remove the accepted fixes from the store before
        // they are read.
        justSent()
        val listener = positionManager.locationListener
        listener.onLocationChanged(fix(38.7000, accuracy = 500f))   // beyond the accuracy range
        assertTrue(stored().isEmpty())

        listener.onLocationChanged(fix(38.7000))
        listener.onLocationChanged(fix(38.7001))                    // about 11 m: below the rule's 100 m
        listener.onLocationChanged(fix(38.7020))                    // about 220 m
        // Distance is measured from the last kept fix. 38.7000 is kept, 38.7001 is dropped, and
        // 38.7020 is about 0.002 × 111 km from 38.7000, so it is kept.
        assertEquals(listOf(38.7000, 38.7020), stored().map { it.latitude })
        // Battery comes from the sticky broadcast: 80 of 100.
        assertEquals(80, stored().first().battery)
        assertEquals(2, PersistenceRepository.instance.loadApplicationMetrics()!!.positionListSize)

        // Stored encrypted: the preferences hold no readable position.
        val raw = context.getSharedPreferences(context.packageName, 0).all.values.joinToString()
        // The whole preferences file named after the package is joined into one string, and no
        // value may contain the field name "latitude".
        assertFalse(raw.contains("latitude"))
    }

    @Test
    fun positionsAreUploadedAfterTheMaximumTimeAndInBatchesWhileAFailureKeepsThem() {
        val listener = positionManager.locationListener
        // A position kept from earlier and nothing ever sent: the maximum time without sending has
        // passed, and the next fix (even one that is rejected) sends it.
        PersistenceRepository.instance.savePositionList(listOf(pt.pse.psemobilitypanel.api.model.PositionModel(fix(38.69))))
        // This fix fails the 100 accuracy limit, yet it still triggers the time-based send of the
        // position stored just before it.
        listener.onLocationChanged(fix(38.69, accuracy = 500f))
        waitUntil { backend.positions("1001").size == sentBefore + 1 && stored().isEmpty() }
        waitUntil { PersistenceRepository.instance.loadApplicationMetrics()?.lastPositionsSentTimeStamp != null }

        // From then on they go in batches of the configured size (3).
        listOf(38.70, 38.71).forEach { listener.onLocationChanged(fix(it)) }
        // Two positions are below the batch of 3, so nothing should go. The sleep gives any
        // wrongly started upload time to show.
        Thread.sleep(300)
        assertEquals(2, stored().size)
        listener.onLocationChanged(fix(38.72))
        // The third fix fills the batch: the earlier 1 plus these 3 makes +4.
        waitUntil { backend.positions("1001").size == sentBefore + 4 && stored().isEmpty() }

        // The server refuses a batch for another user: nothing is removed.
        CacheRepository.instance.session!!.userId = "9999"
        listOf(38.73, 38.74, 38.75).forEach { listener.onLocationChanged(fix(it)) }
        Thread.sleep(500)
        waitUntil { true }
        assertEquals(3, stored().size)
        assertEquals(sentBefore + 4, backend.positions("1001").size)

        // With the session's user back, the next full batch goes, the refused positions with it.
        CacheRepository.instance.session!!.userId = "1001"
        listOf(38.76, 38.77, 38.78).forEach { listener.onLocationChanged(fix(it)) }
        // The 3 refused positions go together with the 3 new ones: +4 plus 6 makes +10.
        waitUntil { backend.positions("1001").size == sentBefore + 10 && stored().isEmpty() }
    }

    @Test
    fun confidentMotionResultsDriveTheRuleAndStillnessStopsLocationUpdates() {
        MobilityForegroundService.startService(context, "test")
        // The service is created and started by hand from the queued intent so that tracking, and
        // the motion receiver with it, are running.
        Robolectric.buildService(MobilityForegroundService::class.java, shadowOf(context as android.app.Application).nextStartedService).create().startCommand(0, 1)
        waitUntil { positionManager.isUpdatingLocations }

        val samples = positionManager.activityTypeSampleList.size
        detect(DetectedActivity.WALKING, 50)                         // below the 75 confidence cut
        Thread.sleep(300)
        // An unchanged sample list shows the result at 50 was dropped.
        assertEquals(samples, positionManager.activityTypeSampleList.size)

        detect(DetectedActivity.WALKING, 90)
        // One confident walking result is enough to switch the active rule to Walking.
        waitUntil { positionManager.activeTrackingRule.activityType == ActivityTypeServiceEnum.Walking }

        // Five confident still results are sent in a row, after which the wait expects location
        // updates to be off.
        repeat(5) { detect(DetectedActivity.STILL, 90) }
        // Location updates stop; this host has no significant-motion sensor to arm, so motion
        // detection goes on, as the code does on such devices.
        waitUntil { !positionManager.isUpdatingLocations && positionManager.isDetectingMotionActivities }
    }
}
