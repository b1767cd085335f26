/*
 * Performs the app's one-time startup wiring. setup forces light mode on every call. On the first
 * call it starts network time initialization in the background, attaches a size-limited logcat
 * file writer to LogHelper, then initializes Firebase and ShipBook, the repositories, the managers
 * and the navigation helper, in that order. It then recovers a session from legacy shared
 * preferences when one exists and no current session is saved, and finally sends the initialize
 * bus event. The stored result of that event is the flag that stops the sequence from running
 * again.
 */
package pt.pse.psemobilitypanel.app.base

import android.app.Application
import android.content.Context
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.content.ContextCompat
import androidx.core.content.PackageManagerCompat
import androidx.core.content.UnusedAppRestrictionsConstants
import androidx.core.content.edit
import com.google.firebase.FirebaseApp
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.messaging.FirebaseMessaging
import com.instacart.library.truetime.TrueTime
import com.ixravia.appbase.eventbus.action.InitializeAction
import com.ixravia.appbase.extension.distantPast
import com.ixravia.appbase.helper.AppHelper
import com.ixravia.appbase.helper.BusHelper
import com.ixravia.appbase.helper.DeviceHelper
import com.ixravia.appbase.helper.JsonHelper
import com.ixravia.appbase.helper.LogHelper
import com.ixravia.appbase.helper.LogcatFileWriter
import com.ixravia.appbase.helper.getText
import com.ixravia.appbase.helper.logDebug
import com.ixravia.appbase.helper.logError
import io.shipbook.shipbooksdk.ShipBook
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import org.json.JSONObject
import pt.pse.psemobilitypanel.Constants
import pt.pse.psemobilitypanel.SessionModelMigration
import pt.pse.psemobilitypanel.api.enumeration.NotificationActionServiceEnum
import pt.pse.psemobilitypanel.api.model.SessionModel
import pt.pse.psemobilitypanel.app.R
import pt.pse.psemobilitypanel.app.business.manager.AuthenticationManager
import pt.pse.psemobilitypanel.app.business.manager.DeviceManager
import pt.pse.psemobilitypanel.app.business.manager.PositionManager
import pt.pse.psemobilitypanel.app.business.repository.AuthenticationRepository
import pt.pse.psemobilitypanel.app.business.repository.CacheRepository
import pt.pse.psemobilitypanel.app.business.repository.DeviceRepository
import pt.pse.psemobilitypanel.app.business.repository.PersistenceRepository
import pt.pse.psemobilitypanel.app.business.repository.PositionRepository
import pt.pse.psemobilitypanel.app.extension.debugUserTraceLog
import pt.pse.psemobilitypanel.app.helper.FirebaseCloudMessagingHelper
import pt.pse.psemobilitypanel.app.helper.FirebaseRemoteConfigHelper
import pt.pse.psemobilitypanel.app.helper.NavigationHelper
import pt.pse.psemobilitypanel.app.helper.NotificationHelper
import pt.pse.psemobilitypanel.startupContext
import java.util.Date

object ApplicationSetupBase {

    /**
     * Null until the first setup finishes. A non-null value means later setup calls only reapply
     * the night mode.
     */
    private var initializeAction: InitializeAction? = null


    fun setup(context: Context) {
        // Runs outside the guard, so every setup call forces the light theme.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)

        if (initializeAction == null) {
            // TrueTime runs on GlobalScope, so startup does not wait for the time fetch and the
            // following steps may run before it completes.
            GlobalScope.async {
                TrueTime.build().initialize()
            }.invokeOnCompletion { cause ->
                // A failure, for example without network, is logged rather than kept unread.
                cause?.let { LogHelper.getInstance().error("ApplicationSetupBase", "TrueTime initialization failed", it) }
            }

            // 20L shl 20 is 20 × 1,048,576 = 20,971,520 bytes per file, and 200L shl 20 is
            // 209,715,200 bytes for the folder. The built writer is then handed to LogHelper with
            // the trimmed app name.
            LogcatFileWriter.LogcatBuilder()
                .setMaxFileSize(20L shl 20) // MB
                .setMaxFolderSize(200L shl 20) // MB
                .build(context)
                .apply {
                    LogHelper.getInstance()
                        .setup(getText(context, R.string.app_name).trim(), this)
                }

            setupLibs(context)

            setupRepositories(context)

            setupManagers()

            setupHelpers(context)

            // Must follow setupRepositories and setupLibs, because recovery reads
            // PersistenceRepository, writes CacheRepository and subscribes to Firebase messaging
            // topics.
            recoverLegacySessionHandler(context)

            // Assigned last, so if any earlier step throws, the flag stays null and the next setup
            // call repeats the whole sequence.
            initializeAction = BusHelper.sendOnInitializeAction()

            debugUserTraceLog("[APP] - App initialized")
        }
    }

    /**
     * This can be removed once all users have upgraded to the new version (3.x.x).
     */
    @Deprecated("This can be removed once all users have upgraded to the new version (3.x.x).")
    private fun recoverLegacySessionHandler(context: Context) {
        // This can be removed once all users have upgraded to the new version (3.x.x).
        val legacyUserSession =
            PersistenceRepository
                .getInstance()
                .legacySharedPreferences()
                .getString("user_data", null)

        val currentSession = PersistenceRepository
            .getInstance()
            .loadSession()

        // Both conditions are needed: a null or empty legacy string, or an already saved session,
        // skips recovery. Because recovery removes "user_data", it runs at most once after
        // succeeding.
        if (!legacyUserSession.isNullOrEmpty()
            && currentSession == null) {
            recoverLegacySession(context, legacyUserSession)
            debugUserTraceLog("[APP] - Legacy user session found, recovering...")
        }
    }

    /**
     * This can be removed once all users have upgraded to the new version (3.x.x).
     */
    @Deprecated("This can be removed once all users have upgraded to the new version (3.x.x).")
    private fun recoverLegacySession(context: Context, legacyUserSession: String) {
        if(legacyUserSession.isNotEmpty()) {
            val session = SessionModel()

            // The JSONObject constructor throws JSONException on malformed text. That exception
            // propagates out of setup before initializeAction is assigned.
            val json = JSONObject(legacyUserSession)

            // Register Firebase Topics
            FirebaseCloudMessagingHelper.subscribeTopic(NotificationActionServiceEnum.fetchRemoteConfig.value)
            FirebaseCloudMessagingHelper.subscribeTopic(NotificationActionServiceEnum.forceTracking.value)

            session.apply {
                accessToken = JsonHelper.parseString(json, "accessToken")
                userId = JsonHelper.parseString(json, "userId")
                // A userId that is not in the migration map yields a null username.
                username = SessionModelMigration.userNameIdMap[userId]
                osVersion = DeviceHelper.getPlatformVersion()
                appVersion = "${AppHelper.getAppVersionName(context)}(${AppHelper.getAppVersionCode(context)})"
                // Constants.fcmToken is filled asynchronously by the token listener in setupLibs,
                // so here it may still hold its earlier value.
                firebaseToken = Constants.fcmToken
                manufacturer = DeviceHelper.getDeviceBrand()
                model = DeviceHelper.getDeviceModel()
                platform = "Android"
                bugFenderId = ""
                // Falls back to Date().distantPast when lastUpdateTime returns null.
                dateUpdateVersion = AppHelper.lastUpdateTime(context) ?: Date().distantPast
            }

            // The session is cached and saved before the legacy entry is removed. If a step fails
            // in between, the legacy data remains and recovery is attempted again on the next
            // launch.
            CacheRepository.getInstance().session = session
            PersistenceRepository.getInstance().saveSession(session)

            PersistenceRepository
                .getInstance()
                .legacySharedPreferences()
                .edit {
                    remove("user_data")
                }

            FirebaseCloudMessagingHelper.subscribeTopic(NotificationActionServiceEnum.fetchRemoteConfig.value)
            FirebaseCloudMessagingHelper.subscribeTopic(NotificationActionServiceEnum.forceTracking.value)

            // Notify the user when unused-app restrictions are enabled for the app
            val future = PackageManagerCompat.getUnusedAppRestrictionsStatus(context)

            // The listener runs on the main executor after the future completes, so get() returns
            // at once. Only the three statuses listed, which mean restrictions are enabled, post
            // the notification; every other status sends nothing.
            future.addListener(
                {
                    when (future.get()) {
                        UnusedAppRestrictionsConstants.API_30_BACKPORT,
                        UnusedAppRestrictionsConstants.API_30,
                        UnusedAppRestrictionsConstants.API_31 -> {
                            NotificationHelper.sendNotification(
                                NotificationHelper.defaultNotificationChannel(context),
                                Constants.applicationStatusNotificationId,
                                startupContext.getString(R.string.hint_detected_problem),
                                startupContext.getString(R.string.hint_fix_problems)
                            )
                        }
                    }
                },
                ContextCompat.getMainExecutor(context)
            )
        }
    }

    private fun setupLibs(context: Context) {
        FirebaseApp.initializeApp(context)

        FirebaseRemoteConfigHelper.setup(context)

        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true)

        FirebaseAnalytics.getInstance(context).setAnalyticsCollectionEnabled(true)

        // The token arrives asynchronously. On failure the error is logged and Constants.fcmToken
        // keeps its previous value.
        FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
            if (!task.isSuccessful) {
                logError(
                    "Error FCMToken -> Fetching FCM registration token failed: ${task.exception?.message}",
                )

                return@addOnCompleteListener
            }

            val fcmToken = task.result
            Constants.fcmToken = fcmToken
            logDebug("FCMToken -> $fcmToken")
        }

        // The cast requires setup to receive the Application context; any other Context type
        // throws ClassCastException.
        ShipBook.start(
            context as Application,
            "YOUR_SHIPBOOK_APP_ID",
            "YOUR_SHIPBOOK_APP_KEY"
        )

        // Registers the app's logging extension class with ShipBook as a wrapper around its log
        // calls.
        ShipBook.addWrapperClass("pt.pse.psemobilitypanel.app.extension.LogExtension")
    }

    private fun setupRepositories(context: Context) {
        // PersistenceRepository is set up first among the repositories and receives the context
        // and key as lambdas, which it evaluates whenever it calls them.
        PersistenceRepository
            .getInstance()
            .let {
                it.setup({ context }, { "YOUR_ENCRYPTION_KEY" })
            }
        CacheRepository.getInstance().setup()
        AuthenticationRepository.getInstance().setup()
        DeviceRepository.getInstance().setup()
        PositionRepository.getInstance().setup()
    }

    private fun setupManagers() {
        AuthenticationManager.getInstance().setup()
        DeviceManager.getInstance().setup()
        PositionManager.getInstance().setup()
    }

    private fun setupHelpers(context: Context) {
        // Navigation gets the context through a lambda rather than as a stored value.
        NavigationHelper.getInstance().setup { context }
    }
}
