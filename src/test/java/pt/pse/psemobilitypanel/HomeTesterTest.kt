/*
 * Opens the home screen as a tester, with the extra debug rows, and uses those rows to drive the
 * position manager. It first checks that the debug rows are present. It then posts
 * StartTrackingAction on the bus, picks a simulated activity from a list dialog and forces
 * tracking rules. After each step it waits on PositionManager's singleton state, because the
 * effects arrive asynchronously. choose() expects the list dialog opened by the tapRow just before
 * it to be the latest shown dialog.
 */
package pt.pse.psemobilitypanel

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.view.View
import android.widget.Button
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.ixravia.appbase.helper.BusHelper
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
import pt.pse.psemobilitypanel.api.enumeration.ActivityTypeServiceEnum
import pt.pse.psemobilitypanel.api.model.PositionModel
import pt.pse.psemobilitypanel.app.R
import pt.pse.psemobilitypanel.app.business.action.StartTrackingAction
import pt.pse.psemobilitypanel.app.business.manager.PositionManager
import pt.pse.psemobilitypanel.app.business.repository.PersistenceRepository
import pt.pse.psemobilitypanel.app.ui.activity.MainActivity
import pt.pse.psemobilitypanel.app.ui.fragment.HomeFragment
import pt.pse.psemobilitypanel.support.connectNetwork
import pt.pse.psemobilitypanel.support.context
import pt.pse.psemobilitypanel.support.shown
import pt.pse.psemobilitypanel.support.openTestersHomeWithDebugRows
import pt.pse.psemobilitypanel.support.BackendTest
import pt.pse.psemobilitypanel.support.tapRow
import pt.pse.psemobilitypanel.support.texts
import pt.pse.psemobilitypanel.support.waitUntil
import java.util.Date

/** The home screen of a tester (in the remote-config testers list). */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h3000dp")
class HomeTesterTest : BackendTest() {

    private lateinit var activity: MainActivity

    @Before
    fun testersHome() {
        activity = openTestersHomeWithDebugRows()
    }

    /**
     * Reads the texts of the laid-out rows; the 3000dp screen height keeps the longer tester list
     * on screen.
     */
    private fun rows(): List<String> = activity.findViewById<RecyclerView>(R.id.recyclerView).texts()

    private fun choose(item: String) {
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // Finds the item's adapter position by equality; first throws NoSuchElementException if
        // the dialog does not offer that item.
        val index = (0 until dialog.listView.adapter.count).first { dialog.listView.adapter.getItem(it) == item }
        // performItemClick with a null view still runs the list's item-click listener, as a tap on
        // that row would.
        dialog.listView.performItemClick(null, index, index.toLong())
    }

    @Test
    fun theDebugRowsAndTheSimulatedActivityReachTracking() {
        listOf("Data e hora", "Posições guardadas", "Última posição", "Estado do registo", "Regra de registo atual",
            "Velocidade média", "Atividade predominante", "Corrente média da bateria").forEach {
            assertTrue("$it missing", rows().contains(it))
        }

        BusHelper.post(StartTrackingAction())
        // Waits until motion activities are being detected, so the manager is ready to receive the
        // simulated activity.
        waitUntil { PositionManager.instance.isDetectingMotionActivities }
        activity.tapRow("Simular atividade")
        choose("Walking")
        // lastOrNull gives null while no sample exists yet, so the wait simply keeps polling.
        waitUntil { PositionManager.instance.activityTypeSampleList.lastOrNull() == ActivityTypeServiceEnum.Walking }

        activity.tapRow("Forçar regra de tracking")
        choose("None")
        // "None" must stop location updates. Switching back to "defaultRule" below must restart
        // them, so the rule is shown to change in both directions.
        waitUntil { !PositionManager.instance.isUpdatingLocations }
        activity.tapRow("Forçar regra de tracking")
        choose("defaultRule")
        waitUntil { PositionManager.instance.isUpdatingLocations }
    }

}
