/*
 * Starts IntroActivity under Robolectric with different sets of granted permissions and checks
 * which slides it builds and how it moves through them. Slides are fragments that carry their
 * title in their arguments, and the shown slide is the only fragment that is not hidden. The
 * permission dialog is not answered by Robolectric, so results are fed back by calling
 * onRequestPermissionsResult, or the framework's dispatch method, by hand. The tests cover a grant
 * that moves on, a permanent refusal that leads to the fatal toast, a cancelled request that keeps
 * the slide, and a device with everything allowed that goes straight to MainActivity.
 */
package pt.pse.psemobilitypanel

import android.Manifest
import android.content.pm.PackageManager
import android.widget.Button
import androidx.fragment.app.Fragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import pt.pse.psemobilitypanel.app.ui.activity.IntroActivity
import pt.pse.psemobilitypanel.app.ui.activity.MainActivity
import pt.pse.psemobilitypanel.support.HostTest
import pt.pse.psemobilitypanel.support.context
import pt.pse.psemobilitypanel.support.waitUntil

@RunWith(RobolectricTestRunner::class)
class IntroTest : HostTest() {

    /**
     * These are the runtime permissions the tests grant; dropLast(1) leaves out
     * ACTIVITY_RECOGNITION, so its slide is the first one to show.
     */
    private val allPermissions = arrayOf(
        Manifest.permission.POST_NOTIFICATIONS,
        Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.ACCESS_BACKGROUND_LOCATION,
        Manifest.permission.ACTIVITY_RECOGNITION,
    )

    private fun titles(activity: IntroActivity) =
        activity.supportFragmentManager.fragments.map { it.arguments?.getCharSequence("title").toString() }

    /**
     * single throws if no slide, or more than one, is visible, which would mean the intro is in an
     * unexpected state.
     */
    private fun shown(activity: IntroActivity): Fragment = activity.supportFragmentManager.fragments.single { !it.isHidden }

    private fun startIntro(): IntroActivity {
        val activity = Robolectric.buildActivity(IntroActivity::class.java).setup().get()
        // Loading ends in one of three ways: slides are added beyond the loading one, another
        // activity is started, or the intro finishes. The wait covers all three.
        waitUntil { activity.supportFragmentManager.fragments.size > 1 || shadowOf(activity).nextStartedActivity != null || activity.isFinishing }
        return activity
    }

    @Test
    fun aSlideForEachPermissionNotGranted() {
        val activity = startIntro()

        // The loading slide stays first in the fragment list. The last slide asks for no runtime
        // permission from allPermissions.
        assertEquals(
            listOf("A verificar a aplicação", "Notificações", "Localização", "Localização em segundo plano",
                "Atividade física", "Pausar atividade da aplicação"),
            titles(activity),
        )
        // The loading slide is left as soon as the state is known.
        assertEquals("Notificações", shown(activity).arguments?.getCharSequence("title"))

        // Next asks for the slide's permission and stays until it is granted.
        activity.goToNextSlide()
        // Only the shown slide's permission is requested, not the whole set.
        assertEquals(listOf(Manifest.permission.POST_NOTIFICATIONS), shadowOf(activity).lastRequestedPermission.requestedPermissions.toList())
        assertEquals("Notificações", shown(activity).arguments?.getCharSequence("title"))

        shadowOf(activity.application).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        // The grant is made in the shadow before the result is delivered, so any check the
        // activity makes on the result agrees with it.
        activity.onRequestPermissionsResult(shadowOf(activity).lastRequestedPermission.requestCode, arrayOf(Manifest.permission.POST_NOTIFICATIONS), intArrayOf(PackageManager.PERMISSION_GRANTED))
        assertEquals("Localização", shown(activity).arguments?.getCharSequence("title"))
    }

    @Test
    fun aPermanentlyRefusedPermissionTakesTheFatalPath() {
        val activity = startIntro()
        activity.goToNextSlide()
        // Refused with "don't ask again": no rationale is offered any more.
        activity.onRequestPermissionsResult(shadowOf(activity).lastRequestedPermission.requestCode, arrayOf(Manifest.permission.POST_NOTIFICATIONS), intArrayOf(PackageManager.PERMISSION_DENIED))

        // The fatal path is seen through this toast text.
        assertEquals("Erro fatal - A aplicação irá ser restaurada para o estado inicial", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aCancelledPermissionRequestKeepsTheSlide() {
        // With every other permission granted, the only slide left to show after loading is the
        // physical-activity one.
        shadowOf(context as android.app.Application).grantPermissions(*allPermissions.dropLast(1).toTypedArray())
        val activity = startIntro()
        assertEquals("Atividade física", shown(activity).arguments?.getCharSequence("title"))

        // A double tap on next: Android cancels one of the two requests with empty results.
        activity.goToNextSlide()
        activity.goToNextSlide()
        // dispatchRequestPermissionsResult is private in Activity and is reached by reflection.
        // Passing null data is how the framework delivers a cancelled request:
        // onRequestPermissionsResult then gets empty permission and result arrays.
        android.app.Activity::class.java.getDeclaredMethod("dispatchRequestPermissionsResult", Int::class.java, android.content.Intent::class.java)
            .apply { isAccessible = true }.invoke(activity, shadowOf(activity).lastRequestedPermission.requestCode, null)

        assertEquals("Atividade física", shown(activity).arguments?.getCharSequence("title"))
        // The cancelled request must not have granted anything behind the slide's back.
        assertEquals(PackageManager.PERMISSION_DENIED, activity.checkSelfPermission(Manifest.permission.ACTIVITY_RECOGNITION))
    }

    @Test
    fun withEverythingAllowedTheIntroOpensMainActivity() {
        shadowOf(context as android.app.Application).grantPermissions(*allPermissions)
        // Marking the app exempt from auto-revoke meets the last slide's condition, so no slide is
        // needed at all.
        shadowOf(context.packageManager).setAutoRevokeWhitelisted(true)

        val activity = startIntro()

        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
    }
}
