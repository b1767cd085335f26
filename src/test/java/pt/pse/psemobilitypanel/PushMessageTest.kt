/*
 * Drives the messaging service directly with data messages whose "action" entry selects the
 * behaviour, and checks each effect against the backend: keep-alives, forced tracking,
 * remote-config activation, an ignored unknown value and token renewal. The @Before method
 * connects the network and signs in before any push, so every action runs for the signed-in device
 * "1001". JUnit builds a fresh instance per test, so each test gets its own service created
 * through Robolectric.
 */
package pt.pse.psemobilitypanel

import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import pt.pse.psemobilitypanel.app.business.enumeration.RemoteConfigSourceTypeEnum
import pt.pse.psemobilitypanel.app.business.service.MobilityFirebaseMessagingService
import pt.pse.psemobilitypanel.app.business.service.MobilityForegroundService
import pt.pse.psemobilitypanel.app.helper.FirebaseRemoteConfigHelper
import pt.pse.psemobilitypanel.support.allowEverything
import pt.pse.psemobilitypanel.support.connectNetwork
import pt.pse.psemobilitypanel.support.context
import pt.pse.psemobilitypanel.support.signIn
import pt.pse.psemobilitypanel.support.BackendTest
import pt.pse.psemobilitypanel.support.waitUntil

/** FCM's part is played by the test: it hands the service the message FCM would deliver. */
@RunWith(RobolectricTestRunner::class)
class PushMessageTest : BackendTest() {

    private val service by lazy { Robolectric.buildService(MobilityFirebaseMessagingService::class.java).create().get() }

    /**
     * Only the "action" data entry matters to the service; the builder's address is just required
     * to build a RemoteMessage.
     */
    private fun push(value: String) = service.onMessageReceived(RemoteMessage.Builder("panel@fcm").addData("action", value).build())

    @Before
    fun signedIn() {
        connectNetwork()
        signIn()
    }

    @Test
    fun keepAliveIsSentOnlyWhenEveryStatusIsAllowed() {
        // Before any status is allowed the keep-alive must not reach the backend; a value that
        // never appears can't be waited for, so a fixed sleep gives the asynchronous send time
        // first.
        push("keepAlive")
        Thread.sleep(500)
        assertNull(backend.device("1001").get("lastKeepAlive"))

        allowEverything()
        push("keepAlive")
        // With every status allowed, the same push must eventually record a keep-alive on the
        // device.
        waitUntil { backend.device("1001").get("lastKeepAlive") != null }
    }

    @Test
    fun forceTrackingStartsTheTrackingService() {
        push("forceTracking")
        // nextStartedService takes the first start intent Robolectric recorded; only its target
        // class is compared.
        val started = shadowOf(context as android.app.Application).nextStartedService
        assertEquals(MobilityForegroundService::class.java.name, started.component?.className)
    }

    @Test
    fun fetchRemoteConfigActivatesTheServersValues() {
        push("fetchRemoteConfig")
        // Waits until activation switches the source to remote, after which the testers list must
        // hold the server's value.
        waitUntil { FirebaseRemoteConfigHelper.getRemoteConfigSourceType() == RemoteConfigSourceTypeEnum.SOURCE_REMOTE }
        assertEquals(listOf("tester"), Constants.RemoteConfig.getTestersUsernameList().toList())
    }

    @Test
    fun anUnknownValueDoesNothing() {
        allowEverything()
        // Counts keep-alives already sent, since allowing every status or signing in may have sent
        // some; the check compares counts, not zero.
        val keepAlives = backend.requests().count { it.endsWith("keepAlive") }
        push("somethingElse")
        Thread.sleep(300)
        assertNull(shadowOf(context as android.app.Application).nextStartedService)
        assertEquals(keepAlives, backend.requests().count { it.endsWith("keepAlive") })
    }

    @Test
    fun aNewTokenIsKeptAndSentToTheServer() {
        // The token must be stored synchronously, while the upload is awaited and then matched to
        // its endpoint in the request log.
        service.onNewToken("token-from-fcm")
        assertEquals("token-from-fcm", Constants.fcmToken)
        waitUntil { backend.device("1001").get("firebaseToken")?.asString == "token-from-fcm" }
        assertTrue(backend.requests().contains("PUT /rest/v2/session/updateFirebaseToken"))
    }
}
