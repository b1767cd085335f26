/*
 * Checks that the manifest's application class ran setup at startup: the startup initializer saw
 * the same context, logging and Firebase exist, and the three managers become initialized. Setup
 * is then called a second time with an EventBus subscriber registered, and no InitializeAction may
 * be posted.
 */
package pt.pse.psemobilitypanel

import com.google.firebase.FirebaseApp
import com.ixravia.appbase.eventbus.action.InitializeAction
import com.ixravia.appbase.helper.BusHelper
import com.ixravia.appbase.helper.LogHelper
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import pt.pse.psemobilitypanel.app.base.ApplicationSetupBase
import pt.pse.psemobilitypanel.app.business.manager.AuthenticationManager
import pt.pse.psemobilitypanel.app.business.manager.DeviceManager
import pt.pse.psemobilitypanel.app.business.manager.PositionManager
import pt.pse.psemobilitypanel.support.context
import pt.pse.psemobilitypanel.support.waitUntil

@RunWith(RobolectricTestRunner::class)
class StartUpTest {

    @Test
    fun applicationFromTheManifestRunsEverySetupStepOnce() {
        // The startup initializer ran before Application.onCreate, which set everything up.
        assertTrue(context is MobilityPanelApplication)
        // The context recorded during startup must be the application's own context.
        assertEquals(context, startupContext)
        assertNotNull(LogHelper.getInstance().getLogCat())
        assertNotNull(FirebaseApp.getInstance())
        // The managers are waited for, not asserted at once, since their initialization may finish
        // after startup returns.
        waitUntil {
            AuthenticationManager.instance.isInitialized && DeviceManager.instance.isInitialized && PositionManager.instance.isInitialized
        }

        // A second call in the same process (the service also calls it) posts nothing again.
        val posted = mutableListOf<InitializeAction>()
        // Anonymous subscriber; EventBus finds its handler through the @Subscribe annotation.
        val listener = object {
            @Subscribe
            fun on(action: InitializeAction) { posted.add(action) }
        }
        // Registered only around the second setup call, so only posts made during it are
        // collected.
        BusHelper.register(listener)
        ApplicationSetupBase.setup(context)
        BusHelper.unregister(listener)
        assertTrue(posted.isEmpty())
    }
}
