package pt.pse.psemobilitypanel.support

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import pt.pse.psemobilitypanel.BuildConfig
import standin.backend.BackendStandIn
import java.io.File
import org.json.JSONObject
import java.nio.file.Files

/**
 * Starts the backend stand-in on a free loopback port with a copy of its data, and points the app
 * at it through the setting. Call it before the Application starts (@BeforeClass).
 */
fun startBackend(remoteConfig: Map<String, String> = emptyMap()): BackendStandIn {
    val data = Files.createTempDirectory("standin")
    File("stubs/server/data").listFiles()!!.filter { it.name.endsWith(".json") }.forEach { it.copyTo(data.resolve(it.name).toFile()) }
    val values = JSONObject(data.resolve("remote-config.json").toFile().readText())
    remoteConfig.forEach { (key, value) -> values.put(key, value) }
    data.resolve("remote-config.json").toFile().writeText(values.toString())
    return BackendStandIn(0, data).start().also { System.setProperty(BuildConfig.API_URL_PROPERTY, it.baseUrl()) }
}

/** The stand-in's outbox: what it "sent" by e-mail. */
fun BackendStandIn.outbox(): String = dataFolder().resolve("outbox.txt").toFile().takeIf { it.exists() }?.readText() ?: ""

val context: Context get() = RuntimeEnvironment.getApplication()

/** The device is on a network that reaches the internet. */
fun connectNetwork() {
    val connectivityManager = context.getSystemService(ConnectivityManager::class.java)
    val capabilities = ShadowNetworkCapabilities.newInstance()
    shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    shadowOf(connectivityManager).setNetworkCapabilities(connectivityManager.activeNetwork, capabilities)
}

/** Runs the main looper until the condition holds (bus handlers and HTTP calls run on other threads). */
fun waitUntil(timeoutMillis: Long = 10_000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMillis
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        if (System.currentTimeMillis() > end) throw AssertionError("condition not reached in $timeoutMillis ms")
        Thread.sleep(20)
    }
}

/** The fragment shown in MainActivity's container. */
fun pt.pse.psemobilitypanel.app.ui.activity.MainActivity.shown(): androidx.fragment.app.Fragment? =
    supportFragmentManager.findFragmentById(pt.pse.psemobilitypanel.app.R.id.fragment_container)

/** Texts of the visible views under the given one. */
fun android.view.View.texts(): List<String> = when {
    !isShown -> emptyList()
    this is android.widget.TextView -> listOfNotNull(text?.toString())
    this is android.view.ViewGroup -> (0 until childCount).flatMap { getChildAt(it).texts() }
    else -> emptyList()
}

/** The text of the snackbar shown in the activity, if any. */
fun android.app.Activity.snackbarText(): String? =
    window.decorView.findViewById<android.widget.TextView>(com.google.android.material.R.id.snackbar_text)?.text?.toString()

/** Everything the tracking needs is allowed on the device: permissions and location. */
fun allowEverything() {
    org.robolectric.Shadows.shadowOf(context as android.app.Application).grantPermissions(
        android.Manifest.permission.POST_NOTIFICATIONS,
        android.Manifest.permission.ACCESS_FINE_LOCATION,
        android.Manifest.permission.ACCESS_BACKGROUND_LOCATION,
        android.Manifest.permission.ACTIVITY_RECOGNITION,
    )
    shadowOf(context.getSystemService(android.location.LocationManager::class.java)).setLocationEnabled(true)
}

/** Signs in through the app's own action against the stand-in. */
fun signIn(username: String = "ana.silva", password: String = "mobilidade1") {
    com.ixravia.appbase.helper.BusHelper.post(pt.pse.psemobilitypanel.app.business.action.BasicAuthenticationAction(username, password))
    waitUntil { pt.pse.psemobilitypanel.app.business.repository.CacheRepository.instance.session?.accessToken != null }
}
