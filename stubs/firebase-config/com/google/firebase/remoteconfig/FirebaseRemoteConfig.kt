// Stand-in for Firebase Remote Config (com.google.firebase:firebase-config). The real SDK fetches
// only from Google's fixed host, which cannot be reached here; this one keeps the defaults from
// setDefaultsAsync and fetches the remote values from the backend stand-in named by the system
// property psemobilitypanel.api.url (GET <url>rest/v2/remoteConfig -> {"entries":{key:value}}).
package com.google.firebase.remoteconfig

import android.content.Context
import android.content.res.XmlResourceParser
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.FirebaseApp
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.Executors

class FirebaseRemoteConfig private constructor(private val context: Context) {

    companion object {
        const val LAST_FETCH_STATUS_SUCCESS = -1
        const val LAST_FETCH_STATUS_NO_FETCH_YET = 0
        const val LAST_FETCH_STATUS_FAILURE = 1
        const val LAST_FETCH_STATUS_THROTTLED = 2

        const val VALUE_SOURCE_STATIC = 0
        const val VALUE_SOURCE_DEFAULT = 1
        const val VALUE_SOURCE_REMOTE = 2

        const val API_URL_PROPERTY = "psemobilitypanel.api.url"
        const val FETCH_PATH = "rest/v2/remoteConfig"

        @Volatile
        private var instance: FirebaseRemoteConfig? = null

        @JvmStatic
        fun getInstance(): FirebaseRemoteConfig = instance ?: synchronized(this) {
            instance ?: FirebaseRemoteConfig(FirebaseApp.getInstance().applicationContext).also { instance = it }
        }
    }

    private val executor = Executors.newSingleThreadExecutor()
    private val defaults = HashMap<String, String>()
    private val active = HashMap<String, String>()
    private var fetched: Map<String, String>? = null
    private var settings = FirebaseRemoteConfigSettings.Builder().build()
    private var fetchTimeMillis = -1L
    private var lastFetchStatus = LAST_FETCH_STATUS_NO_FETCH_YET
    private val listeners = mutableListOf<ConfigUpdateListener>()

    val info: FirebaseRemoteConfigInfo
        @Synchronized get() = FirebaseRemoteConfigInfo(fetchTimeMillis, lastFetchStatus, settings)

    fun setDefaultsAsync(resourceId: Int): Task<Void?> = Tasks.call(executor) {
        val parsed = parseDefaults(context.resources.getXml(resourceId))
        synchronized(this) { defaults.clear(); defaults.putAll(parsed) }
        null
    }

    fun setConfigSettingsAsync(settings: FirebaseRemoteConfigSettings): Task<Void?> = Tasks.call(executor) {
        synchronized(this) { this.settings = settings }
        null
    }

    @Synchronized
    fun addOnConfigUpdateListener(listener: ConfigUpdateListener): ConfigUpdateListenerRegistration {
        listeners.add(listener)
        return ConfigUpdateListenerRegistration { synchronized(this) { listeners.remove(listener) } }
    }

    /**
     * Fetches the remote values unless the last successful fetch is younger than the minimum fetch
     * interval, in which case the values fetched then are kept.
     */
    fun fetch(): Task<Void?> = Tasks.call(executor) {
        val fresh = synchronized(this) {
            fetched != null && System.currentTimeMillis() - fetchTimeMillis < settings.minimumFetchIntervalInSeconds * 1000
        }
        if (!fresh) {
            val values = try {
                download()
            } catch (e: Exception) {
                synchronized(this) { lastFetchStatus = LAST_FETCH_STATUS_FAILURE }
                val error = FirebaseRemoteConfigException("Fetch failed: ${e.message}", e)
                // Config update listeners get onError here when a fetch fails, whereas in Firebase
                // they report errors of the real-time update connection.
                listenersCopy().forEach { it.onError(error) }
                throw error
            }
            synchronized(this) {
                fetched = values
                fetchTimeMillis = System.currentTimeMillis()
            }
        }
        synchronized(this) { lastFetchStatus = LAST_FETCH_STATUS_SUCCESS }
        null
    }

    /**
     * Makes the fetched values the active ones; true when they were not active yet.
     */
    fun activate(): Task<Boolean> = Tasks.call(executor) {
        val changed = synchronized(this) {
            val values = fetched ?: return@synchronized emptySet<String>()
            val keys = (values.keys + active.keys).filter { values[it] != active[it] }.toSet()
            active.clear()
            active.putAll(values)
            keys
        }
        // Listeners hear of changed keys only once they are activated here, whereas Firebase calls
        // onUpdate when the server has new values, before activate is called.
        if (changed.isNotEmpty()) listenersCopy().forEach { it.onUpdate(ConfigUpdate(changed)) }
        changed.isNotEmpty()
    }

    fun fetchAndActivate(): Task<Boolean> = fetch().onSuccessTask(executor) { activate() }

    @Synchronized
    fun getKeysByPrefix(prefix: String): Set<String> = (active.keys + defaults.keys).filter { it.startsWith(prefix) }.toSortedSet()

    @Synchronized
    fun getValue(key: String): FirebaseRemoteConfigValue = when {
        active.containsKey(key) -> Value(active.getValue(key), VALUE_SOURCE_REMOTE)
        defaults.containsKey(key) -> Value(defaults.getValue(key), VALUE_SOURCE_DEFAULT)
        else -> Value("", VALUE_SOURCE_STATIC)
    }

    @Synchronized
    private fun listenersCopy() = listeners.toList()

    private fun download(): Map<String, String> {
        val base = System.getProperty(API_URL_PROPERTY) ?: throw IllegalStateException("no remote-config server set in $API_URL_PROPERTY")
        val connection = URL(base + FETCH_PATH).openConnection() as HttpURLConnection
        connection.connectTimeout = (settings.fetchTimeoutInSeconds * 1000).toInt()
        connection.readTimeout = connection.connectTimeout
        try {
            if (connection.responseCode != 200) throw IllegalStateException("HTTP ${connection.responseCode}")
            val entries = JSONObject(connection.inputStream.bufferedReader().readText()).getJSONObject("entries")
            return entries.keys().asSequence().associateWith { entries.get(it).toString() }
        } finally {
            connection.disconnect()
        }
    }

    private fun parseDefaults(parser: XmlResourceParser): Map<String, String> {
        val result = HashMap<String, String>()
        var key: String? = null
        var tag: String? = null
        while (parser.next() != XmlResourceParser.END_DOCUMENT) {
            when (parser.eventType) {
                XmlResourceParser.START_TAG -> tag = parser.name
                XmlResourceParser.TEXT -> when (tag) {
                    "key" -> key = parser.text
                    "value" -> key?.let { result[it] = parser.text }
                }
                XmlResourceParser.END_TAG -> {
                    if (parser.name == "entry") key = null
                    tag = null
                }
            }
        }
        return result
    }

    private class Value(private val value: String, override val source: Int) : FirebaseRemoteConfigValue {
        override fun asString() = value
        /**
         * A value that does not parse gives 0 here, where Firebase throws IllegalArgumentException
         * for a remote or default value that cannot be converted.
         */
        override fun asDouble() = value.toDoubleOrNull() ?: 0.0
        override fun asLong() = value.toLongOrNull() ?: 0L
        /**
         * Only "true" in any letter case, or "1", counts as true, and anything else is false,
         * whereas Firebase also accepts words such as yes or on and throws on text it does not
         * know.
         */
        override fun asBoolean() = value.equals("true", true) || value == "1"
    }
}
