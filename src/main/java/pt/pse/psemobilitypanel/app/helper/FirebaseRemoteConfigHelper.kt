/*
 * Wraps the Firebase Remote Config singleton. setup must run once before anything else; it loads
 * the XML defaults, sets a two-hour minimum fetch interval, registers a real-time update listener
 * and starts a fetch. Reads go through getRemoteValue. It first calls
 * ensureFreshRemoteConfigIfNeeded, which starts fetchAndActivate when the last fetch or attempt is
 * older than that interval, and then converts the active value to the parameter's declared type.
 * Atomic flags shared by these methods keep calls inert before setup and allow only one fetch in
 * flight.
 */
package pt.pse.psemobilitypanel.app.helper

import android.content.Context
import com.google.android.gms.tasks.OnCompleteListener
import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.ConfigUpdate
import com.google.firebase.remoteconfig.ConfigUpdateListener
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigException
import com.google.firebase.remoteconfig.ktx.get
import com.google.firebase.remoteconfig.ktx.remoteConfig
import com.google.firebase.remoteconfig.ktx.remoteConfigSettings
import com.ixravia.appbase.extension.distantPast
import com.ixravia.appbase.extension.timeDifference
import com.ixravia.appbase.helper.ConnectionHelper
import com.ixravia.appbase.helper.DebugHelper
import com.ixravia.appbase.helper.JsonHelper
import com.ixravia.appbase.helper.logDebug
import pt.pse.psemobilitypanel.app.R
import pt.pse.psemobilitypanel.app.business.enumeration.RemoteConfigFetchStatusEnum
import pt.pse.psemobilitypanel.app.business.enumeration.RemoteConfigSourceTypeEnum
import pt.pse.psemobilitypanel.app.business.model.RemoteConfigParameter
import pt.pse.psemobilitypanel.app.extension.debugUserTraceLog
import pt.pse.psemobilitypanel.app.extension.remoteConfigSourceTypeEnum
import java.util.Date
import java.util.concurrent.TimeUnit.SECONDS
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong
import kotlin.math.max
import org.json.JSONArray

object FirebaseRemoteConfigHelper {
    /**
     * This value serves both as the Firebase minimum fetch interval and as this helper's own
     * throttle in ensureFreshRemoteConfigIfNeeded.
     */
    private val DEFAULT_MINIMUM_FETCH_INTERVAL_IN_SECONDS = 7_200L // 2 hours

    private val remoteConfig: FirebaseRemoteConfig
        get() = Firebase.remoteConfig

    /**
     * It is read only after an isInitialized check, because accessing it before setup assigns it
     * would throw.
     */
    private lateinit var context: Context
    private val isInitialized: AtomicBoolean = AtomicBoolean(false)
    /**
     * Only one fetchAndActivate may run at a time. Every exit path of fetchRemoteConfig must reset
     * this flag, or later fetches are blocked permanently.
     */
    private val isFetchingAndActivating = AtomicBoolean(false)
    /**
     * Records when a fetch was last started, whether or not it succeeded, so failed attempts also
     * count toward the throttle. A value of 0 means no attempt yet.
     */
    private val lastFetchAttemptTimeMillis = AtomicLong(0)

    private var isDebuggable = false
    const val TAG = "FirebaseRemoteConfigHelper"

    fun setup(context: Context) {
        // This is the lock-free fast path. The second check inside the synchronized block stops
        // two threads that both passed this check from initializing twice.
        if (isInitialized.get()) return

        synchronized(this) {
            if (isInitialized.get()) return

            // Only the application context is kept, so this process-wide object never holds on to
            // an activity.
            this.context = context.applicationContext

            // Setup remote config
            remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults)

            // Get if android is debuggable
            isDebuggable = DebugHelper.isDebuggable(context)

            // Set the minimum fetch interval
            remoteConfig.setConfigSettingsAsync(remoteConfigSettings {
                minimumFetchIntervalInSeconds = DEFAULT_MINIMUM_FETCH_INTERVAL_IN_SECONDS
            })

            // Setup remote config listener
            remoteConfig.addOnConfigUpdateListener(onConfigUpdateListener)

            // Force immediate remote config fetch
            remoteConfig.fetch()

            // The flag is set last so the guarded methods see an assigned context and a registered
            // listener.
            isInitialized.set(true)
        }
    }

    /**
     * Returns the remote config listener
     */
    private val onConfigUpdateListener = object : ConfigUpdateListener {
        // Only logs the changed keys; nothing here calls activate.
        override fun onUpdate(configUpdate: ConfigUpdate) {
            debugUserTraceLog("[FIREBASE_REMOTE_CONFIG] - Remote config updated: ${configUpdate.updatedKeys}")
        }

        override fun onError(error: FirebaseRemoteConfigException) {
            debugUserTraceLog("[FIREBASE_REMOTE_CONFIG] - Remote config update error: ${error.message}")
        }
    }

    fun fetchRemoteConfig(onCompleteListener: OnCompleteListener<Boolean>? = null) {
        if (!isInitialized.get()) {
            debugUserTraceLog("[FIREBASE_REMOTE_CONFIG] - RemoteConfig fetch failed: Not initialized")
            return
        }

        // getAndSet both tests and claims the flag in one atomic step. On this early return, like
        // the not-initialized and no-network returns, onCompleteListener is never called.
        if (isFetchingAndActivating.getAndSet(true)) {
            return
        }

        if (!ConnectionHelper.isNetworkAvailable(context)) {
            isFetchingAndActivating.set(false)
            debugUserTraceLog("[FIREBASE_REMOTE_CONFIG] - RemoteConfig fetch failed: No network available")
            return
        }

        // The time is stored before the request starts, so a hanging or failing fetch still
        // throttles ensureFreshRemoteConfigIfNeeded.
        lastFetchAttemptTimeMillis.set(System.currentTimeMillis())

        try {
            remoteConfig.fetchAndActivate().addOnCompleteListener { task ->
                try {
                    if (task.isSuccessful) {
                        debugUserTraceLog("[FIREBASE_REMOTE_CONFIG] - RemoteConfig fetch succeeded")
                    } else {
                        debugUserTraceLog("[FIREBASE_REMOTE_CONFIG] - RemoteConfig fetch failed: ${task.exception}")
                    }
                } finally {
                    // The finally block clears the flag before notifying the caller, even if
                    // logging throws, so the listener can safely start another fetch.
                    isFetchingAndActivating.set(false)
                    onCompleteListener?.onComplete(task)
                }
            }
        } catch (e: Exception) {
            // This catch covers only a synchronous failure to start the request; the caller's
            // listener is not called then.
            isFetchingAndActivating.set(false)
            debugUserTraceLog("[FIREBASE_REMOTE_CONFIG] - RemoteConfig fetch failed with exception: ${e.message}")
        }
    }

    fun ensureFreshRemoteConfigIfNeeded() {
        if (!isInitialized.get()) {
            return
        }

        if (!ConnectionHelper.isNetworkAvailable(context)) {
            logDebug("[FIREBASE_REMOTE_CONFIG] - Network not available", TAG)
            return
        }

        // When values come from a remote fetch, the later of Firebase's last fetch time and the
        // last local attempt is used. Example: fetched at 10:00, attempted at 11:30, checked at
        // 12:00 gives 1800 seconds, under 7200, so no fetch starts. If neither time is set,
        // distantPast forces a fetch.
        val lastFetchInSeconds = if (getRemoteConfigSourceType() == RemoteConfigSourceTypeEnum.SOURCE_REMOTE) {
            val fetchTimeMillis = remoteConfig.info.fetchTimeMillis
            val lastFetchMillis = max(fetchTimeMillis, lastFetchAttemptTimeMillis.get())
            val lastFetchDate = if (lastFetchMillis <= 0L) {
                Date().distantPast
            } else {
                Date(lastFetchMillis)
            }
            Date().timeDifference(lastFetchDate, SECONDS)
        } else {
            // Values still come from defaults, so only the local attempt time matters. Example: no
            // attempt yet (0) fetches immediately, and an attempt made 7200 or more seconds ago
            // fetches again.
            val lastFetchAttempt = lastFetchAttemptTimeMillis.get()
            val timeDifference = Date().timeDifference(Date(lastFetchAttempt), SECONDS)

            if (lastFetchAttempt == 0L || timeDifference >= DEFAULT_MINIMUM_FETCH_INTERVAL_IN_SECONDS) {
                fetchRemoteConfig()
            }
            return
        }

        if (lastFetchInSeconds >= DEFAULT_MINIMUM_FETCH_INTERVAL_IN_SECONDS) {
            fetchRemoteConfig()
        }
    }

    fun getRemoteConfigSourceType(): RemoteConfigSourceTypeEnum {
        // The source of the first key found under an empty prefix, which matches every key, stands
        // for the source of the whole configuration.
        val firstKey = remoteConfig.getKeysByPrefix("").firstOrNull().orEmpty()
        return remoteConfig[firstKey].remoteConfigSourceTypeEnum
    }

    /**
     * Get last fetch status
     *
     * @return fetch status of the last remote config fetch
     */
    fun getLastFetchStatus(): RemoteConfigFetchStatusEnum {
        return RemoteConfigFetchStatusEnum.fromInt(remoteConfig.info.lastFetchStatus)
    }

    /**
     * Each read may start a background fetch, but it returns the value active right now; fresh
     * values only apply on a later read. Mismatched type and T surface as a ClassCastException at
     * the caller.
     */
    fun <T> getRemoteValue(remoteConfigParameter: RemoteConfigParameter<T>): T {
        // Ensure remote config is up to date
        ensureFreshRemoteConfigIfNeeded()

        // Get remote value
        val remoteParameter = remoteConfig[remoteConfigParameter.key]

        // Get the remote value based on the type of the parameter
        return when (remoteConfigParameter.type) {
            Array<String>::class.java -> {
                // A malformed JSON string is parsed as an empty array instead of failing.
                // defaultValue is used only when parseStringList returns null.
                val remoteArray = try {
                    JSONArray(remoteParameter.asString())
                } catch (e: Exception) {
                    // Fall back to an empty array
                    JSONArray()
                }

                JsonHelper.parseStringList(remoteArray)?.toTypedArray()
                    ?: remoteConfigParameter.defaultValue
            }

            // Reads through a double, so a stored 3.7 becomes 3 because toInt truncates toward
            // zero.
            Int::class.java -> remoteParameter.asDouble().toInt()
            Double::class.java -> remoteParameter.asDouble()
            Boolean::class.java -> remoteParameter.asBoolean()
            Long::class.java -> remoteParameter.asLong()
            else -> {
                remoteParameter.asString() ?: remoteConfigParameter.defaultValue
            }
        } as T
    }
}
