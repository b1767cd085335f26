/*
 * Drives the tester's debug screen from start to finish. Tapping one row uploads a stored
 * position, and tapping another builds a share chooser for the log file. Setup opens MainActivity
 * through the shared helper, which signs in as the tester and opens the debug rows, so each test
 * starts on that list. The upload is checked on the backend's side for user "1002". The export is
 * checked by unpacking the chooser intent down to its stream URI and reading the written file from
 * the app's files directory.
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

/** A tester forces the upload and exports the log (first in its process: FileProvider keeps its roots). */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h3000dp")
class TesterLogExportTest : BackendTest() {

    /**
     * Set before each test by testersHome. tapRow looks the rows up in this activity's
     * RecyclerView.
     */
    private lateinit var activity: MainActivity

    @Before
    fun testersHome() {
        activity = openTestersHomeWithDebugRows()
    }

    @Test
    fun forceSendingUploadsThePositionsAndTheLogIsOfferedForSharing() {
        // One position is saved straight into persistence so the forced upload has exactly one
        // item to send. The wait below expects the backend's count for "1002" to reach 1.
        PersistenceRepository.instance.savePositionList(listOf(PositionModel().apply {
            timestamp = Date(); latitude = 38.7; longitude = -9.1; altitude = 10.0; accuracy = 5.0
        }))
        // tapRow clicks the first laid-out row whose button text matches exactly, and throws if
        // none matches.
        activity.tapRow("Forçar envio de posições")
        // The upload runs off the main thread. waitUntil idles the main looper and polls every 20
        // ms until the backend has recorded it, failing after 20 s.
        waitUntil { backend.positions("1002").size == 1 }

        // A mail app that can take the file.
        shadowOf(context.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_SEND).setType("application/log"),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "com.example.mail"; name = "Compose" } })
        // Before this tap, the shadow package manager has been given one activity that resolves an
        // ACTION_SEND of type application/log.
        activity.tapRow("Exportar logcat")
        // peek leaves the intent in the shadow's queue, and the next line takes it out.
        waitUntil { shadowOf(activity).peekNextStartedActivityForResult() != null }
        val chooser = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The chooser wraps the actual ACTION_SEND in EXTRA_INTENT, and that intent carries the
        // file as a content URI in EXTRA_STREAM.
        val send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        val file = send.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)!!
        // The authority shows the URI is served through the app's FileProvider, and the path that
        // follows is the provider's mapped path, not a filesystem path.
        assertEquals("pt.pse.psemobilitypanel.fileprovider", file.authority)
        // The shared file is the app's log.
        assertEquals("/logs/logcat.txt", file.path)
        // The file is read back directly from filesDir rather than through the URI. The check only
        // needs a line carrying the "/LogHelper: " tag, so the rest of the log's content is not
        // pinned.
        assertTrue(java.io.File(context.filesDir, "logcat.txt").readText().contains("/LogHelper: "))
    }
}
