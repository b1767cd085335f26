package pt.pse.psemobilitypanel

import android.util.Log
import com.ixravia.appbase.helper.LogcatFileWriter
import com.ixravia.appbase.helper.LogcatResult
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import pt.pse.psemobilitypanel.api.model.SessionModel
import pt.pse.psemobilitypanel.app.business.repository.PersistenceRepository
import pt.pse.psemobilitypanel.support.context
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
        val raw = context.getSharedPreferences(context.packageName, 0).all.values.joinToString()
        assertFalse(raw.contains("secret-token"))
        assertFalse(raw.contains("ana.silva"))
    }

    @Test
    fun theLogWriterRollsFilesAtItsSizeAndDropsTheOldestOverTheFolderLimit() {
        File(context.filesDir, "logcat").deleteRecursively()
        val writer = LogcatFileWriter.LogcatBuilder().setMaxFileSize(1000).setMaxFolderSize(3000).build(context)
        repeat(100) { writer.write(Log.INFO, "Test", "line $it of the log, long enough to fill the files") }

        val files = writer.logFiles()
        assertTrue(files.size in 3..4)
        files.forEach { assertTrue(it.length() <= 1000) }
        assertTrue(files.sumOf { it.length() } <= 3000)
        // The newest lines are kept, the oldest files went.
        val all = (writer.getLogFile() as LogcatResult.Success).data as File
        assertTrue(all.readText().contains("line 99 of the log"))
        assertFalse(all.readText().contains("line 0 of the log"))
    }
}
