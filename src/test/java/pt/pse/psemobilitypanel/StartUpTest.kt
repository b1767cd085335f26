package pt.pse.psemobilitypanel

import android.os.Looper
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import pt.pse.psemobilitypanel.app.ui.activity.IntroActivity

@RunWith(RobolectricTestRunner::class)
class StartUpTest {

    @Test
    fun introStarts() {
        val controller = Robolectric.buildActivity(IntroActivity::class.java).setup()
        shadowOf(Looper.getMainLooper()).idle()
        assertNotNull(controller.get())
    }
}
