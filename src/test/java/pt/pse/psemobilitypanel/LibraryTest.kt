/*
 * Exercises the shared library code the app depends on, each test on its own through Robolectric's
 * application context. The tests check what a caller can observe: values that come back equal
 * after a round trip, files and folders that stay within their limits, which empty view is
 * visible, what events and logs appear, and dialog state across cancel and recreate. Some tests
 * poll with waitUntil, and one sleeps, because the bus and the dialogs act asynchronously. Setups
 * that could leave state behind clear it first (the log folder) or unregister their bus listeners
 * before asserting.
 */
package pt.pse.psemobilitypanel

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.maps.model.LatLng
import com.ixravia.android.emptyrecyclerview.adapter.SelectableRecyclerAdapter
import com.ixravia.android.emptyrecyclerview.controller.EmptyRecyclerView
import com.ixravia.android.emptyrecyclerview.controller.EmptySelectableRecyclerView
import com.ixravia.appbase.base.ManagerBase
import com.ixravia.appbase.enumeration.ActiveStatus
import com.ixravia.appbase.enumeration.BatteryChargingType
import com.ixravia.appbase.enumeration.BatteryHealth
import com.ixravia.appbase.enumeration.BatteryStatus
import com.ixravia.appbase.eventbus.action.InitializeAction
import com.ixravia.appbase.eventbus.action.OnErrorAction
import com.ixravia.appbase.eventbus.event.OnInitializedEvent
import com.ixravia.appbase.helper.BundleHelper
import com.ixravia.appbase.helper.BusHelper
import com.ixravia.appbase.helper.CameraHelper
import com.ixravia.appbase.helper.CommandHelper
import com.ixravia.appbase.helper.DateHelper
import com.ixravia.appbase.helper.DialogHelper
import com.ixravia.appbase.helper.FileHelper
import com.ixravia.appbase.helper.ImageSizeHelper
import com.ixravia.appbase.helper.JsonHelper
import com.ixravia.appbase.helper.LogcatFileWriter
import com.ixravia.appbase.helper.LogcatResult
import com.ixravia.appbase.helper.PreferencesHelper
import com.ixravia.appbase.helper.getThemeBackgroundColor
import com.ixravia.appbase.model.LimitedSizeList
import com.ixravia.maphelper.extension.Location
import com.ixravia.maphelper.extension.getRandomLocation
import org.greenrobot.eventbus.Subscribe
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import java.util.Date
import kotlin.concurrent.thread
import pt.pse.psemobilitypanel.api.model.SessionModel
import pt.pse.psemobilitypanel.app.business.repository.PersistenceRepository
import pt.pse.psemobilitypanel.support.context
import pt.pse.psemobilitypanel.support.waitUntil
import java.io.File

/** The in-house library parts the program rests on, through the program's own use of them. */
@RunWith(RobolectricTestRunner::class)
class LibraryTest {

    @Test
    fun aSessionIsStoredEncryptedAndComesBackEqual() {
        val session = SessionModel().apply {
            userId = "1001"; username = "ana.silva"; accessToken = "secret-token"; osVersion = "15"; platform = "Android"
        }
        PersistenceRepository.instance.saveSession(session)

        assertEquals(session, PersistenceRepository.instance.loadSession())
        // Joins every stored value in the package-named preferences file, so the checks below
        // search all of the raw stored text.
        val raw = context.getSharedPreferences(context.packageName, 0).all.values.joinToString()
        // Neither the token nor the username may appear in plain text, so the stored form must be
        // encrypted while loadSession still returns an equal session.
        assertFalse(raw.contains("secret-token"))
        assertFalse(raw.contains("ana.silva"))
    }

    @Test
    fun theLogWriterRollsFilesAtItsSizeAndDropsTheOldestOverTheFolderLimit() {
        // Clears logs left by earlier runs so the file count and sizes below reflect only this
        // writer.
        File(context.filesDir, "logcat").deleteRecursively()
        // Files roll at 1000 bytes and the folder is capped at 3000 bytes in total.
        val writer = LogcatFileWriter.LogcatBuilder().setMaxFileSize(1000).setMaxFolderSize(3000).build(context)
        // 100 lines of about 50 bytes each come to several thousand bytes, well past the folder
        // cap, so the oldest files must be dropped.
        repeat(100) { writer.write(Log.INFO, "Test", "line $it of the log, long enough to fill the files") }

        val files = writer.logFiles()
        // Up to 1000 bytes per file within a 3000-byte total allows three full files or four
        // partly filled ones.
        assertTrue(files.size in 3..4)
        files.forEach { assertTrue(it.length() <= 1000) }
        assertTrue(files.sumOf { it.length() } <= 3000)
        // The newest lines are kept, the oldest files went.
        val all = (writer.getLogFile() as LogcatResult.Success).data as File
        assertTrue(all.readText().contains("line 99 of the log"))
        assertFalse(all.readText().contains("line 0 of the log"))
    }

    /** A list adapter of the given size, as the lists here take it. */
    private fun items(count: Int) = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        // Plain views with no binding are enough here, because only the item count drives the
        // empty view.
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(View(parent.context)) {}
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {}
        override fun getItemCount() = count
    }

    @Test
    fun theEmptyListsFollowOnlyTheirCurrentAdapterAndItsChanges() {
        // Built in code, inside a layout, with the same adapter set twice, then replaced.
        val list = EmptyRecyclerView(context).also { FrameLayout(context).addView(it) }
        val empty = View(context).also { list.setEmptyView(it) }
        val full = items(2)
        list.adapter = full
        // Setting the same adapter twice must not register a second observer. hasObservers being
        // false after the replacement shows the old adapter was fully released.
        list.adapter = full
        // A non-empty adapter hides the empty view with INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, empty.visibility)
        list.adapter = items(0)
        assertEquals(View.VISIBLE, empty.visibility)
        assertFalse(full.hasObservers())

        // The selectable list sees items inserted as a range.
        val selectable = EmptySelectableRecyclerView(context)
        val selectableEmpty = View(context).also { selectable.emptyView = it }
        // The data set is set to empty before the adapter is attached, so the list starts with its
        // empty view showing.
        val adapter = SelectableRecyclerAdapter(null).apply { updateDataSet(emptyList()) }
        selectable.adapter = adapter
        selectable.adapter = adapter
        assertEquals(View.VISIBLE, selectableEmpty.visibility)
        adapter.updateDataSet(listOf("a"))
        // Only a range insert is notified, not a full data-set change, so the empty view must
        // react to that narrower callback.
        adapter.notifyItemRangeInserted(0, 1)
        assertEquals(View.INVISIBLE, selectableEmpty.visibility)

        // Selecting an index twice keeps it selected.
        adapter.setSelected(0, true)
        adapter.setSelected(0, true)
        // selectedIndices holds no duplicates: two selections of index 0 still give [0].
        assertEquals(listOf(0), adapter.selectionHolder!!.selectedIndices)
        adapter.setSelected(0, false)
        assertEquals(emptyList<Int>(), adapter.selectionHolder!!.selectedIndices)
    }

    @Test
    fun aManagerIsInitializedWhenItsEventArrivesAndLogsTheErrorsPostedToIt() {
        // An anonymous subclass is enough, because the behaviour tested lives in ManagerBase.
        val manager = object : ManagerBase() {}
        val seen = mutableListOf<Boolean>()
        // Records isInitialized at the moment the event arrives, which shows the flag is set
        // before OnInitializedEvent is posted.
        val listener = object {
            @Subscribe
            fun on(event: OnInitializedEvent) { seen.add(manager.isInitialized) }
        }
        BusHelper.register(listener)
        manager.handleInitializeAction(InitializeAction())
        BusHelper.unregister(listener)
        // Exactly one event is expected, each seeing an initialized manager.
        assertEquals(listOf(true), seen)

        BusHelper.register(manager)
        BusHelper.post(OnErrorAction(IllegalStateException("disk full")))
        // Error handling may run off the posting thread, so the test pauses before unregistering
        // and reading the log.
        Thread.sleep(300)
        BusHelper.unregister(manager)
        // ShadowLog captures android.util.Log calls, so the error's message must have been logged
        // by the manager.
        assertTrue(ShadowLog.getLogs().any { it.msg?.contains("disk full") == true })
    }

    @Test
    fun listsAndValuesComeBackAsTheyWereWritten() {
        val limited = LimitedSizeList<Int>(2)
        // The list has capacity 2: after three items are added and one more inserted at the front,
        // the size stays 2.
        limited.addAll(listOf(1, 2, 3))
        limited.add(0, 4)
        assertEquals(2, limited.size)

        val json = JSONObject()
        // Each enum writes a list into a JSON array under a key, and fromJsonArray must read the
        // same list back in the same order.
        ActiveStatus.putJsonArray(json, "active", listOf(ActiveStatus.Active, ActiveStatus.Test))
        BatteryChargingType.putJsonArray(json, "charging", listOf(BatteryChargingType.BATTERY_PLUGGED_USB))
        BatteryHealth.putJsonArray(json, "health", listOf(BatteryHealth.BATTERY_HEALTH_COLD))
        BatteryStatus.putJsonArray(json, "status", listOf(BatteryStatus.BATTERY_STATUS_FULL))
        assertEquals(listOf(ActiveStatus.Active, ActiveStatus.Test), ActiveStatus.fromJsonArray(json, "active"))
        assertEquals(listOf(BatteryChargingType.BATTERY_PLUGGED_USB), BatteryChargingType.fromJsonArray(json, "charging"))
        assertEquals(listOf(BatteryHealth.BATTERY_HEALTH_COLD), BatteryHealth.fromJsonArray(json, "health"))
        assertEquals(listOf(BatteryStatus.BATTERY_STATUS_FULL), BatteryStatus.fromJsonArray(json, "status"))
        assertEquals(listOf(ActiveStatus.Active, ActiveStatus.Test), JsonHelper.parseEnumList<ActiveStatus>(json, "active"))
        // A missing key gives null instead of throwing.
        assertNull(JsonHelper.parseNullableChar(json, "missing"))

        val bundle = Bundle()
        BundleHelper.put(bundle, "speed", 1.5f)
        BundleHelper.put(bundle, "grade", 'B')
        assertEquals(1.5f, BundleHelper.getFloat(bundle, "speed"))
        assertEquals(1.5f, BundleHelper.getNullableFloat(bundle, "speed"))
        assertEquals('B', BundleHelper.getChar(bundle, "grade"))

        // When nothing is stored under the key, the default passed in comes back unchanged.
        assertEquals(Date(5), PreferencesHelper.getPreferences(context, "never stored", Date(5)))
        // A full-size photo's result carries no thumbnail.
        assertNull(CameraHelper.onActivityResultGetPictureThumbnail(1889, Activity.RESULT_OK, Intent()))
        assertEquals("720p/photo.png", ImageSizeHelper.get720pImagePath("photo.png"))
        assertEquals("há 55 minutos", DateHelper.getRelativeTimeSpanString(System.currentTimeMillis() - 55 * 60_000L))
        // The theme's background colour is expected to be fully opaque, with alpha 255.
        assertEquals(255, Color.alpha(context.getThemeBackgroundColor()))
    }

    @Test
    fun dialogsShowTheirButtonsCloseByBackAndGoAfterARotation() {
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
        val theme = androidx.appcompat.R.style.Theme_AppCompat_Light_Dialog_Alert
        // showNoGpsDialog returns true when it shows the dialog.
        assertTrue(DialogHelper.showNoGpsDialog(controller.get(), theme))
        waitUntil { ShadowDialog.getLatestDialog() is AlertDialog }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("Fechar", dialog.getButton(AlertDialog.BUTTON_NEUTRAL).text.toString())
        // A zero result for FLAG_NOT_TOUCHABLE means the dialog window accepts touches.
        assertEquals(0, dialog.window!!.attributes.flags and android.view.WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)

        // Closed with back, the dialog comes again when asked again.
        dialog.cancel()
        waitUntil { true }
        DialogHelper.showNoGpsDialog(controller.get(), theme)
        // Checked by identity, so a new dialog instance must have been shown after the cancel.
        waitUntil { ShadowDialog.getLatestDialog() !== dialog }

        controller.recreate()
        waitUntil { true }
        // After recreation no fragments remain, so the dialog is not restored with the activity.
        assertTrue(controller.get().supportFragmentManager.fragments.isEmpty())

        // Clearing a cache folder removes what it holds.
        val cache = java.io.File(context.cacheDir, "images").apply { mkdirs(); resolve("a.png").writeText("x") }
        // Clearing by path removes the folder itself along with the file inside it.
        FileHelper.clearInternalCache(controller.get(), cache.path)
        assertFalse(cache.exists())
    }

    @Test
    fun aCommandThatWritesMuchToItsErrorStreamEnds() {
        // About 3000 missing paths make ls write a long error output, enough to fill a process
        // pipe if no one reads it.
        val command = "ls " + (0 until 3000).joinToString(" ") { "/no-such-file-$it" }
        val run = thread { CommandHelper.runShellCommand(command) }
        // Joins with a 30-second limit; a thread still alive afterwards means the command never
        // returned.
        run.join(30_000)
        assertFalse(run.isAlive)
    }

    @Test
    fun aRandomLocationStaysWithinItsRadius() {
        val source = Location(LatLng(38.7, 1.5707963))
        // Twenty draws cover the randomness; the 101 m bound leaves 1 m of slack over the 100 m
        // radius for rounding.
        repeat(20) { assertTrue(source.getRandomLocation(100).distanceTo(source) <= 101f) }
    }
}
