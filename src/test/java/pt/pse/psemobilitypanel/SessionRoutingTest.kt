/*
 * Launches MainActivity with and without a cached session and checks which fragment fills the
 * container: login without one, the terms with one, then the bottom navigation switching between
 * map and home. One test checks that a routing answer arriving while the activity is paused is
 * applied only on resume.
 */
package pt.pse.psemobilitypanel

import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import pt.pse.psemobilitypanel.api.model.SessionModel
import pt.pse.psemobilitypanel.app.R
import pt.pse.psemobilitypanel.app.business.repository.CacheRepository
import pt.pse.psemobilitypanel.app.ui.activity.MainActivity
import pt.pse.psemobilitypanel.app.ui.fragment.HomeFragment
import pt.pse.psemobilitypanel.app.ui.fragment.LoginFragment
import pt.pse.psemobilitypanel.app.ui.fragment.MapFragment
import pt.pse.psemobilitypanel.app.ui.fragment.TermsAndConditionsFragment
import pt.pse.psemobilitypanel.support.HostTest
import pt.pse.psemobilitypanel.support.waitUntil

@RunWith(RobolectricTestRunner::class)
class SessionRoutingTest : HostTest() {

    /**
     * Returns null until a fragment has been committed, so the tests wait for a fragment before
     * testing its type.
     */
    private fun MainActivity.shown() = supportFragmentManager.findFragmentById(R.id.fragment_container)

    @Test
    fun withoutASessionLoginIsShown() {
        // The session is cleared in the cache before the activity is built, so routing sees no
        // user.
        CacheRepository.instance.session = null
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        waitUntil { activity.shown() != null }
        assertTrue(activity.shown() is LoginFragment)
    }

    @Test
    fun anAnswerThatCameWhileAwayIsAskedForAgainOnReturn() {
        CacheRepository.instance.session = null
        // Paused straight after resuming, so the routing answer arrives while the activity is
        // away.
        val controller = Robolectric.buildActivity(MainActivity::class.java).create().start().resume().pause()
        Thread.sleep(500)
        waitUntil { true }
        // Nothing may have been shown while paused.
        assertTrue(controller.get().shown() == null)
        controller.resume()
        waitUntil { controller.get().shown() is LoginFragment }
    }

    @Test
    fun withASessionTermsAreShownAndTheBottomNavigationSwitchesScreens() {
        // A user id, username and access token are enough for routing to skip the login screen.
        CacheRepository.instance.session = SessionModel().apply { userId = "1001"; username = "ana.silva"; accessToken = "t" }
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        waitUntil { activity.shown() != null }
        assertTrue(activity.shown() is TermsAndConditionsFragment)

        activity.bottomNavigation.selectedItemId = R.id.menu_entry_map
        waitUntil { activity.shown() is MapFragment }
        activity.bottomNavigation.selectedItemId = R.id.menu_entry_home
        waitUntil { activity.shown() is HomeFragment }
    }
}
