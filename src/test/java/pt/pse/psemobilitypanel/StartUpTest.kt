package pt.pse.psemobilitypanel

import android.os.Looper
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import pt.pse.psemobilitypanel.app.ui.activity.IntroActivity
import pt.pse.psemobilitypanel.support.waitUntil

@RunWith(RobolectricTestRunner::class)
class StartUpTest {

    @Test
    fun introStarts() {
        val controller = Robolectric.buildActivity(IntroActivity::class.java).setup()
        val activity = controller.get()
        Thread.sleep(1000)
        shadowOf(Looper.getMainLooper()).idle()
        println("FRAGMENTS: " + activity.supportFragmentManager.fragments.map { it.javaClass.simpleName + ":" + it.isHidden + ":" + it.arguments?.getCharSequence("title") })
        println("NEXT: " + shadowOf(activity).nextStartedActivity)
        println("PERMS: " + shadowOf(activity).lastRequestedPermission?.requestedPermissions?.toList())
    }
}
