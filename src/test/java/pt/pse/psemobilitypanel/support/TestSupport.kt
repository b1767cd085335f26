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
fun waitUntil(timeoutMillis: Long = 20_000, condition: () -> Boolean) {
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
    pt.pse.psemobilitypanel.app.business.repository.CacheRepository.instance.clearAll()
    com.ixravia.appbase.helper.BusHelper.post(pt.pse.psemobilitypanel.app.business.action.BasicAuthenticationAction(username, password))
    waitUntil { pt.pse.psemobilitypanel.app.business.repository.CacheRepository.instance.session?.accessToken != null }
}

/**
 * Fetches and activates remote config from the stand-in through the app's helper. A fetch that a
 * read of a value started already may be running, so this waits for the values, not the callback.
 */
fun fetchRemoteConfig() {
    pt.pse.psemobilitypanel.app.helper.FirebaseRemoteConfigHelper.fetchRemoteConfig()
    waitUntil {
        pt.pse.psemobilitypanel.app.helper.FirebaseRemoteConfigHelper.getRemoteConfigSourceType() ==
            pt.pse.psemobilitypanel.app.business.enumeration.RemoteConfigSourceTypeEnum.SOURCE_REMOTE
    }
}

/** Remote config fetched from the stand-in and the tester signed in. */
fun signInAsTester() {
    fetchRemoteConfig()
    signIn("tester", "tester123")
}

/** Taps the button row with that text in the activity's list. */
fun android.app.Activity.tapRow(text: String) {
    val list = findViewById<androidx.recyclerview.widget.RecyclerView>(pt.pse.psemobilitypanel.app.R.id.recyclerView)
    (0 until list.childCount).map { list.getChildAt(it) }
        .firstNotNullOf { it.findViewById<android.widget.Button>(pt.pse.psemobilitypanel.app.R.id.button)?.takeIf { b -> b.text == text } }
        .performClick()
}

/** The tester's home screen, with the debug rows open. */
fun openTestersHomeWithDebugRows(): pt.pse.psemobilitypanel.app.ui.activity.MainActivity {
    connectNetwork()
    signInAsTester()
    pt.pse.psemobilitypanel.app.business.repository.PersistenceRepository.instance.saveAcceptedTermsAndConditions(true)
    val activity = org.robolectric.Robolectric.buildActivity(pt.pse.psemobilitypanel.app.ui.activity.MainActivity::class.java).setup().get()
    waitUntil { activity.shown() is pt.pse.psemobilitypanel.app.ui.fragment.HomeFragment && activity.bottomNavigation.visibility == android.view.View.VISIBLE }
    activity.findViewById<android.view.View>(pt.pse.psemobilitypanel.app.R.id.floating_action_button_debug).performClick()
    waitUntil { activity.findViewById<android.view.View>(pt.pse.psemobilitypanel.app.R.id.recyclerView).texts().contains("Depuração\n Pull to refresh") }
    return activity
}
