/*
 * Starts the app while the backend address points at a local port where nothing listens, so the
 * first remote config fetch fails. The test waits for that failure, then starts BackendStandIn on
 * the same port and opens MainActivity on the login screen. The first login tap is expected only
 * to fetch remote config: no session is cached and the login screen stays. The second tap logs in
 * and reaches the terms screen. The port is picked when the companion initialises, and the
 * property is set in @BeforeClass so the app reads it when it starts.
 */
package pt.pse.psemobilitypanel

import android.widget.Button
import com.google.android.material.textfield.TextInputLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import pt.pse.psemobilitypanel.app.R
import pt.pse.psemobilitypanel.app.business.enumeration.RemoteConfigFetchStatusEnum
import pt.pse.psemobilitypanel.app.business.repository.CacheRepository
import pt.pse.psemobilitypanel.app.helper.FirebaseRemoteConfigHelper
import pt.pse.psemobilitypanel.app.ui.activity.MainActivity
import pt.pse.psemobilitypanel.app.ui.fragment.LoginFragment
import pt.pse.psemobilitypanel.app.ui.fragment.TermsAndConditionsFragment
import pt.pse.psemobilitypanel.support.connectNetwork
import pt.pse.psemobilitypanel.support.shown
import pt.pse.psemobilitypanel.support.waitUntil
import standin.backend.BackendStandIn
import java.io.File
import java.net.ServerSocket

/** The app started while the backend (and so remote config) could not be reached. */
@RunWith(RobolectricTestRunner::class)
class LoginBeforeRemoteConfigTest {

    companion object {
        /**
         * Binding port 0 picks a free port; use closes the socket straight away, so the port is
         * free for the backend to bind later.
         */
        private val port = ServerSocket(0).use { it.localPort }

        @JvmStatic
        @BeforeClass
        fun unreachableBackend() {
            System.setProperty(BuildConfig.API_URL_PROPERTY, "http://127.0.0.1:$port/")
        }
    }

    @Test
    fun theFirstTapOnlyFetchesRemoteConfigAndTheNextLogsIn() {
        connectNetwork()
        // Waiting for the failure first ensures the app starts with no remote config when the
        // backend comes up.
        waitUntil { FirebaseRemoteConfigHelper.getLastFetchStatus() == RemoteConfigFetchStatusEnum.LAST_FETCH_STATUS_FAILURE }
        val backend = BackendStandIn(port, File("stubs/server/data").toPath()).start()
        try {
            val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            waitUntil { activity.shown() is LoginFragment }
            activity.findViewById<TextInputLayout>(R.id.input_layout_username).editText!!.setText("ana.silva")
            activity.findViewById<TextInputLayout>(R.id.input_layout_password).editText!!.setText("mobilidade1")
            val login = activity.findViewById<Button>(R.id.button_login)

            login.performClick()
            waitUntil { FirebaseRemoteConfigHelper.getLastFetchStatus() == RemoteConfigFetchStatusEnum.LAST_FETCH_STATUS_SUCCESS }
            assertNull(CacheRepository.instance.session)
            // The login fragment is still the one shown, so the first tap did not move on.
            assertEquals(LoginFragment::class.java, activity.shown()!!.javaClass)

            login.performClick()
            waitUntil { activity.shown() is TermsAndConditionsFragment }
        } finally {
            // Stops the backend even when an assertion fails, so its port is not left bound.
            backend.stop()
        }
    }
}
