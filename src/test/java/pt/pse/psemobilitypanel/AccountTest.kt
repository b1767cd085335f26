/*
 * Robolectric tests of the account flow. Before each case, a user signs in through the event bus,
 * then MainActivity is driven through the terms screen, logout and a 401 answer. Each test seeds
 * PersistenceRepository, starts a fresh activity and polls with waitUntil until the expected
 * fragment shows. It then checks the cache, the stored state, the backend's positions and
 * ShipBook's user id.
 */
package pt.pse.psemobilitypanel

import android.widget.Button
import androidx.core.widget.NestedScrollView
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import com.ixravia.appbase.helper.BusHelper
import io.shipbook.shipbooksdk.ShipBook
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import pt.pse.psemobilitypanel.api.DeviceAPI
import pt.pse.psemobilitypanel.api.model.PositionModel
import pt.pse.psemobilitypanel.app.R
import pt.pse.psemobilitypanel.app.business.action.BasicAuthenticationAction
import pt.pse.psemobilitypanel.app.business.action.UpdateServerPositionsAction
import pt.pse.psemobilitypanel.app.business.repository.CacheRepository
import pt.pse.psemobilitypanel.app.business.repository.PersistenceRepository
import pt.pse.psemobilitypanel.app.ui.activity.MainActivity
import pt.pse.psemobilitypanel.app.ui.fragment.HomeFragment
import pt.pse.psemobilitypanel.app.ui.fragment.LoginFragment
import pt.pse.psemobilitypanel.app.ui.fragment.TermsAndConditionsFragment
import pt.pse.psemobilitypanel.support.connectNetwork
import pt.pse.psemobilitypanel.support.shown
import pt.pse.psemobilitypanel.support.BackendTest
import pt.pse.psemobilitypanel.support.waitUntil
import java.util.Date

/** Terms, logout and the expired session, for a user who signed in. */
@RunWith(RobolectricTestRunner::class)
class AccountTest : BackendTest() {

    @Before
    fun signedIn() {
        connectNetwork()
        // The cache is cleared so the session below comes from this login and not from an earlier
        // test.
        CacheRepository.instance.clearAll()
        BusHelper.post(BasicAuthenticationAction("ana.silva", "mobilidade1"))
        // Login runs asynchronously, so the test waits until the cache holds an access token.
        waitUntil { CacheRepository.instance.session?.accessToken != null }
    }

    /**
     * setup() takes the activity through create, start and resume, so its fragment logic runs.
     */
    private fun openMain(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    @Test
    fun termsAreAcceptedOnlyAfterReadingThemToTheEnd() {
        // With a session but the terms not accepted, the activity is expected to show the terms
        // fragment first.
        PersistenceRepository.instance.saveAcceptedTermsAndConditions(false)
        val activity = openMain()
        // Waits until the fragment's view is on screen, not just attached, before reading its
        // button.
        waitUntil { activity.shown() is TermsAndConditionsFragment && activity.shown()!!.requireView().isShown }
        val accept = activity.findViewById<Button>(R.id.button_accept)
        assertFalse(accept.isEnabled)

        val scroll = activity.findViewById<NestedScrollView>(R.id.nested_scroll_view)
        // Scrolling by the content's full height reaches the bottom, which should enable accept.
        scroll.scrollTo(0, scroll.getChildAt(0).height)
        waitUntil { accept.isEnabled }
        accept.performClick()
        waitUntil { activity.shown() is HomeFragment }
        // Acceptance must be stored, not just shown, for the next start to skip the terms.
        assertEquals(true, PersistenceRepository.instance.loadAcceptedTermsAndConditions())

        // The next start with the session goes straight to Home.
        val next = openMain()
        waitUntil { next.shown() is HomeFragment }
    }

    @Test
    fun logoutSendsThePositionsEndsTheSessionAndShowsLogin() {
        // The session is kept so that its token can be tried after logout.
        val session = CacheRepository.instance.session!!
        PersistenceRepository.instance.saveAcceptedTermsAndConditions(true)
        // A stored position that logout must send before the data is cleared.
        PersistenceRepository.instance.savePositionList(listOf(PositionModel().apply {
            timestamp = Date(); latitude = 38.7; longitude = -9.1; altitude = 10.0; accuracy = 5.0; battery = 80
        }))
        val activity = openMain()
        waitUntil { activity.shown() is HomeFragment }

        val logout = activity.findViewById<ExtendedFloatingActionButton>(R.id.extended_floating_action_button_logout)
        // The first tap only opens the button ("Terminar sessão?"); the second logs out.
        assertFalse(logout.isExtended)
        logout.performClick()
        waitUntil { logout.isExtended }
        logout.performClick()
        waitUntil { activity.shown() is LoginFragment }

        // The backend holds exactly that one position under id 1001.
        assertEquals(1, backend.positions("1001").size)
        assertNull(CacheRepository.instance.session)
        assertNull(PersistenceRepository.instance.loadSession())
        assertNull(PersistenceRepository.instance.loadPositionList())
        // Logout also clears the ShipBook user id.
        assertNull(ShipBook.userId)
        // The token is revoked on the server.
        assertEquals(401, DeviceAPI().keepAlive(session.accessToken!!, "1001").httpCode)
    }

    @Test
    fun anAnswer401EndsTheSessionAndShowsLogin() {
        PersistenceRepository.instance.saveAcceptedTermsAndConditions(true)
        val activity = openMain()
        waitUntil { activity.shown() is HomeFragment }

        // The session expires on the server; the next call (here the testers' "force sending
        // positions") gets 401.
        CacheRepository.instance.session!!.accessToken = "expired"
        // Gives the position update something to send with the expired token.
        PersistenceRepository.instance.savePositionList(listOf(PositionModel().apply {
            timestamp = Date(); latitude = 38.7; longitude = -9.1; altitude = 10.0; accuracy = 5.0
        }))
        // The call made with the expired token gets 401, which should end the session and show
        // login.
        BusHelper.post(UpdateServerPositionsAction(0))
        waitUntil { activity.shown() is LoginFragment }

        assertNull(CacheRepository.instance.session)
        assertNull(PersistenceRepository.instance.loadSession())
        // The bottom navigation is not visible on the login screen.
        assertTrue(activity.bottomNavigation.visibility != android.view.View.VISIBLE)
    }
}
