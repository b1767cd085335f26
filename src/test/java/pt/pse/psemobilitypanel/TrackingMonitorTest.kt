/*
 * Checks the background work the app does around tracking: keep-alive calls, device-data updates,
 * the worker that restarts the foreground service, and the receiver run after an app update. Each
 * test starts signed in on a connected network with the stored application metrics cleared, so no
 * earlier keep-alive timestamp carries over. The helpers monitor and settle trigger work and then
 * give background threads and the main looper time to run. The assertions count the request paths
 * the backend recorded.
 */
package pt.pse.psemobilitypanel

import android.content.Intent
import android.location.Location
import androidx.work.testing.TestWorkerBuilder
import com.ixravia.appbase.helper.BusHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import pt.pse.psemobilitypanel.app.business.action.UpdateDeviceAction
import pt.pse.psemobilitypanel.app.business.broadcast.ApplicationUpdatedBroadcastReceiver
import pt.pse.psemobilitypanel.app.business.manager.PositionManager
import pt.pse.psemobilitypanel.app.business.repository.CacheRepository
import pt.pse.psemobilitypanel.app.business.repository.PersistenceRepository
import pt.pse.psemobilitypanel.app.business.service.MobilityForegroundService
import pt.pse.psemobilitypanel.app.business.worker.MobilityServiceMonitorWorker
import pt.pse.psemobilitypanel.support.allowEverything
import pt.pse.psemobilitypanel.support.connectNetwork
import pt.pse.psemobilitypanel.support.context
import pt.pse.psemobilitypanel.support.signIn
import pt.pse.psemobilitypanel.support.BackendTest
import pt.pse.psemobilitypanel.support.waitUntil
import java.util.concurrent.Executors

@RunWith(RobolectricTestRunner::class)
class TrackingMonitorTest : BackendTest() {

    @Before
    fun signedIn() {
        connectNetwork()
        signIn()
        // Clearing the metrics removes lastKeepAliveSentTimeStamp, so the first allowed monitor
        // run in the keep-alive test is free to send.
        PersistenceRepository.instance.clearApplicationMetrics()
    }

    private val application get() = context as android.app.Application

    /** A fix too inaccurate to keep still runs the status and data monitors. */
    private fun monitor() {
        // waitUntil { true } idles the main looper once and returns at once. With the sleep before
        // it, work started by this fix gets time to reach the backend before anything is counted.
        PositionManager.instance.locationListener.onLocationChanged(Location("fused").apply { accuracy = 1000f })
        Thread.sleep(500)
        waitUntil { true }
    }

    /** Waits until the app has sent nothing more to the server for a moment. */
    private fun settle() {
        var count: Int
        // Loops until a whole 700 ms window passes with no new recorded request. The count is
        // taken, the threads and looper get time, and the loop ends only when the total is
        // unchanged.
        do {
            count = backend.requests().size
            Thread.sleep(700)
            waitUntil { true }
        } while (count != backend.requests().size)
    }

    /**
     * Counts recorded request lines whose path ends with "keepAlive", whatever their HTTP method.
     */
    private fun keepAlives() = backend.requests().count { it.endsWith("keepAlive") }

    @Test
    fun theKeepAliveGoesAfterItsSpanOnlyWhenEveryStatusIsAllowed() {
        val before = keepAlives()
        monitor()
        // Before allowEverything, permissions and location are not granted, so the same fix sends
        // no keep-alive.
        assertEquals(before, keepAlives())

        allowEverything()
        monitor()
        waitUntil { keepAlives() == before + 1 }
        // The timestamp saved in the metrics is what keeps the third monitor run from sending
        // again.
        waitUntil { PersistenceRepository.instance.loadApplicationMetrics()?.lastKeepAliveSentTimeStamp != null }

        // Within the span (a day) no other keep-alive goes.
        monitor()
        assertEquals(before + 1, keepAlives())
    }

    @Test
    fun theDeviceIsUpdatedOnlyWhenItsDataChanged() {
        // The cached session's osVersion is set to "14", unlike the "15" the wait below expects,
        // so the action has a change to send.
        CacheRepository.instance.session!!.osVersion = "14"
        BusHelper.post(UpdateDeviceAction())
        waitUntil { CacheRepository.instance.session!!.osVersion == "15" }
        assertEquals("15", backend.device("1001").get("version").asString)
        assertEquals("15", PersistenceRepository.instance.loadSession()!!.osVersion)

        // settle lets every request from the first update finish before counting, so the second
        // post is judged on its own.
        settle()
        val updates = backend.requests().count { it.endsWith("updateUserVersionDevice") }
        BusHelper.post(UpdateDeviceAction())
        settle()
        assertEquals(updates, backend.requests().count { it.endsWith("updateUserVersionDevice") })
    }

    @Test
    fun theWorkerFindsTheServiceStoppedAndTheRestartReceiverStartsIt() {
        MobilityForegroundService.isServiceRunning = false
        // doWork runs the worker synchronously on this thread; the executor is only what the
        // builder requires.
        TestWorkerBuilder<MobilityServiceMonitorWorker>(context, Executors.newSingleThreadExecutor()).build().doWork()
        waitUntil { true }

        // nextStartedService pops the oldest intent from the application shadow's started-service
        // queue.
        assertEquals(MobilityForegroundService::class.java.name, shadowOf(application).nextStartedService?.component?.className)
    }

    @Test
    fun anUpdatedAppRestartsTrackingAndUpdatesTheDevice() {
        // An appVersion different from the build's gives the receiver a device change to send
        // along with the restart.
        CacheRepository.instance.session!!.appVersion = "0.9(0)"
        ApplicationUpdatedBroadcastReceiver().onReceive(context, Intent(Intent.ACTION_MY_PACKAGE_REPLACED))

        assertEquals(MobilityForegroundService::class.java.name, shadowOf(application).nextStartedService?.component?.className)
        waitUntil { backend.device("1001").get("versionApp")?.asString == "1.0.0(1)" && CacheRepository.instance.session!!.appVersion == "1.0.0(1)" }
        // The one start was popped above, so an empty queue here shows the receiver started the
        // service exactly once.
        assertNull(shadowOf(application).nextStartedService)
    }
}
