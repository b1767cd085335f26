/*
 * Checks that a remote minimum app version above this build's makes the intro put an update slide
 * right after the loading one. The backend starts once for the class with that remote value,
 * before any test runs. The test then connects and fetches remote config before building the
 * activity, so the activity reads the new minimum.
 */
package pt.pse.psemobilitypanel

import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import pt.pse.psemobilitypanel.app.ui.activity.IntroActivity
import pt.pse.psemobilitypanel.app.ui.fragment.IntroPermissionFragment
import pt.pse.psemobilitypanel.support.fetchRemoteConfig
import pt.pse.psemobilitypanel.support.connectNetwork
import pt.pse.psemobilitypanel.support.startBackend
import pt.pse.psemobilitypanel.support.waitUntil

@RunWith(RobolectricTestRunner::class)
class IntroUpdateTest {

    companion object {
        @JvmStatic
        @BeforeClass
        fun backend() {
            // The server asks for a version above this build's version code (1).
            startBackend(mapOf("mobility_min_app_version" to "2"))
        }
    }

    @Test
    fun anOlderVersionThanTheRemoteMinimumGetsTheUpdateSlideFirst() {
        connectNetwork()
        fetchRemoteConfig()
        // Confirms the fetched value has been applied before the activity is built; without it the
        // update slide would never be chosen.
        assertEquals(2, Constants.RemoteConfig.getMinAppVersion())

        val activity = Robolectric.buildActivity(IntroActivity::class.java).setup().get()
        waitUntil { activity.supportFragmentManager.fragments.size > 1 }

        // Index 0 holds the loading slide, so the first real slide sits at index 1.
        val update = activity.supportFragmentManager.fragments[1]
        assertEquals(IntroPermissionFragment::class.java, update.javaClass)
        assertEquals("Atualização necessária", update.arguments?.getCharSequence("title"))
        // The slide keeps the user until the app is updated.
        assertEquals(false, (update as IntroPermissionFragment).isPolicyRespected())
    }
}
