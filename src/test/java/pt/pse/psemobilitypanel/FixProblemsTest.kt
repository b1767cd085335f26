package pt.pse.psemobilitypanel

import android.content.DialogInterface
import android.provider.Settings
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import pt.pse.psemobilitypanel.app.R
import pt.pse.psemobilitypanel.app.business.repository.PersistenceRepository
import pt.pse.psemobilitypanel.app.ui.activity.MainActivity
import pt.pse.psemobilitypanel.app.ui.fragment.HomeFragment
import pt.pse.psemobilitypanel.support.connectNetwork
import pt.pse.psemobilitypanel.support.shown
import pt.pse.psemobilitypanel.support.signIn
import pt.pse.psemobilitypanel.support.BackendTest
import pt.pse.psemobilitypanel.support.texts
import pt.pse.psemobilitypanel.support.waitUntil

/** The fix-problems dialogs on a panellist's home screen (one app process, one home screen). */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h2000dp")
class FixProblemsTest : BackendTest() {

    private lateinit var activity: MainActivity

    @Before
    fun home() {
        connectNetwork()
        signIn()
        PersistenceRepository.instance.saveAcceptedTermsAndConditions(true)
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        waitUntil { activity.shown() is HomeFragment && rows().contains("Estado do serviço") }
    }

    private fun rows(): List<String> = activity.findViewById<RecyclerView>(R.id.recyclerView).texts()

    @Test
    fun fixProblemsOpensADialogPerFailingStatusLeadingToItsSettings() {
        val fix = activity.findViewById<RecyclerView>(R.id.recyclerView)
        val button = (0 until fix.childCount).map { fix.getChildAt(it) }
            .firstNotNullOf { it.findViewById<android.widget.Button>(R.id.button)?.takeIf { b -> b.text == "Resolver problemas" } }
        button.performClick()

        val dialogs = ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>()
        assertEquals(5, dialogs.size)
        val location = dialogs.single { it.findViewById<android.widget.TextView>(android.R.id.message)!!.text.contains("\"localização\"") }
        location.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).nextStartedActivity.action)

        val notifications = dialogs.single { it.findViewById<android.widget.TextView>(android.R.id.message)!!.text.contains("\"notificações\"") }
        notifications.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).nextStartedActivity.action)
    }
}
