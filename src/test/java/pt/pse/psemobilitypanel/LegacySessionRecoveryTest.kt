/*
 * Two Application subclasses, chosen by @Config, write a session JSON under "user_data" in the
 * default shared preferences before ApplicationSetupBase.setup runs. Startup therefore finds that
 * legacy entry. With no current session, the first test expects startup to turn the legacy entry
 * into the stored and cached session and then delete the key. The second subclass saves a current
 * session first, and the test expects that session to win and the legacy entry to stay untouched.
 * commit() is used rather than apply() so the value is written before setup reads it.
 */
package pt.pse.psemobilitypanel

import android.preference.PreferenceManager
import com.ixravia.appbase.base.ApplicationBase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import pt.pse.psemobilitypanel.api.model.SessionModel
import pt.pse.psemobilitypanel.app.base.ApplicationSetupBase
import pt.pse.psemobilitypanel.app.business.repository.CacheRepository
import pt.pse.psemobilitypanel.app.business.repository.PersistenceRepository
import pt.pse.psemobilitypanel.support.context

/** A device where the older app left its session ("user_data") before this version started. */
class LegacyUserApplication : ApplicationBase() {
    override fun getPassword() = "test"
    override fun setup() {
        PreferenceManager.getDefaultSharedPreferences(this).edit()
            .putString("user_data", """{"accessToken":"legacy-token","userId":"5"}""").commit()
        ApplicationSetupBase.setup(this)
    }
}

/** The same device where this version had already stored a session of its own. */
class LegacyAndCurrentUserApplication : ApplicationBase() {
    override fun getPassword() = "test"
    override fun setup() {
        PreferenceManager.getDefaultSharedPreferences(this).edit()
            .putString("user_data", """{"accessToken":"legacy-token","userId":"5"}""").commit()
        // PersistenceRepository needs its context and key providers before saveSession can write
        // the current session.
        PersistenceRepository.instance.setup({ this }, { "YOUR_ENCRYPTION_KEY" })
        PersistenceRepository.instance.saveSession(SessionModel().apply { userId = "1001"; username = "ana.silva"; accessToken = "current" })
        ApplicationSetupBase.setup(this)
    }
}

@RunWith(RobolectricTestRunner::class)
@Config(application = LegacyUserApplication::class)
class LegacySessionRecoveryTest {

    @Test
    fun theLegacySessionBecomesTheCurrentOneOnce() {
        val stored = PersistenceRepository.instance.loadSession()!!
        assertEquals("5", stored.userId)
        // The username is derived from the legacy userId: "5" becomes "IC00005".
        assertEquals("IC00005", stored.username)
        assertEquals("legacy-token", stored.accessToken)
        assertEquals("Android", stored.platform)
        // The same session is expected in both the persistent store and the in-memory cache after
        // startup.
        assertEquals(stored, CacheRepository.instance.session)
        // Removing the key makes the recovery happen only once; the next start finds nothing to
        // convert.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(context).contains("user_data"))
    }
}

@RunWith(RobolectricTestRunner::class)
@Config(application = LegacyAndCurrentUserApplication::class)
class LegacySessionKeptTest {

    @Test
    fun aCurrentSessionIsNotOverwritten() {
        assertEquals("current", PersistenceRepository.instance.loadSession()!!.accessToken)
        // Nothing was recovered, so the legacy data stays where it was.
        assertEquals("""{"accessToken":"legacy-token","userId":"5"}""",
            PreferenceManager.getDefaultSharedPreferences(context).getString("user_data", null))
    }
}
