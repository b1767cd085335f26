/*
 * Runs the main activity for a signed-in panellist under Robolectric and checks the home list of
 * device-state checks. Setup connects the network, signs in and stores the accepted terms before
 * building the activity, so it opens on HomeFragment and not on login or terms. It then waits for
 * the service-status row, because the list fills after the fragment is shown. Both tests read the
 * list as one flat run of texts, so a status value is the text that follows its title. One test
 * grants everything and fires the pull-to-refresh listener to see every value change. The other
 * taps the fix button and follows two of its dialogs to the system settings screens.
 */
package pt.pse.psemobilitypanel

import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import android.content.DialogInterface
import android.provider.Settings
import androidx.appcompat.app.AlertDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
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
import pt.pse.psemobilitypanel.app.business.service.MobilityForegroundService
import pt.pse.psemobilitypanel.app.ui.activity.MainActivity
import pt.pse.psemobilitypanel.app.ui.fragment.HomeFragment
import pt.pse.psemobilitypanel.support.allowEverything
import pt.pse.psemobilitypanel.support.connectNetwork
import pt.pse.psemobilitypanel.support.context
import pt.pse.psemobilitypanel.support.shown
import pt.pse.psemobilitypanel.support.signIn
import pt.pse.psemobilitypanel.support.BackendTest
import pt.pse.psemobilitypanel.support.texts
import pt.pse.psemobilitypanel.support.waitUntil

/** The home screen of a panellist (not a tester), on a screen tall enough for every row. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h2000dp")
class HomeTest : BackendTest() {

    /**
     * The eight status titles in the order the list shows them. The first test checks each one
     * before and after the refresh.
     */
    companion object {
        val statusTitles = listOf("Localização", "Localização em segundo plano", "Movimento e atividade física",
            "Otimização da bateria", "Notificações", "Arranque automático", "Pausar atividade da aplicação", "Poupança de energia")
    }

    private lateinit var activity: MainActivity

    @Before
    fun home() {
        connectNetwork()
        signIn()
        PersistenceRepository.instance.saveAcceptedTermsAndConditions(true)
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Both conditions are needed: the fragment can be shown before its rows are bound, and
        // rows() would then miss the titles.
        waitUntil { activity.shown() is HomeFragment && rows().contains("Estado do serviço") }
    }

    /**
     * RecyclerView only creates views for rows on screen, so texts() sees just those; the tall
     * screen qualifier keeps every row laid out.
     */
    private fun rows(): List<String> = activity.findViewById<RecyclerView>(R.id.recyclerView).texts()

    /** The value shown beside a status title. */
    private fun statusOf(title: String) = rows().let { it[it.indexOf(title) + 1] }

    @Test
    fun aRowPerStatusFromTheDeviceStateAndPullToRefreshReadsItAgain() {
        statusTitles.forEach { assertTrue("$it missing", rows().contains(it)) }
        // These values come from the device state left by setup, before allowEverything changes
        // it.
        assertEquals("Problema detetado", statusOf("Localização"))
        assertEquals("Problema detetado", statusOf("Notificações"))
        assertEquals("Sem problemas", statusOf("Poupança de energia"))
        assertTrue(rows().contains("Resolver problemas"))
        assertTrue(activity.findViewById<android.widget.TextView>(R.id.textView_version).text.contains("1.0.0"))
        // Home starts the tracking service.
        assertEquals(MobilityForegroundService::class.java.name,
            shadowOf(context as android.app.Application).nextStartedService?.component?.className)

        allowEverything()
        val swipe = activity.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout)
        // A swipe gesture is not simulated here, so the private mListener field is read by
        // reflection and its onRefresh is called directly. This depends on that field name inside
        // SwipeRefreshLayout.
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }.get(swipe) as SwipeRefreshLayout.OnRefreshListener
        listener.onRefresh()
        // The button text switching from "Resolver problemas" to this one shows that the refresh
        // has been applied to the list.
        waitUntil { rows().contains("Verificar problemas") }
        statusTitles.forEach { assertEquals("Sem problemas", statusOf(it)) }
    }

    @Test
    fun fixProblemsOpensADialogPerFailingStatusLeadingToItsSettings() {
        val fix = activity.findViewById<RecyclerView>(R.id.recyclerView)
        // Scans the row views for the one whose button carries the fix text; firstNotNullOf throws
        // if no row has it.
        val button = (0 until fix.childCount).map { fix.getChildAt(it) }
            .firstNotNullOf { it.findViewById<android.widget.Button>(R.id.button)?.takeIf { b -> b.text == "Resolver problemas" } }
        button.performClick()

        val dialogs = ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>()
        // One dialog is expected for each failing status in the setup state, which is five.
        assertEquals(5, dialogs.size)
        // single fails on zero or several matches, so each quoted word must appear in exactly one
        // dialog's message.
        val location = dialogs.single { it.findViewById<android.widget.TextView>(android.R.id.message)!!.text.contains("\"localização\"") }
        location.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // nextStartedActivity removes the intent from the queue, so the next check sees only the
        // intent started by the notifications dialog.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).nextStartedActivity.action)

        val notifications = dialogs.single { it.findViewById<android.widget.TextView>(android.R.id.message)!!.text.contains("\"notificações\"") }
        notifications.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).nextStartedActivity.action)
    }
}
