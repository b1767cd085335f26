/*
 * Signs in and feeds location fixes to check how a disallowed application status is reported: with
 * no activity open a notification appears, and once MainActivity is set up an
 * OnApplicationStatusEvent is posted on the bus with a status that is not allowed.
 */
package pt.pse.psemobilitypanel

import android.app.NotificationManager
import android.location.Location
import com.ixravia.appbase.helper.BusHelper
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import pt.pse.psemobilitypanel.app.business.event.OnApplicationStatusEvent
import pt.pse.psemobilitypanel.app.business.manager.PositionManager
import pt.pse.psemobilitypanel.app.ui.activity.MainActivity
import pt.pse.psemobilitypanel.support.connectNetwork
import pt.pse.psemobilitypanel.support.context
import pt.pse.psemobilitypanel.support.signIn
import pt.pse.psemobilitypanel.support.BackendTest
import pt.pse.psemobilitypanel.support.waitUntil

@RunWith(RobolectricTestRunner::class)
class StatusMonitorTest : BackendTest() {

    /** A fix too inaccurate to keep still runs the status and data monitors. */
    private fun monitor() {
        // The listener is called directly with a 1000 m accuracy fix rather than through a
        // location provider.
        PositionManager.instance.locationListener.onLocationChanged(Location("fused").apply { accuracy = 1000f })
        // The sleep and the always-true wait let the monitors finish before anything is checked.
        Thread.sleep(500)
        waitUntil { true }
    }

    @Test
    fun aStatusNotAllowedNotifiesInTheBackgroundAndPostsTheEventInTheForeground() {
        connectNetwork()
        signIn()
        monitor()
        // The notification is fetched by id from the shadowed NotificationManager; its title and
        // text identify it as the problem notice.
        val notification = shadowOf((context as android.app.Application).getSystemService(NotificationManager::class.java)).getNotification(4040)
        assertEquals("Problema detetado", shadowOf(notification).contentTitle)
        assertEquals("Resolver problemas", shadowOf(notification).contentText)

        // A thread-safe list, since the bus may deliver the event on another thread while the test
        // reads it.
        val events = java.util.concurrent.CopyOnWriteArrayList<OnApplicationStatusEvent>()
        val listener = object {
            @Subscribe
            fun on(event: OnApplicationStatusEvent) { events.add(event) }
        }
        BusHelper.register(listener)
        // Setting up the activity brings the app to the foreground, so the next fix must post the
        // event rather than notify.
        Robolectric.buildActivity(MainActivity::class.java).setup()
        monitor()
        waitUntil { events.isNotEmpty() }
        BusHelper.unregister(listener)
        // The last event must report the status as not allowed.
        assertEquals(false, events.last().applicationStatus.isStatusAllowed())
    }

}
