package pt.pse.psemobilitypanel

import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class BuildSmokeTest {

    @Test
    fun resourcesKeepTheCheckedInIds() {
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        assertEquals("PSE Mobility Panel", context.getString(pt.pse.psemobilitypanel.app.R.string.app_name))
    }
}
