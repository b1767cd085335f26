package pt.pse.psemobilitypanel.host

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import pt.pse.psemobilitypanel.BuildConfig
import pt.pse.psemobilitypanel.app.ui.activity.IntroActivity
import pt.pse.psemobilitypanel.support.connectNetwork
import pt.pse.psemobilitypanel.support.startBackend
import pt.pse.psemobilitypanel.support.texts
import pt.pse.psemobilitypanel.support.waitUntil
import java.io.File

/**
 * Starts the app as Android would, with Robolectric as the host: the Application from the
 * manifest, then the launcher activity. Prints the texts on the screen and writes a PNG of it.
 * Run it with the README's start command; it is not part of the test run.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppHost {

    companion object {
        init {
            // Without a backend address given, the stand-in is started on a free port of this machine.
            if (System.getProperty(BuildConfig.API_URL_PROPERTY).isNullOrEmpty()) {
                System.clearProperty(BuildConfig.API_URL_PROPERTY)
                println("Backend stand-in started at " + startBackend().baseUrl())
            }
        }
    }

    @Test
    fun start() {
        connectNetwork()
        val activity = Robolectric.buildActivity(IntroActivity::class.java).setup().get()
        waitUntil { activity.supportFragmentManager.fragments.size > 1 || activity.isFinishing }
        Thread.sleep(300)
        waitUntil { true }

        val root = activity.window.decorView
        println("Screen of ${activity.javaClass.simpleName}:")
        root.texts().filter { it.isNotBlank() }.forEach { println("  $it") }

        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val file = File(System.getProperty("psemobilitypanel.screenshot", "target/screen.png")).absoluteFile
        file.parentFile.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: $file")
    }
}
