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
import org.junit.BeforeClass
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
import pt.pse.psemobilitypanel.app.business.enumeration.RemoteConfigSourceTypeEnum
import pt.pse.psemobilitypanel.app.business.manager.PositionManager
import pt.pse.psemobilitypanel.app.business.repository.PersistenceRepository
import pt.pse.psemobilitypanel.app.helper.FirebaseRemoteConfigHelper
import pt.pse.psemobilitypanel.app.ui.activity.MainActivity
import pt.pse.psemobilitypanel.app.ui.fragment.HomeFragment
import pt.pse.psemobilitypanel.support.connectNetwork
import pt.pse.psemobilitypanel.support.context
import pt.pse.psemobilitypanel.support.shown
import pt.pse.psemobilitypanel.support.signIn
import pt.pse.psemobilitypanel.support.startBackend
import pt.pse.psemobilitypanel.support.texts
import pt.pse.psemobilitypanel.support.waitUntil
import standin.backend.BackendStandIn
import java.util.Date

/** A tester forces the upload and exports the log (first in its process: FileProvider keeps its roots). */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h3000dp")
class TesterLogExportTest {

    companion object {
        lateinit var backend: BackendStandIn

        @JvmStatic
        @BeforeClass
        fun backend() {
            backend = startBackend()
        }
    }

    private lateinit var activity: MainActivity

    @Before
    fun testersHome() {
        connectNetwork()
        FirebaseRemoteConfigHelper.fetchRemoteConfig()
        waitUntil { FirebaseRemoteConfigHelper.getRemoteConfigSourceType() == RemoteConfigSourceTypeEnum.SOURCE_REMOTE }
        signIn("tester", "tester123")
        PersistenceRepository.instance.saveAcceptedTermsAndConditions(true)
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        waitUntil { activity.shown() is HomeFragment && activity.bottomNavigation.visibility == View.VISIBLE }
        activity.findViewById<FloatingActionButton>(R.id.floating_action_button_debug).performClick()
        waitUntil { rows().contains("Depuração\n Pull to refresh") }
    }

    private fun rows(): List<String> = activity.findViewById<RecyclerView>(R.id.recyclerView).texts()

    private fun tap(text: String) {
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        (0 until list.childCount).map { list.getChildAt(it) }
            .firstNotNullOf { it.findViewById<Button>(R.id.button)?.takeIf { b -> b.text == text } }
            .performClick()
    }

    private fun choose(item: String) {
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        val index = (0 until dialog.listView.adapter.count).first { dialog.listView.adapter.getItem(it) == item }
        dialog.listView.performItemClick(null, index, index.toLong())
    }

    @Test
    fun forceSendingUploadsThePositionsAndTheLogIsOfferedForSharing() {
        PersistenceRepository.instance.savePositionList(listOf(PositionModel().apply {
            timestamp = Date(); latitude = 38.7; longitude = -9.1; altitude = 10.0; accuracy = 5.0
        }))
        tap("Forçar envio de posições")
        waitUntil { backend.positions("1002").size == 1 }

        // A mail app that can take the file.
        shadowOf(context.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_SEND).setType("application/log"),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "com.example.mail"; name = "Compose" } })
        tap("Exportar logcat")
        waitUntil { shadowOf(activity).peekNextStartedActivityForResult() != null }
        val chooser = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        val file = send.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)!!
        assertEquals("pt.pse.psemobilitypanel.fileprovider", file.authority)
        // The shared file is the app's log.
        assertEquals("/logs/logcat.txt", file.path)
        assertTrue(java.io.File(context.filesDir, "logcat.txt").readText().contains("/LogHelper: "))
    }
}
